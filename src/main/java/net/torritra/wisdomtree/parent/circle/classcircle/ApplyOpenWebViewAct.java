/*
 * Shows a web page to a parent when school fee payment is not open, and drives that page through
 * JavaScript calls. When a load reaches full progress, the activity asks REMIND_STATUS for the
 * reminder state and calls callForbiddenEvnet when result is 1, or callUnpackEvnet otherwise.
 * showParkPayNotOpen posts to REMIND_OPEN, toasts any server message and calls callForbiddenEvnet
 * when result is 0. Both requests take their ids from the cached user info.
 */
package net.torritra.wisdomtree.parent.circle.classcircle;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.torritra.wisdomtree.R;

import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.act.WebViewCoreAct;
import net.torritra.wisdomtree.core.sensorsanalytics.SCHelperUtil;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.parent.common.bean.GeRemindRequest;
import net.torritra.wisdomtree.parent.common.bean.GeRemindResult;

public class ApplyOpenWebViewAct extends WebViewCoreAct {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showTopBarBottomLine(false);
        // Records a browse event for this page in the sensors analytics.
        SCHelperUtil.getInstance().track_app_browse(mContext, "家长端园所缴费未开通", "", "", "", "");
    }


    @Override
    public void onLoadProgress(int progress) {
        // Runs on every progress report of 100, so each completed load sends its own status
        // request.
        if (progress == 100) {
            showVipActivityDialog();
        }
    }

    private void showVipActivityDialog() {
        GeRemindRequest request = new GeRemindRequest();
        // Without cached user info the request is sent with its ids unset.
        if (App.getUserInfo() != null) {
            request.userId = App.getUserInfo().user_id;
            request.schoolId = App.getUserInfo().school_id;
            request.childId = App.getUserInfo().child_id;
        }

        HttpRequester.getInstance().sendJson(this, ApiUrls.REMIND_STATUS, request, GeRemindResult.class, new ResponseCallback<GeRemindResult>() {
            @Override
            public void onSuccess(GeRemindResult result) throws Exception {
                // A null result or data leaves the page as it is, and onFailure also does nothing.
                if (result != null && result.data != null) {
                    if (result.data.result == 1) {
                        webView.loadUrl("javascript:window.callForbiddenEvnet()");
                    } else {
                        webView.loadUrl("javascript:window.callUnpackEvnet()");
                    }
                }
            }

            @Override
            public void onFailure(int errorType, Object errorObj) {

            }
        });
    }

    /**
     * This callback sends the open reminder; it is not a page-load hook. It reads
     * App.getUserInfo() only when user info is cached.
     */
    @Override
    public void showParkPayNotOpen() {
        SCHelperUtil.getInstance().track_click(mContext, SCHelperUtil.SensorsEventType.element_click.toString(), "提醒开通", mContext.getString(R.string.school_tuition));
        saveImage();
    }

    /**
     * Sends the same ids as the status request plus the user's name.
     */
    private void saveImage() {
        GeRemindRequest request = new GeRemindRequest();
        if (App.getUserInfo() != null) {
            request.userId = App.getUserInfo().user_id;
            request.schoolId = App.getUserInfo().school_id;
            request.childId = App.getUserInfo().child_id;
            request.name = App.getUserInfo().name;
        }

        HttpRequester.getInstance().sendJson(this, ApiUrls.REMIND_OPEN, request, GeRemindResult.class, new ResponseCallback<GeRemindResult>() {
            @Override
            public void onSuccess(GeRemindResult result) throws Exception {
                if (result != null && result.data != null) {
                    GeRemindResult.Info data = result.data;
                    if (!TextUtils.isEmpty(data.message)) {
                        Toast.makeText(mContext, data.message, Toast.LENGTH_SHORT).show();
                    }

                    // Result 0 switches the page to its forbidden state; other results change only
                    // the toast.
                    if (data.result == 0) {
                        webView.loadUrl("javascript:window.callForbiddenEvnet()");
                    }
                }
            }

            @Override
            public void onFailure(int errorType, Object errorObj) {

            }
        });
    }
}
