/*
 * Lets the user enter a list of text items for one day and sends them as a JSON array to the
 * week-plan endpoint. onCreate turns the "day" extra into a weekday name for the title. initViews
 * reuses a shared layout, hides the model, label and times views, and adds three empty rows. The
 * add button appends rows up to 30, and each row's own delete button renumbers the rows left
 * behind. The right title button gathers each row's filtered text into weekMsgList, serialises it,
 * and calls submitWeekPlay only when there is at least one row and none is empty.
 */
package net.torritra.wisdomtree.core.act;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import net.torritra.utils.DateUtils;
import net.torritra.utils.SensitiveTextChecker;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.analytics.StatReporter;
import net.torritra.wisdomtree.core.base.BaseFragAct;
import net.torritra.wisdomtree.core.utils.UserSessionManager;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.AddCooksResult;
import net.torritra.wisdomtree.net.bean.AddWeeksRequest;
import net.torritra.wisdomtree.net.bean.WeekMsgBean;

public class AddWeekPlayActivity extends BaseFragAct {
    private LinearLayout weekListLayout;
    private LinearLayout modelLayout;
    private LinearLayout labelLayout;
    private Button deleteButton;
    private Button addOneButton;
    private EditText repMsgEdit;
    private EditText repTimesEdit;
    @Override
    public int contentView() {
        return R.layout.act_add_repices;
    }

    @Override
    public boolean titleBarVisible() {
        return true;
    }
    /**
     * Shared by addItemView, the row delete listener and onClick; each of them recomputes it from
     * the layout's child count before use, so it only ever holds the latest count.
     */
    private int itemCount;
    private String day;
    private Gson gson;
    /**
     * Never reassigned in this class, so every request sends this initial value.
     */
    private String pic="";
    /**
     * Filled during a single submit tap and cleared at the end of that same tap, so repeated taps
     * don't pile up duplicate entries.
     */
    private ArrayList<WeekMsgBean> weekMsgList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String d = getIntent().getStringExtra("day");
        Date date = DateUtils.parseDate(d, "yyyy-MM-dd");
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        String[] week = getResources().getStringArray(R.array.week_name);
        // DAY_OF_WEEK is 1-based, so subtracting one gives a 0-based array index; for example, a
        // Monday date yields 2 and reads index 1.
        String dayString = week[calendar.get(Calendar.DAY_OF_WEEK) - 1];
        initTitleBar("新增" + dayString + "内容", R.drawable.icon_back, R.drawable.icon_done);
        gson = new Gson();
        initViews();
        StatReporter.getInstance().reportEvent("YouErYuan-JiHua-BianJi-P", "load");

    }
    private void initViews() {
        weekListLayout = (LinearLayout) findViewById(R.id.ll_add_rep);
        modelLayout = (LinearLayout) findViewById(R.id.ll_model);
        modelLayout.setVisibility(View.GONE);
        labelLayout = (LinearLayout) findViewById(R.id.ll_lable);
        labelLayout.setVisibility(View.GONE);
        repMsgEdit = (EditText) findViewById(R.id.ed_repmsg);
        repMsgEdit.setHint("填写内容");
        repTimesEdit = (EditText) findViewById(R.id.ed_reptimes);
        repTimesEdit.setVisibility(View.GONE);
        deleteButton = (Button) findViewById(R.id.bt_delete);
        addOneButton = (Button) findViewById(R.id.bt_add_one);
        addOneButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        weekMsgList = new ArrayList<>();
        day = getIntent().getStringExtra("day");
        // Starts with three rows, which addItemView numbers 1, 2 and 3 from the child count.
        for (int i = 0; i < 3; i++) {
            addItemView();
        }
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.bt_delete) {
            // Only the activity-level delete button reaches this branch; the delete buttons inside
            // rows have their own listeners, set in addItemView.
            modelLayout.setVisibility(View.GONE);
        } else if (id == R.id.bt_add_one) {
            // 30 is max
            if (weekListLayout.getChildCount() < 30) {
                addItemView();
            }
        } else if (id == R.id.btn_right) {
            // Read from the layout rather than tracked, because rows can be added and removed at
            // any time.
            itemCount = weekListLayout.getChildCount();
            for (int i = 0; i < itemCount; i++) {
                WeekMsgBean weekMsgBean = new WeekMsgBean();
                EditText contextEdit = (EditText) weekListLayout.getChildAt(i).findViewById
                        (R.id.ed_repmsg);
                String s = contextEdit.getText().toString();
                // Filtering runs before the emptiness check below, so that check sees the filtered
                // text.
                s = SensitiveTextChecker.getInstance().filter(s);
                weekMsgBean.details = s;
                weekMsgList.add(weekMsgBean);
            }
            // Serialised before validation, but only sent when the checks below pass.
            String content = gson.toJson(weekMsgList, new TypeToken<ArrayList<WeekMsgBean>>
                    () {
            }.getType());
            boolean isContentNull = false;
            for (WeekMsgBean bean : weekMsgList) {
                String d = bean.details;
                // 内容为空的情况
                if (TextUtils.isEmpty(d)) {
                    isContentNull = true;
                    break;
                }
            }

            // Both failure branches show the same toast. For example, three rows with the second
            // left blank produce the toast and no request; only a non-empty set of rows that all
            // have text gets submitted.
            if (itemCount != 0 && isContentNull) {
                Toast.makeText(
                        mContext,
                        getResources().getString(R.string.null_msg),
                        Toast.LENGTH_LONG).show();
            } else if (itemCount == 0) {
                Toast.makeText(
                        mContext,
                        getResources().getString(R.string.null_msg),
                        Toast.LENGTH_LONG).show();
            } else {
                submitWeekPlay(content, 0, pic);
            }
            // Cleared whether or not a request was sent, and the event is reported on every tap,
            // so a failed check still counts.
            weekMsgList.clear();
            StatReporter.getInstance().reportEvent("YouErYuan-JiHua-BianJi-TiJiao", "load");
        } else if (id == R.id.btn_left) {
            finish();
        }
    }

    /**
     * 添加一条可删除的内容输入项，删除后重新编号
     */
    private void addItemView() {
        final View itemView = LayoutInflater.from(AddWeekPlayActivity.this)
                .inflate(R.layout.item_add_weeks, null);
        itemView.setPadding(0, 10, 0, 10);
        Button deleteBtn = (Button) itemView.findViewById(R.id.bt_delete);
        EditText timesEdit = (EditText) itemView.findViewById(R.id.ed_reptimes);
        EditText msgEdit = (EditText) itemView.findViewById(R.id.ed_repmsg);
        msgEdit.setHint("填写内容");
        TextView numberText = (TextView) itemView.findViewById(R.id.tv_num);

        numberText.setVisibility(View.VISIBLE);
        // The label uses the count before this row is added; with two rows already present, the
        // new row reads "3".
        itemCount = weekListLayout.getChildCount();
        numberText.setText((itemCount + 1) + "");
        timesEdit.setVisibility(View.GONE);
        deleteBtn.setTag(timesEdit);
        deleteBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // After a removal, the remaining rows are renumbered from 1 in layout order;
                // removing row 2 of 3 turns the old row 3 into row 2.
                weekListLayout.removeView(itemView);
                itemCount = weekListLayout.getChildCount();
                for (int i = 0; i < itemCount; i++) {
                    TextView numberText = (TextView) weekListLayout.getChildAt(i).findViewById(R.id.tv_num);
                    numberText.setText("" + (i + 1));
                }
            }
        });
        weekListLayout.addView(itemView);
    }

    /**
     * Sends nothing unless checkLogin passes. The loading frame shown here is dismissed in both
     * callbacks.
     */
    private void submitWeekPlay(String content, int type, String pic) {
        if (UserSessionManager.getInstance().checkLogin(mContext)) {
            showLoadingFrame(LOADING_FRAME_POST);
            AddWeeksRequest addCooksRequest = new AddWeeksRequest();
            addCooksRequest.user_id = App.getUserInfo().user_id;
            addCooksRequest.class_id = App.getUserInfo().class_id;
            addCooksRequest.content = content;
            addCooksRequest.day = day;
            addCooksRequest.pic = pic;
            addCooksRequest.type = type;
            HttpRequester.getInstance().sendJson(this, ApiUrls.ADD_WEEK_PLAN, addCooksRequest,
                    AddCooksResult.class, new ResponseCallback<AddCooksResult>() {
                        @Override
                        public void onSuccess(AddCooksResult result) {
                            dismissLoadingFrame();
                            // Codes 0 and 1 both count as success: the server's message is shown
                            // and the screen closes. Any other code shows a generic error and
                            // keeps the screen open with the rows intact.
                            if (result.code == 0 || result.code == 1) {
                                Toast.makeText(
                                        AddWeekPlayActivity.this,
                                        result.msg, Toast.LENGTH_SHORT).show();
                                finish();
                            } else {
                                Toast.makeText(
                                        AddWeekPlayActivity.this,
                                        getResources().getString(R.string.other_error),
                                        Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onError(int errorCode, Object error) {
                            // A failed request only removes the loading frame, with no message to
                            // the user.
                            dismissLoadingFrame();
                        }
                    });
        }
    }
}
