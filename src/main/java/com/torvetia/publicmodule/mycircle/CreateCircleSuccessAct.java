/*
 * Shows the result of creating a circle. The circle's name, number and logo come from the response
 * cached under "public_circle_inf", and the circle_type extra chooses between the share grid (1)
 * and the invite-friends group (2). Once the cached data is shown, the share text, image and URL
 * are requested; tapping a grid item maps its title to a platform name and shares only once that
 * info has arrived. The invite link opens the friend-invite screen, and the done button clears the
 * cache and opens the circle's details when data is present.
 */
package com.torvetia.publicmodule.mycircle;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvetia.plugin.sharelibrary.ShareHelper;
import com.torvetia.plugin.sharelibrary.bean.ShareBean;
import com.torvetia.publicmodule.R;
import com.torvetia.publicmodule.module.CircleUrls;
import com.torvetia.publicmodule.module.adapter.ShareAdapter;
import com.torvetia.publicmodule.module.bean.request.CircleShareReq;
import com.torvetia.publicmodule.module.bean.request.ShareTorvetiaReq;
import com.torvetia.publicmodule.module.bean.result.CircleShareRes;
import com.torvetia.publicmodule.module.bean.result.CreateCircleRes;
import com.torvetia.publicmodule.mycircle.frg.CircleDetailsFrg;

import net.torritra.utils.DoubleClickTextView;
import net.torritra.utils.image.AvatarLoader;
import net.torritra.widget.InternalGridView;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.analytics.StatReporter;
import net.torritra.wisdomtree.core.base.BaseFragAct;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.utils.ActivityLauncher;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.cache.CacheUtils;

public class CreateCircleSuccessAct extends BaseFragAct implements View.OnClickListener, AdapterView.OnItemClickListener {
    private static final String TAG = CreateCircleSuccessAct.class.getSimpleName();
    // 分享栏目
    private InternalGridView shareGrid;
    // 圈子名称
    private TextView circleNameText;
    // 圈子唯一id
    private TextView circleIdText;
    // 圈子头像
    private ImageView circleLogoView;
    // 邀请好友按钮
    private TextView inviteText;
    // 私密圈子组
    private LinearLayout privateLayout;
    // create result
    private CreateCircleRes createResult;
    // 圈子类型，1 公开，2 私密
    private int circleType;
    /**
     * Supplies the grid items; the title resource at each position decides the share platform.
     */
    private ShareAdapter shareAdapter;
    /**
     * Null until requestShareInfo succeeds; while it is null, sharing is skipped and invites carry
     * no share content.
     */
    private CircleShareRes shareInfo;

    @Override
    public int contentView() {
        return R.layout.act_create_circle_success;
    }

    @Override
    public boolean titleBarVisible() {
        return true;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((DoubleClickTextView) this.findViewById(R.id.tv_title)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 19);
        // onClick handles the right-hand button as R.id.btn_right, the done action.
        initTitleBarOnlyRight(R.string.create_success, R.drawable.icon_done);
        initViews();
    }

    public void initViews() {
        // init view
        circleNameText = (TextView) findViewById(R.id.tv_circle_name);
        circleIdText = (TextView) findViewById(R.id.tv_circle_id);
        circleLogoView = (ImageView) findViewById(R.id.avatar);
        shareGrid = (InternalGridView) findViewById(R.id.igv_share);

        privateLayout = (LinearLayout) findViewById(R.id.ll_private);
        // 公开则只显示分享栏目，私密则只显示邀请好友
        circleType = getIntent().getIntExtra("circle_type", 1);
        if (circleType == 1) { // 公开
            shareGrid.setVisibility(View.VISIBLE);
            privateLayout.setVisibility(View.GONE);
        } else if (circleType == 2) { // 私密
            shareGrid.setVisibility(View.GONE);
            privateLayout.setVisibility(View.VISIBLE);
        }
        inviteText = (TextView) findViewById(R.id.tv_invite_torvetia_friend);
        inviteText.setOnClickListener(CreateCircleSuccessAct.this);

        // fill data
        createResult = CacheUtils.readObject(this, "public_circle_inf", CreateCircleRes.class);
        if (createResult != null) {
            fillCircleInfo();
        }

        shareAdapter = new ShareAdapter(this);
        shareGrid.setAdapter(shareAdapter);
        shareGrid.setOnItemClickListener(this);
    }

    /**
     * 填充圈子信息
     */
    private void fillCircleInfo() {
        // Expects createResult.data to be non-null; the number shows with a "NO." prefix, e.g.
        // vip_number 1024 gives "NO.1024".
        circleNameText.setText(createResult.data.circle_name);
        circleIdText.setText("NO." + createResult.data.vip_number);
        // Passes the default circle drawable along with the logo URL.
        AvatarLoader.displayAvatar(createResult.data.circle_logo, circleLogoView, R.drawable.icon_default_circle_new);
        requestShareInfo();
    }

    /**
     * 请求分享信息，如：分享文案，分享图片等。
     */
    private void requestShareInfo() {
        // Uses the created circle's id and the current user; the response is only stored, and
        // shareToPlatform and inviteTorvetiaFriend read it later.
        CircleShareReq req = new CircleShareReq();
        req.iCircle_id = createResult.data.circle_id;
        req.iStyle = App.getUserInfo().style;
        req.iUser_id = App.getUserInfo().user_id;
        req.isCreate = 1;

        HttpRequester.getInstance().sendJson(this, CircleUrls.circleDetailShareAltUrl, req, CircleShareRes.class, new ResponseCallback<CircleShareRes>() {

            @Override
            public void requestSucceed(CircleShareRes circleShareRes) {
                shareInfo = circleShareRes;
            }

            @Override
            public void requestFailed(int errorState, Object error) {

            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The platform follows from the item's title resource, not from its position.
        int titleId = shareAdapter.getTitleResource(position);
        shareToPlatform(titleId);
    }

    /**
     * 分享到平台
     *
     * @param titleId
     */
    private void shareToPlatform(int titleId) {

        // Maps the title to a platform name and, for style-2 users, reports a stat event; an
        // unknown title leaves platform empty.
        String platform = "";
        if (titleId == R.string.QQ_friend) { // QQ好友
            platform = "QQ";
            if (App.getUserInfo() != null && App.getUserInfo().style == 2) {
                StatReporter.getInstance().checkEmpty("gP_3.7.1.2");
            }
        } else if (titleId == R.string.weixin_friend) { // 微信好友
            platform = "Wechat";
            if (App.getUserInfo() != null && App.getUserInfo().style == 2) {
                StatReporter.getInstance().checkEmpty("gP_3.7.1.3");
            }
        } else if (titleId == R.string.QQ_zone) { // QQ空间
            platform = "QZone";
            if (App.getUserInfo() != null && App.getUserInfo().style == 2) {
                StatReporter.getInstance().checkEmpty("gP_3.7.1.5");
            }
        } else if (titleId == R.string.friend_circle) { // 朋友圈
            platform = "WechatMoments";
            if (App.getUserInfo() != null && App.getUserInfo().style == 2) {
                StatReporter.getInstance().checkEmpty("gP_3.7.1.6");
            }
        }

        // Until the share info request succeeds, a tap does nothing; after that, title, content,
        // image and URL are copied from the response.
        if (shareInfo != null) {
            ShareBean shareBean = new ShareBean();
            shareBean.platform = platform;
            shareBean.title = shareInfo.title;
            shareBean.content = shareInfo.content;
            shareBean.thumb_pic = shareInfo.image;
            shareBean.share_url = shareInfo.url;
            ShareHelper.getInstance(mContext).share(mContext, shareBean);
        }
    }

    /**
     * 邀请好友加入
     */
    private void inviteTorvetiaFriend() {
        ShareTorvetiaReq req = new ShareTorvetiaReq();
        // Nothing is launched when the cache read did not return circle data.
        if (createResult != null && createResult.data != null) {
            // share_content is set only when share info has arrived; the other values come from
            // the created circle and the current user.
            req.iCircle_id = createResult.data.circle_id;
            req.iStyle = App.getUserInfo().style;
            if (shareInfo != null) {
                req.share_content = shareInfo.content;
            }
            req.iUser_id = App.getUserInfo().user_id;
            BundleParamsBean paramsBean = new BundleParamsBean();
            paramsBean.addParam("circle_share", req);
            ActivityLauncher.startActivityWithParams(CreateCircleSuccessAct.this, ShareTorvetiaFriendFrg.class, paramsBean);
        }
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.tv_invite_torvetia_friend) {
            // 邀请好友
            inviteTorvetiaFriend();

        } else if (i == R.id.btn_right) {
            // 完成
            CacheUtils.remove(mContext, "public_circle_inf");
            // As with invite, createResult may be null here. The screen finishes either way,
            // and circle details open only when data is available.
            if (createResult != null && createResult.data != null) {
                // The activity finishes first, then the details screen is started from mContext
                // with the created circle's id under circle_id.
                finish();
                // 跳转到圈子详情
                BundleParamsBean paramsBean = new BundleParamsBean();
                paramsBean.addParam("circle_id", createResult.data.circle_id);
                ActivityLauncher.startActivityWithParams(mContext, CircleDetailsFrg.class, paramsBean);
            } else {
                finish();
            }
        }
    }
}
