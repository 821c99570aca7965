/*
 * Shows a student's work in the inherited web view and lets its owner delete it. onCreate reads
 * user_id and opus_id, and only when user_id matches the logged-in user is the title bar rebuilt
 * with a delete icon on the right button. Tapping that button opens a confirmation dialog whose
 * ok() calls showVipActivityDialog. That method sends the delete request and closes the screen
 * with RESULT_OK when the server answers with code 1.
 */
package net.torritra.wisdomtree.core.act;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.callback.OkCancelListener;
import net.torritra.wisdomtree.core.dialog.YesNoDialogV2;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.DeleteOpusRequest;
import net.torritra.wisdomtree.net.bean.DeleteStudentOpusResult;

/**
 * 学生作品页（用于显示学生作品详情页面，并处理删除）
 */
public class StudentOpusDetailAct extends BaseWebViewDetailAct {

    private int opusId, userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userId = params.getIntParam("user_id");
        opusId = params.getIntParam("opus_id");
        // The delete icon appears only for the owner; for anyone else the base title bar set up in
        // super.onCreate stays.
        if (userId == App.getUserInfo().user_id) {
            initTitleBar(webTitle, R.drawable.btn_titlebar_back, R.drawable.student_opus_delete_icon);
        }
    }

    @Override
    public void onUrlLoaded(String url) {
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.btn_right) {
            // A non-owner tapping the right button just closes the screen instead of deleting.
            if (userId != App.getUserInfo().user_id) {
                finish();
                return;
            }
            YesNoDialogV2.newInstance("", getString(R.string.delete_opus_wraning), new OkCancelListener() {
                @Override
                public void ok() {
                    showVipActivityDialog();
                }

                @Override
                public void cancel() {

                }
            }).showDialog(getSupportFragmentManager(), "delete_dialog");
        } else if (viewId == R.id.btn_left) {
            finish();
        } else {
            // Only ids other than the two title bar buttons reach the base handler.
            super.onClick(view);
        }
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            // Set before goBack so the base class can tell this load is a back navigation; the
            // title is then restored from pageTitles, keyed by the current url.
            isBackNavigating = true;
            webView.goBack();
            if (useWebTitle()) {
                initTitleBar(pageTitles.get(webView.getUrl()));
            }
        } else {
            finish();
        }
    }

    // 删除作品
    private void showVipActivityDialog() {
        showLoadingFrame(LOADING_FRAME_POST);
        DeleteOpusRequest request = new DeleteOpusRequest();
        // The owner's id from the params is sent, which the click check above has already matched
        // against the logged-in user.
        request.user_id = userId;
        request.id = opusId;
        HttpRequester.getInstance().sendJson(this, ApiUrls.DELETE_STUDENT_OPUS, request, DeleteStudentOpusResult.class, new ResponseCallback<DeleteStudentOpusResult>() {
            @Override
            public void onSuccess(DeleteStudentOpusResult result) {
                dismissLoadingFrame();
                if (result != null) {
                    // The server message is shown for every non-null result. Only code 1 sets
                    // RESULT_OK and closes the screen; any other code keeps it open.
                    Toast.makeText(mContext, result.msg, Toast.LENGTH_SHORT).show();
                    if (1 == result.code) {
                        setResult(RESULT_OK);
                        finish();
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, Object error) {
                dismissLoadingFrame();
            }
        });
    }
}
