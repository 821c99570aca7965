/*
 * Shows a kindergarten web page on top of BaseWebViewDetailAct, with a share button in the title
 * bar. Behaviour branches on App.getCacheSize(): with 1, the share data comes from the page params
 * at creation; otherwise the share button first requests it from ApiUrls.KINDERGARTEN_SHARE.
 * Either way saveImage opens a ShareTetradDialog whose listener reads the four share fields when a
 * platform is tapped, so they must be filled before that. Links starting with tel open the dialer
 * instead of loading.
 */
package net.torritra.wisdomtree.core.act;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;

import com.torvetia.plugin.sharelibrary.ShareHelper;
import com.torvetia.plugin.sharelibrary.bean.ShareBean;

import net.torritra.utils.NetworkUtils;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.analytics.StatReporter;
import net.torritra.wisdomtree.core.dialog.ShareTetradDialog;
import net.torritra.wisdomtree.core.utils.ClickDebouncer;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.KindergartenShareRp;
import net.torritra.wisdomtree.net.bean.KindergartenShareRq;

public class KindergartenMainAct extends BaseWebViewDetailAct {
    private String schoolName;
    private String sharePic;
    private String shareUrl;
    private String shareContent;

    @Override
    public boolean isCustomUrl(String url) {
        // Any URL starting with tel is handed to the dialer with ACTION_DIAL, which shows the
        // number without calling. Returning true keeps the URL from reaching the base class's
        // handling.
        if (url.startsWith("tel")) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_DIAL);
            intent.setData(Uri.parse(url));
            mContext.startActivity(intent);
            return true;
        } else {
            return super.isCustomUrl(url);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initTitleBar(webTitle, R.drawable.icon_back,
                R.drawable.icon_share_school);
        // The share fields are read from params only when getCacheSize() is 1; in other cases they
        // stay null until the server reply fills them.
        if (App.getCacheSize() == 1) {
            schoolName = params.getStrParam("school_name");
            shareUrl = params.getStrParam("share_url");
            sharePic = params.getStrParam("share_pic");
            shareContent = params.getStrParam("share_content");
        }

        // Online, the WebView uses normal caching. Offline, LOAD_CACHE_ELSE_NETWORK serves cached
        // copies even when they have expired, so previously visited pages can still show.
        if (NetworkUtils.isConnected(mContext)) {
            webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }

        // Software rendering is set only above KITKAT, that is API 20 and up; on KITKAT and below
        // the default layer type stays.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        // Load events are reported only for cache sizes 2 and 3, each with its own event name;
        // other values report nothing.
        if (App.getCacheSize() == 2) {
            StatReporter.getInstance().reportEvent("YouErYuan-YouErYuanZhuYe-GuanWang-P", "load");
        } else if (App.getCacheSize() == 3) {
            StatReporter.getInstance().reportEvent("YuanWu-YouErYuanZhuYe-YouErYuanGuanWang-P", "load");
        }
    }

    @Override
    public void onUrlLoaded(String url) {
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.btn_left) {
            onBackPressed();
        } else if (i == R.id.btn_right) {
            // For cache size 1 the stat check runs before the debounce, so even rapid repeat taps
            // reach it.
            if (App.getCacheSize() == 1) {
                StatReporter.getInstance().checkEmpty("gP_1.2.1.1");
            }
            // Fast repeat taps are dropped after that point, so only one dialog or one share
            // request starts per burst.
            if (ClickDebouncer.isFastClick()) {
                return;
            }
            if (App.getCacheSize() == 1) {
                saveImage();
            } else {
                // The request is sent with sendJsonWithAes, and the dialog appears only after a
                // successful reply.
                showVipActivityDialog();
            }
        } else {
            super.onClick(v);
        }
    }

    protected void showVipActivityDialog() {
        KindergartenShareRq kindergartenShareRq = new KindergartenShareRq();
        kindergartenShareRq.user_id = App.getUserInfo().user_id;
        kindergartenShareRq.school_id = App.getUserInfo().school_id;
        kindergartenShareRq.style = 1;
        HttpRequester.getInstance().sendJsonWithAes(mContext, ApiUrls.KINDERGARTEN_SHARE, kindergartenShareRq, KindergartenShareRp.class, new ResponseCallback<KindergartenShareRp>() {
            @Override
            public void requestSucceed(KindergartenShareRp rp) {
                // The returned URL gets "&share=1" appended before it is stored, e.g. a.html?id=5
                // becomes a.html?id=5&share=1.
                rp.data.share_url = rp.data.share_url + "&share=1";
                schoolName = rp.data.school_name;
                shareUrl = rp.data.share_url;
                sharePic = rp.data.share_pic;
                shareContent = rp.data.share_content;
                saveImage();
            }

            // A failed request leaves the share fields unchanged and shows no dialog.
            @Override
            public void requestFailed(int statusCode, Object obj) {

            }
        }, false);
    }

    private void saveImage() {

        ShareTetradDialog mShareDialog = new ShareTetradDialog(mContext, new ShareTetradDialog.OnShareListener() {
            @Override
            public void onShare(String platform) {
                ShareBean shareBean = new ShareBean();
                shareBean.platform = platform;
                shareBean.title = schoolName;
                shareBean.content = shareContent;
                shareBean.thumb_pic = sharePic;
                shareBean.share_url = shareUrl;
                ShareHelper.getInstance(mContext).share(mContext, shareBean);
            }
        });
        // The dialog is shown through the support FragmentManager with an empty tag.
        if (!mShareDialog.isVisible()) {
            mShareDialog.showDialog(getSupportFragmentManager(), "");
        }

    }
}
