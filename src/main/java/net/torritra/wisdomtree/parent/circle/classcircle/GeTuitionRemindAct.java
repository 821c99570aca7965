/*
 * Lets a parent turn on today's fee reminder. On create it asks the server for the current state,
 * then shows the button either as "reminded" (grey and not clickable) or as "open reminder" (green
 * and clickable). A tap sends the reminder with the user, school and child ids and the user's
 * name, shows any server message as a toast, and a result of 0 switches the button to the reminded
 * state. Note that the status query uses 1 to mean reminded, while the send call uses 0 to mean
 * success. Both calls ignore failures.
 */
package net.torritra.wisdomtree.parent.circle.classcircle;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.torritra.wisdomtree.R;

import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.base.BaseFragAct;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.parent.common.bean.GeRemindRequest;
import net.torritra.wisdomtree.parent.common.bean.GeRemindResult;

/*
 * 家长端-开启催费提醒页
 */
public class GeTuitionRemindAct extends BaseFragAct {
    /**
     * Its look and clickability are set only through updateRemindButton.
     */
    private Button remindButton;

    @Override
    public int contentView() {
        return R.layout.act_ge_tuition_remind;
    }

    @Override
    public boolean titleBarVisible() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitleBar(getResources().getString(R.string.school_tuition), true);
        showTopBarBottomLine(false);
        initViews();
        initData();
    }

    private void initViews() {
        remindButton = findViewById(R.id.btn_tuition_remind);
        remindButton.setOnClickListener(this);
    }

    private void initData() {
        // The state is queried once, when the screen is created; it is not refreshed on resume.
        requestRemindStatus();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_tuition_remind:
                sendRemind();
                break;
            default:
                break;
        }
    }

    private void requestRemindStatus() {
        GeRemindRequest request = new GeRemindRequest();
        request.userId = App.getUserInfo().user_id;
        request.schoolId = App.getUserInfo().school_id;
        request.childId = App.getUserInfo().child_id;
        HttpRequester.getInstance().sendJson(this, ApiUrls.GE_TUITION_REMIND_STATUS, request, GeRemindResult.class,
                new ResponseCallback<GeRemindResult>() {
                    @Override
                    public void onSuccess(GeRemindResult result) throws Exception {
                        if (result != null && result.data != null) {
                            // A result of 1 means a reminder already exists; any other value,
                            // including 0, shows the button as ready to send.
                            if (result.data.result == 1) {
                                updateRemindButton(remindButton, true);
                            } else {
                                updateRemindButton(remindButton, false);
                            }
                        }
                    }

                    // On failure the button keeps the initial state from the layout.
                    @Override
                    public void onFailure(int errorType, Object object) {
                    }
                });
    }

    private void sendRemind() {
        GeRemindRequest request = new GeRemindRequest();
        request.userId = App.getUserInfo().user_id;
        request.schoolId = App.getUserInfo().school_id;
        request.childId = App.getUserInfo().child_id;
        // Only the send request includes the user's name; the status query does not.
        request.name = App.getUserInfo().name;
        HttpRequester.getInstance().sendJson(this, ApiUrls.GE_TUITION_REMIND, request, GeRemindResult.class,
                new ResponseCallback<GeRemindResult>() {
                    @Override
                    public void onSuccess(GeRemindResult result) throws Exception {
                        if (result != null && result.data != null) {
                            GeRemindResult.Info info = result.data;
                            if (!TextUtils.isEmpty(info.message)) {
                                Toast.makeText(GeTuitionRemindAct.this, info.message, Toast.LENGTH_SHORT).show();
                            }
                            // Only 0 locks the button; other results leave it clickable so the
                            // parent can try again after the toast.
                            if (info.result == 0) {
                                updateRemindButton(remindButton, true);
                            }
                        }
                    }

                    @Override
                    public void onFailure(int errorType, Object object) {
                    }
                });
    }

    private void updateRemindButton(Button button, boolean isOpened) {
        if (isOpened) {
            button.setText(getResources().getString(R.string.today_reminded));
            button.setBackgroundResource(R.drawable.bg_cccccc_corners_22);
        } else {
            button.setBackgroundResource(R.drawable.bg_color_28d19d_corners_90);
            button.setText(getResources().getString(R.string.open_remind));
        }
        // Clearing the clickable flag stops taps from reaching onClick while the button shows the
        // reminded state.
        button.setClickable(!isOpened);
    }
}
