/*
 * Lets a user write a reply to one mail-box entry, whose id arrives as the "id" intent extra (0
 * when absent), and sends it after checking that the text is not empty and that the user is logged
 * in. The calling screen gets RESULT_OK with an "is_delete" flag that is false after a reply is
 * accepted. It is true when the server reports that the entry was removed and the user accepts the
 * notice.
 */
package net.torritra.wisdomtree.core.act;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.base.BaseFragAct;
import net.torritra.wisdomtree.core.callback.OkCancelListener;
import net.torritra.wisdomtree.core.dialog.YesNoDialogV2;
import net.torritra.wisdomtree.core.utils.UserSessionManager;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.BaseResult;
import net.torritra.wisdomtree.net.bean.MasterMailBoxReplyRequest;
import net.torritra.wisdomtree.net.bean.MasterMailBoxResult;

/**
 * 监督箱回复
 *
 */
public class MasterMailBoxReplyAct extends BaseFragAct {
    public EditText contentEt;

    public int mailId;

    public CheckBox anonymousCheck;

    @Override
    public int contentView() {
        return R.layout.master_mail_box_reply_act;
    }

    @Override
    public boolean titleBarVisible() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitleBar("信箱回复", R.drawable.icon_back, R.drawable.icon_done);
        mailId = getIntent().getIntExtra("id", 0);
        initViews();
    }

    public void initViews() {
        contentEt = (EditText) findViewById(R.id.feed_back_content);
        contentEt.setHint("");
        anonymousCheck = (CheckBox) findViewById(R.id.feed_back_anonymous);
        // The anonymous option is always hidden and the hint is cleared, so only the reply text
        // field is shown.
        anonymousCheck.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        final int id = v.getId();
        if (id == R.id.btn_left) {
            finish();
        } else if (id == R.id.btn_right) {
            sendReply();
        }
    }

    private void sendReply() {
        String content = null;

        if (contentEt.getText() != null) {
            content = contentEt.getText().toString();
        }

        if (TextUtils.isEmpty(content)) {
            Toast.makeText(mContext, R.string.say_something, Toast.LENGTH_SHORT).show();
            return;
        }

        // checkLoginNotify must pass before anything is sent; when it fails, nothing is posted and
        // no loading frame is shown.
        if (UserSessionManager.getInstance().checkLoginNotify(mContext, true)) {
            showLoadingFrame(LOADING_FRAME_POST);
            MasterMailBoxReplyRequest request = new MasterMailBoxReplyRequest();
            request.user_id = App.getUserInfo().user_id;
            request.content = content;
            request.obj_id = mailId;
            HttpRequester.getInstance().sendJson(mContext, ApiUrls.MASTER_MAIL_BOX_REPLY, request, MasterMailBoxResult.class, new ResponseCallback<MasterMailBoxResult>() {
                @Override
                public void onSuccess(MasterMailBoxResult mailBoxResult) {
                    dismissLoadingFrame();
                    // Only a non-empty server message counts as success; with an empty message the
                    // loading frame closes but the screen stays open and no result is set.
                    if (!TextUtils.isEmpty(mailBoxResult.msg)) {
                        Toast.makeText(mContext, mailBoxResult.msg, Toast.LENGTH_SHORT).show();
                        Intent mIntent = new Intent();
                        mIntent.putExtra("is_delete", false);
                        MasterMailBoxReplyAct.this.setResult(RESULT_OK, mIntent);
                        finish();
                    }
                }

                @Override
                public void onFailure(final int errorType, final Object error) {
                    dismissLoadingFrame();
                    // Only error code 11101 gets special handling: a notice whose confirm button
                    // returns is_delete true and closes the screen; any other failure just
                    // dismisses the loading frame.
                    if (error instanceof BaseResult && ((BaseResult) error).error_code == 11101) {
                        YesNoDialogV2.newInstanceWithListener("智慧树", "此信箱已删除!", new OkCancelListener() {
                            @Override
                            public void ok() {
                                Intent mIntent = new Intent();
                                mIntent.putExtra("is_delete", true);
                                MasterMailBoxReplyAct.this.setResult(RESULT_OK, mIntent);
                                finish();
                            }

                            @Override
                            public void cancel() {

                            }
                        }).showDialog(getSupportFragmentManager(), "");
                    }
                }
            });
        }
    }
}
