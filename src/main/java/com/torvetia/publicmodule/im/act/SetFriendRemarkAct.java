/*
 * Edits the remark for another user, whose id and names arrive as intent extras. The field is
 * pre-filled from those extras. The done button rejects blank input, then posts the current user's
 * id, the target id and the trimmed remark to the set-remarks endpoint. The screen closes when the
 * save succeeds and stays open when it fails, while the back button closes it without saving.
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
import com.torvetia.publicmodule.im.bean.SetFriendRemarkRep;
import com.torvetia.publicmodule.im.bean.SetFriendRemarkReq;
import com.torvetia.publicmodule.module.CircleUrls;

import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.base.BaseFragAct;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;

/**
 * 设置好友备注
 */
public class SetFriendRemarkAct extends BaseFragAct {

    private EditText remarkInput;

    /**
     * This defaults to 0 when the "to_user_id" extra is missing, and that 0 is then sent as the
     * target.
     */
    private int toUserId;
    private String nickName;
    private String remarkName;
    private String childRelation;

    @Override
    public int contentView() {
        return R.layout.set_friend_remark_act;
    }

    @Override
    public boolean titleBarVisible() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitleBar(R.string.set_friend_remark, R.drawable.icon_back, R.drawable.icon_done);

        // 接收传递过来的参数
        toUserId = getIntent().getIntExtra("to_user_id", 0);
        nickName = getIntent().getStringExtra("nick_name");
        remarkName = getIntent().getStringExtra("remark_name");
        childRelation = getIntent().getStringExtra("child_relation");

        remarkInput = (EditText) findViewById(R.id.et_remark);

        // 预填备注，依次取备注名、昵称、亲属关系
        if (!TextUtils.isEmpty(remarkName)) {
            remarkInput.setText(remarkName);
        } else {
            if (!TextUtils.isEmpty(nickName)) {
                remarkInput.setText(nickName);
            } else if (!TextUtils.isEmpty(childRelation)) {
                remarkInput.setText(childRelation);
            }
        }
    }

    public void saveRemark() {
        // The post-style loading frame stays up until one of the callbacks dismisses it.
        showLoadingFrame(LOADING_FRAME_POST);

        SetFriendRemarkReq request = new SetFriendRemarkReq();
        request.user_id = App.getUserInfo().user_id;
        request.to_user_id = toUserId;
        request.follow_remarks = remarkInput.getText().toString().trim();

        HttpRequester.getInstance().sendJson(mContext, CircleUrls.setFriendRemarksUrl, request,
                SetFriendRemarkRep.class, new ResponseCallback<SetFriendRemarkRep>() {
            @Override
            public void onSuccess(SetFriendRemarkRep setFriendRemarkRep) {
                dismissLoadingFrame();
                // The response body is not inspected; any success closes the screen.
                finish();
            }

            @Override
            public void onFailure(int errorType, Object responseObj) {
                // On failure the screen stays open with the typed remark kept, so the user can tap
                // done again.
                dismissLoadingFrame();
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.btn_left) {
            finish();
        } else if (id == R.id.btn_right) {
            // Trimmed length is checked, so whitespace alone is rejected with a toast, matching
            // the trimmed value that saveRemark sends.
            if (remarkInput.getText().toString().trim().length() < 1) {
                Toast.makeText(mContext, "备注不能为空", Toast.LENGTH_SHORT).show();
            } else {
                saveRemark();
                // The keyboard is hidden only after the request has been sent, and only if some
                // view has focus.
                View focusView = getCurrentFocus();
                if (focusView != null) {
                    hideSoftInput(focusView.getWindowToken());
                }
            }
        }
    }

    private void hideSoftInput(IBinder windowToken) {
        // A null token skips hiding; HIDE_NOT_ALWAYS leaves an explicitly shown keyboard in place.
        if (windowToken != null) {
            InputMethodManager im = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(windowToken, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
