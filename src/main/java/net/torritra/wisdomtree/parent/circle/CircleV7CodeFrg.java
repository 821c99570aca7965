/*
 * Shows a circle's QR code, or its icon as an invite card, and shares it through two share-library
 * platforms. The boolean "circle_invite_switch" argument picks the mode, which sets the title,
 * image and tip text and also which share URL is queried. Share data is prefetched on open with an
 * empty platform, so the result is only cached. A tap before that data arrives requests it again
 * with the tapped platform, and the callback sends the share once the data is there.
 */
package net.torritra.wisdomtree.parent.circle;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvetia.plugin.sharelibrary.ShareHelper;
import com.torvetia.plugin.sharelibrary.bean.ShareBean;
import com.torritra.wisdomtree.R;

import net.torritra.utils.image.ImageLoaderHelper;
import net.torritra.utils.image.ImageOptions;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.circle_common.bean.CircleInfoResult;
import net.torritra.wisdomtree.core.circle_common.bean.ShareCircleRequest;
import net.torritra.wisdomtree.core.circle_common.bean.ShareCircleResult;
import net.torritra.wisdomtree.core.utils.UserSessionManager;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.parent.common.ParentApiUrls;

public class CircleV7CodeFrg extends BaseFrg {


    // 是否为邀请二维码
    private boolean inviteMode;

    private TextView circleNameText;
    private TextView descText;
    private ImageView codeImage;
    private TextView weixinText;
    private TextView weixinFriendText;

    private CircleInfoResult.CircleInfo circleInfo;
    /**
     * The circle's qr_code image, shown only in non-invite mode.
     */
    private String qrCodeUrl;
    /**
     * Cached share payload. It stays null until requestShareInfo succeeds, and shareTo fetches it
     * again while it is missing.
     */
    private ShareCircleResult shareResult;
    private String circleId;

    @Override
    public int contentView() {
        return R.layout.frg_circle_v7_code;
    }

    @Override
    public boolean titleBarVisible() {
        return true;
    }


    @Override
    public void initView(Bundle savedInstanceState) {
        BundleParamsBean bundle = BundleParamsBean.getParamsBean(getArguments());
        // With no arguments the fragment returns before binding any view, while a missing circle
        // closes the hosting activity.
        if (bundle == null) {
            return;
        }
        circleInfo =
            (CircleInfoResult.CircleInfo) bundle.getObjectParam("circle_info", CircleInfoResult.CircleInfo.class);
        if (circleInfo == null) {
            getActivity().finish();
            return;
        }

        inviteMode = bundle.getBooleanParam("circle_invite_switch");

        circleId = circleInfo.id;

        circleNameText = (TextView) findViewById(R.id.tv_circle_name);
        descText = (TextView) findViewById(R.id.tv_desc);
        codeImage = (ImageView) findViewById(R.id.iv_circle_code);
        circleNameText.setText(circleInfo.name);
        qrCodeUrl = circleInfo.qr_code;

        weixinText = (TextView) findViewById(R.id.tv_weixin);
        weixinFriendText = (TextView) findViewById(R.id.tv_weixin_friend);

        weixinText.setOnClickListener(this);
        weixinFriendText.setOnClickListener(this);

        // Invite mode shows the circle icon with the invite tip; otherwise the QR code image with
        // the code tip is shown.
        if (inviteMode) {
            initTitleBar(R.string.circle_invite, true);
            ImageLoaderHelper.displayImage(codeImage, circleInfo.icon,
                ImageOptions.getInstance().getOptionsWithImage(0));
            descText.setText(getResources().getString(R.string.tv_invite_tips));
        } else {
            initTitleBar(R.string.circle_code, true);
            descText.setText(getResources().getString(R.string.tv_qcode_tips));
            ImageLoaderHelper.displayImage(codeImage, qrCodeUrl,
                ImageOptions.getInstance().getOptionsWithImage(0));
        }
        // The empty platform makes this request only fill the cache, without sharing anything.
        requestShareInfo("");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Each share row passes a platform name to the share library, and every other click
            // goes to the base class.
            case R.id.tv_weixin:
                shareTo("WechatMoments");
                break;

            case R.id.tv_weixin_friend:
                shareTo("Wechat");
                break;


            default:
                super.onClick(v);
                break;
        }
    }

    private void shareTo(String platform) {
        // With cached data the share goes out at once. Otherwise the data is requested with this
        // platform, and the callback shares once it arrives.
        if (shareResult != null && shareResult.data != null) {
            ShareBean shareBean = new ShareBean();
            shareBean.platform = platform;
            shareBean.title = shareResult.data.title;
            shareBean.content = shareResult.data.note;
            shareBean.thumb_pic = shareResult.data.icon;
            shareBean.share_url = shareResult.data.url;
            ShareHelper shareHelper = ShareHelper.getInstance(mContext);
            shareHelper.share(mContext, shareBean);
        } else {
            requestShareInfo(platform);
        }
    }


    /**
     * Does nothing when the user is not logged in. On success the result replaces the cache even
     * when it is null. A non-empty platform with usable data then re-enters shareTo, which now
     * finds the cache and shares.
     */
    public void requestShareInfo(final String platform) {
        if (!UserSessionManager.getInstance().checkLogin(mContext)) {
            return;
        }

        ShareCircleRequest request = new ShareCircleRequest();
        request.circle_id = circleId;

        String reqUrl = inviteMode ? ParentApiUrls.inviteShareUrl : ParentApiUrls.circleShareUrl;
        HttpRequester.getInstance().sendJsonWithAes(mContext, reqUrl, request,
            ShareCircleResult.class, new ResponseCallback<ShareCircleResult>() {
                @Override
                public void onSuccess(ShareCircleResult result) {
                    shareResult = result;
                    if (!TextUtils.isEmpty(platform) && result != null && result.data != null) {
                        shareTo(platform);
                    }
                }

                @Override
                public void onFailure(int errorCode, Object error) {
                    dismissLoadingFrame();
                }
            }, false);
    }
}
