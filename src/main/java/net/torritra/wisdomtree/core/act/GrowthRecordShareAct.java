/*
 * Shows a growth-record web page through the base web view activity and lets members share it to
 * four social platforms. onCreate wires the four share buttons and requests the logged-in user's
 * share title, text, image and link. The share bar appears once the page reaches 100% progress.
 * Each button reports a click event for client type 1 and calls shareTo with its platform name.
 * shareTo shares only for members, and only once the title and image have arrived; otherwise it
 * fetches the data again or offers membership in a dialog.
 */
package net.torritra.wisdomtree.core.act;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvetia.plugin.sharelibrary.ShareHelper;
import com.torvetia.plugin.sharelibrary.bean.ShareBean;

import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.callback.OkCancelListener;
import net.torritra.wisdomtree.core.dialog.YesNoDialogV2;
import net.torritra.wisdomtree.core.analytics.StatReporter;
import net.torritra.wisdomtree.core.sensorsanalytics.SCHelperUtil;
import net.torritra.wisdomtree.core.utils.ActionDispatcher;
import net.torritra.wisdomtree.core.utils.UserSessionManager;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.GrowthRecordShareRequest;
import net.torritra.wisdomtree.net.bean.GrowthRecordShareResult;

/**
 * 成长宝宝分享页面
 *
 */
public class GrowthRecordShareAct extends BaseWebViewDetailAct {
    /**
     * Filled from the share-info response; shareTo checks the title and image before using them.
     */
    private String shareTitle;
    private String shareContent;
    private String shareImage;
    private String shareUrl;
    private TextView webchatText;
    private TextView webchatFriendText;
    private TextView qqText;
    private TextView qqSpaceText;
    private LinearLayout shareLayout;

    @Override
    public int contentView() {
        return R.layout.growth_record_share_main;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        shareLayout = (LinearLayout) findViewById(R.id.ll_share);
        webchatText = (TextView) findViewById(R.id.tv_webchat);
        webchatFriendText = (TextView) findViewById(R.id.tv_webchat_friend);
        qqText = (TextView) findViewById(R.id.tv_qq);
        qqSpaceText = (TextView) findViewById(R.id.tv_qq_space);
        webchatText.setOnClickListener(this);
        webchatFriendText.setOnClickListener(this);
        qqText.setOnClickListener(this);
        qqSpaceText.setOnClickListener(this);
        // The fetch is asynchronous, so these fields may still be null when a button is pressed.
        requestShareInfo();
        // Statistics events are sent only when the client type is 1, both here and on each share
        // button.
        if (App.getClientType() == 1) {
            StatReporter.getInstance().reportEvent("ChengZhang_ChengZhang_ShaiBaoBao_P", "load");
        }
    }

    @Override
    public void onUrlLoaded(String url) {

    }


    //请求分享信息
    public void requestShareInfo() {
        if (UserSessionManager.getInstance().checkLogin(mContext)) {
            GrowthRecordShareRequest request = new GrowthRecordShareRequest();
            request.user_id = App.getUserInfo().user_id;

            HttpRequester.getInstance().sendJson(mContext, ApiUrls.GROWTH_RECORD_SHARE_URL, request, GrowthRecordShareResult.class, new ResponseCallback<GrowthRecordShareResult>() {
                @Override
                public void onSuccess(GrowthRecordShareResult result) {
                    // Only a successful response fills the fields; a failure leaves them as they
                    // were.
                    shareTitle = result.data.title;
                    shareContent = result.data.share_info;
                    shareImage = result.data.image;
                    shareUrl = result.data.share_url;
                }

                @Override
                public void onFailure(int code, Object msg) {

                }
            });
        }
    }

    @Override
    public void onLoadProgress(int npro) {
        super.onLoadProgress(npro);
        // The share buttons stay hidden until the page reports full progress.
        if (npro == 100) {
            shareLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        // Each button maps to the platform name passed to the share library: "Wechat",
        // "WechatMoments", "QQ" or "QZone".
        if (id == R.id.tv_webchat) {
            if (App.getClientType() == 1) {
                StatReporter.getInstance().reportEvent("ChengZhang_ChengZhang_ShaiBaoBao_WXHY", "click");
            }
            shareTo("Wechat");
        } else if (id == R.id.tv_webchat_friend) {
            if (App.getClientType() == 1) {
                StatReporter.getInstance().reportEvent("ChengZhang_ChengZhang_ShaiBaoBao_PYQ", "click");
            }
            shareTo("WechatMoments");
        } else if (id == R.id.tv_qq) {
            if (App.getClientType() == 1) {
                StatReporter.getInstance().reportEvent("ChengZhang_ChengZhang_ShaiBaoBao_QQHY", "click");
            }
            shareTo("QQ");
        } else if (id == R.id.tv_qq_space) {
            if (App.getClientType() == 1) {
                StatReporter.getInstance().reportEvent("ChengZhang_ChengZhang_ShaiBaoBao_QQKJ", "click");
            }
            shareTo("QZone");
        }
    }



    //分享接口
    public void shareTo(String platform) {
        // Members have is_member equal to 1; everyone else gets the membership dialog instead of a
        // share.
        if (App.getUserInfo().is_member == 1) {
            // A missing title or image triggers a new fetch instead of a share, so the user must
            // tap again after the fetch completes.
            if (!TextUtils.isEmpty(shareTitle) && !TextUtils.isEmpty(shareImage)) {
                ShareBean shareBean = new ShareBean();
                shareBean.platform = platform;
                shareBean.title = shareTitle;
                shareBean.content = shareContent;
                shareBean.thumb_pic = shareImage;
                shareBean.share_url = shareUrl;
                // Tags the share with a classification used for tracking.
                shareBean.addPoint("share_classfication", "晒宝宝");
                ShareHelper.getInstance(mContext).share(mContext, shareBean);
            } else {
                requestShareInfo();
            }
        } else {
            // Cancel only closes the dialog. Confirm reports the click to both analytics helpers
            // and then dispatches an action through ActionDispatcher with no extra data.
            YesNoDialogV2.newInstance(getString(R.string.noti_title), getString(R.string.no_members_hint), getString(R.string.in_think), getString(R.string.become_members), new OkCancelListener() {
                @Override
                public void ok() {
                    StatReporter.getInstance().reportEventSimple("JZ_ChengZhang_ShaiBaoBao_KTHY", "click");
                    SCHelperUtil.getInstance().track_click(mContext,
                            SCHelperUtil.SensorsEventType.element_click.toString(),
                            "成长-晒宝宝-成为会员", "我");
                    ActionDispatcher.getInstance().dispatch(mContext, 13, null);
                }

                @Override
                public void cancel() {
                }
            }).showDialog(getSupportFragmentManager(), "");
        }
    }

}
