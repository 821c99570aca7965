/*
 * Fetches server message-aisle entries for the logged-in user and reports pop-up displays back.
 * requestMessageAisle does nothing unless the login check passes, and it hands each response to
 * the optional callback, or null when the request fails. For the pop-up classify, a non-empty
 * response also flows into showPopUpDialog. That method shows the first entry once its image has
 * loaded, then calls reportPopUpSucceed.
 */
package net.torritra.wisdomtree.core.im;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import net.torritra.utils.image.ImageLoaderHelper;
import net.torritra.utils.image.ImageOptions;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.bean.MessageAisleRequest;
import net.torritra.wisdomtree.core.bean.MessageAisleResult;
import net.torritra.wisdomtree.core.bean.MessagePopUpSucceed;
import net.torritra.wisdomtree.core.dialog.PublicMessageDialog;
import net.torritra.wisdomtree.core.utils.UserSessionManager;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;

public class MessageAisleHelper {
    /**
     * Sent as request.classify. Only CLASSIFY_POPUP leads to a dialog; the other values only reach
     * the callback.
     */
    public static int CLASSIFY_HOME = 1;
    public static int CLASSIFY_POPUP = 2;
    public static int CLASSIFY_OTHER = 3;

    public static void requestMessageAisle(final Context context, String url,
                                           final int classify, final MessageAisleCallback callback, int pageNo) {
        // checkLoginNotify with false is the gate. Past it, App.getUserInfo() is read directly for
        // the id and membership fields.
        if (!UserSessionManager.getInstance().checkLoginNotify(context, false)) {
            return;
        }

        MessageAisleRequest request = new MessageAisleRequest();
        request.classify = classify;
        request.userId = App.getUserInfo().user_id;
        request.clientType = App.getCacheSize();
        request.isVip = App.getUserInfo().is_member;
        request.pageNo = pageNo;
        HttpRequester.getInstance().sendJsonWithAes(context, url, request, MessageAisleResult.class, new ResponseCallback<MessageAisleResult>() {
            @Override
            public void onSuccess(MessageAisleResult result) {
                // A successful request with a null body reaches neither the callback nor the
                // dialog.
                if (result != null) {
                    if (callback != null) {
                        callback.onAisleResult(classify, result);
                    }
                    // The callback runs before the dialog is considered, so a caller still
                    // receives pop-up results when nothing is shown.
                    if (classify == CLASSIFY_POPUP && result.data != null && !result.data.isEmpty()) {
                        showPopUpDialog(context, result);
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, Object error) {
                if (callback != null) {
                    callback.onAisleResult(classify, null);
                }
            }
        }, false);
    }

    public static void reportPopUpSucceed(Context context, long informationId) {
        MessagePopUpSucceed succeed = new MessagePopUpSucceed();
        succeed.informationId = informationId;
        succeed.userId = App.getUserInfo().user_id;
        succeed.clientType = App.getCacheSize();
        succeed.whetherSuccess = 1;

        // A null result class and a null callback are passed, so the outcome of this report is not
        // observed.
        HttpRequester.getInstance().sendJsonWithAes(context, ApiUrls.MESSAGE_POPUP_SUCCEED, succeed,
                null, null, false);
    }

    private static void showPopUpDialog(final Context context, MessageAisleResult result) {
        // Only the first entry is shown; requestMessageAisle calls this only with a non-empty
        // list.
        final MessageAisleResult.MessageAisleInfo info = result.data.get(0);

        SimpleBitmapDisplayer displayer = new SimpleBitmapDisplayer();
        // The image is loaded with no target view. A failed load shows no dialog and sends no
        // report.
        com.nostra13.universalimageloader.core.DisplayImageOptions options = ImageOptions.getInstance().getOptionsWithResourceAndDisplayer(0, displayer);
        // 图片加载完成后再弹出消息对话框
        ImageLoaderHelper.displayImage((ImageView) null, info.imageUrl, options, new ImageLoaderHelper.ImageLoadListener() {
            @Override
            public void onLoadingStarted(String s, View view) {

            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                PublicMessageDialog dialog = new PublicMessageDialog(context, info, bitmap);
                // The dialog is shown only when the context is a FragmentActivity, but the report
                // below is sent either way with whetherSuccess 1.
                if (context instanceof FragmentActivity) {
                    FragmentActivity activity = (FragmentActivity) context;
                    dialog.showDialog(activity.getSupportFragmentManager(), "");
                }

                reportPopUpSucceed(context, info.informationId);
            }

            @Override
            public void onLoadingProgress(String s, View view, int i, int i1) {

            }
        });
    }

    public interface MessageAisleCallback {

        void onAisleResult(int classify, MessageAisleResult result);

    }
}
