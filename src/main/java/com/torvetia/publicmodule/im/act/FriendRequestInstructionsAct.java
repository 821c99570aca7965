/*
 * Lets the user write a note and send a friend request to the user named in the launching Intent.
 * onCreate reads the target's id and name, the right title button calls sendFriendRequest and then
 * hides the keyboard, and the left button closes the screen. A successful send shows a toast and
 * finishes. A failure only clears the loading view and leaves the typed text for another try.
 */
package com.torvetia.publicmodule.im.act;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.torvetia.publicmodule.R;
import com.torvetia.publicmodule.im.bean.ApplyAddFriendRep;
import com.torvetia.publicmodule.im.bean.ApplyAddFriendReq;
import com.torvetia.publicmodule.module.CircleUrls;

import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.analytics.StatReporter;
import net.torritra.wisdomtree.core.base.BaseFragAct;
import net.torritra.wisdomtree.core.sensorsanalytics.SCHelperUtil;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;

/**
 * 好友请求说明
 */
public class FriendRequestInstructionsAct extends BaseFragAct {
    private EditText contentInput;
    /**
     * Target user id from "to_uid", which is 0 when the extra is missing. toUsername likewise may
     * be null.
     */
    private int toUid;
    private String toUsername;

    @Override
    public int contentView() {
        return R.layout.friend_request_instruction_act;
    }

    @Override
    public boolean titleBarVisible() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitleBar(getString(R.string.friend_apply_title), R.drawable.icon_back, getString(R.string.friend_send));
        contentInput = (EditText) findViewById(R.id.et_content);
        toUid = getIntent().getIntExtra("to_uid", 0);
        toUsername = getIntent().getStringExtra("to_username");
    }

    public void sendFriendRequest() {
        showLoadingFrame(LOADING_FRAME_POST);
        ApplyAddFriendReq req = new ApplyAddFriendReq();
        req.user_id = App.getUserInfo().user_id;
        req.username = App.getUserInfo().username;
        req.to_uid = toUid;
        req.to_username = toUsername;
        // The input is trimmed, so text made only of spaces counts as empty and the default
        // greeting is sent instead.
        if (TextUtils.isEmpty(contentInput.getText().toString().trim())) {
            req.follow_desc = "请加我一下~~";
        } else {
            req.follow_desc = contentInput.getText().toString().trim();
        }
        // The user's style number is sent as its decimal string, so 2 becomes "2".
        req.client_type = String.valueOf(App.getUserInfo().style);
        HttpRequester.getInstance().sendJson(mContext, CircleUrls.inviteMobileUserUrl,
                                             req, ApplyAddFriendRep.class, new ResponseCallback<ApplyAddFriendRep>() {
                @Override
                public void requestSucceed(ApplyAddFriendRep rep) {
                    dismissLoadingFrame();
                    Toast.makeText(mContext, "发送成功", Toast.LENGTH_SHORT).show();
                    finish();
                }

                @Override
                public void requestFailed(int errorType, Object errorMsg) {
                    dismissLoadingFrame();
                }
            });
    }

    /**
     * Does nothing for a null token. Otherwise it asks the input method service to hide the soft
     * keyboard for that window.
     */
    private void hideKeyboard(IBinder token) {
        if (token != null) {
            InputMethodManager manager = (InputMethodManager) mContext
                .getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int id = view.getId();
        if (id == R.id.btn_right_btn) {
            if (App.getUserInfo() != null && App.getUserInfo().style == 2) {
                StatReporter.getInstance().checkEmpty("gP_2.1.2.2.2");
            }
            // Both trackers run before the request. The stat code is sent only when user info
            // exists and its style is 2, while the click event is sent every time.
            SCHelperUtil.getInstance().track_click(mContext, SCHelperUtil.SensorsEventType.element_click.toString(), "发送添加好友请求", "好友请求");
            sendFriendRequest();
            // The keyboard is hidden right after the request starts, using whichever view has
            // focus. With no focused view, nothing is hidden.
            View v = getCurrentFocus();
            if (v != null) {
                hideKeyboard(v.getWindowToken());
            }
        } else if (id == R.id.btn_left) {
            if (App.getUserInfo() != null && App.getUserInfo().style == 2) {
                StatReporter.getInstance().checkEmpty("gP_2.1.2.2.1");
            }
            finish();
        }
    }
}
