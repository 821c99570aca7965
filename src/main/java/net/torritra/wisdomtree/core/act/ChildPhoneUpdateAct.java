/*
 * Screen that replaces the parent mobile number linked to a child. It shows the current number
 * from the "mobile" extra. When the right title button is pressed with an 11-character entry, it
 * posts the new number with the child id, user id and invite status. isSubmitting blocks repeat
 * sends until a callback resets it. Code 1 returns result 1002 with the returned child id and
 * invite status and closes; any other response with a message shows that message in a one-button
 * dialog. Back returns result 1000 with an empty intent.
 */
package net.torritra.wisdomtree.core.act;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.base.BaseFragAct;
import net.torritra.wisdomtree.core.callback.OkCancelListener;
import net.torritra.wisdomtree.core.dialog.OnlyYesDialog;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.ChildPhoneRequest;
import net.torritra.wisdomtree.net.bean.ChildPhoneResult;

public class ChildPhoneUpdateAct extends BaseFragAct {
    private EditText etNewPhone;
    private TextView tvNowPhone;
    /**
     * Both are -1 when the intent lacks the matching extra, and are sent as is.
     */
    private int userId, babyId;
    /**
     * From the "invate_status" extra, 0 by default.
     */
    private int inviteStatus;
    /**
     * True while a new request may be sent; cleared on send and reset by both callbacks.
     */
    private boolean isSubmitting = true;

    @Override
    public int contentView() {
        return R.layout.child_phone_update;
    }

    @Override
    public boolean titleBarVisible() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    private void initViews() {
        initTitleBar("修改家长手机号", R.drawable.icon_back, "确定");
        tvNowPhone = findViewById(R.id.tv_now_phone);
        etNewPhone = findViewById(R.id.ed_new_phone);
        babyId = getIntent().getIntExtra("baby_id", -1);
        userId = getIntent().getIntExtra("user_id", -1);
        inviteStatus = getIntent().getIntExtra("invate_status", 0);
        String mobile = getIntent().getStringExtra("mobile");
        // A missing extra leaves the label empty.
        tvNowPhone.setText(mobile);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int vId = v.getId();
        if (vId == R.id.btn_right_btn) {
            String newPhone = etNewPhone.getText().toString();
            if (!TextUtils.isEmpty(newPhone)) {
                // Only the length is checked here, so a 10- or 12-character entry gets the hint
                // toast.
                if (newPhone.length() != 11) {
                    Toast.makeText(mContext, getString(R.string.add_phone_hint), Toast.LENGTH_SHORT).show();
                } else {
                    // Taps are ignored while a request is pending.
                    if (isSubmitting) {
                        isSubmitting = false;
                        updatePhone(newPhone);
                    }

                }
            } else {
                Toast.makeText(mContext, getString(R.string.add_phone_hint), Toast.LENGTH_SHORT).show();
            }
        } else if (vId == R.id.btn_left) {
            // 返回刷新页面
            setResult(1000, new Intent());
            finish();
        }
    }

    private void updatePhone(String newPhone) {
        ChildPhoneRequest request = new ChildPhoneRequest();
        request.baby_id = babyId;
        request.user_id = userId;
        // The new number is sent in the username field.
        request.username = newPhone;
        request.invate_status = inviteStatus;
        showLoadingFrame(LOADING_FRAME_POST);
        HttpRequester.getInstance().sendJson(this, ApiUrls.CHILD_PHONE_UPDATE, request,
                ChildPhoneResult.class,
                new ResponseCallback<ChildPhoneResult>() {
                    @Override
                    public void onSuccess(ChildPhoneResult result) {
                        isSubmitting = true;
                        dismissLoadingFrame();
                        if (result != null) {
                            if (1 == result.code) {
                                Toast.makeText(mContext, getString(R.string.update_phone_succeed), Toast.LENGTH_SHORT).show();

                                Intent intent = new Intent();
                                // The returned child id and invite status are handed back so the
                                // caller can update its own state.
                                intent.putExtra("child_id", result.child_id);
                                intent.putExtra("invate_status", result.invate_status);
                                setResult(1002, intent);
                                finish();
                            } else if (!TextUtils.isEmpty(result.msg)) {
                                OnlyYesDialog.newInstance("温馨提示",
                                        result.msg,
                                        Gravity.CENTER,
                                        "知道了",
                                        new OkCancelListener() {
                                            // Both listener methods are empty; the dialog only
                                            // informs the user.
                                            @Override
                                            public void ok() {
                                            }

                                            @Override
                                            public void cancel() {
                                            }
                                        }).showDialog(getSupportFragmentManager(), "error");
                            }
                        }
                    }

                    @Override
                    public void onFailure(int errorId, Object error) {
                        // Failure only resets the flag and the frame, so the user can tap again to
                        // retry.
                        isSubmitting = true;
                        dismissLoadingFrame();
                    }
                }, true);
    }
}
