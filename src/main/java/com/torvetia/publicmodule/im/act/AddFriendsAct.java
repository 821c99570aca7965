/*
 * Offers four ways to add friends: opening the friend search screen, sharing an invite through one
 * of two channels picked in a dialog, sharing directly on a third platform, and opening the phone
 * contacts screen. The four share fields are first filled from the launching Intent and then
 * replaced by the server's values when loadShareInfo succeeds. A share made before that reply
 * arrives, or after the request fails, uses the Intent values. onClick and ShareChannelListener
 * both copy the fields into a ShareBean at tap time and hand it to ShareHelper.
 */
package com.torvetia.publicmodule.im.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.torvetia.plugin.sharelibrary.ShareHelper;
import com.torvetia.plugin.sharelibrary.bean.ShareBean;
import com.torvetia.publicmodule.R;
import com.torvetia.publicmodule.module.CircleUrls;
import com.torvetia.publicmodule.module.bean.req.rep.ShareFriendRep;
import com.torvetia.publicmodule.module.dialog.SetOrCancelTopDialog;

import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.analytics.StatReporter;
import net.torritra.wisdomtree.core.base.BaseFragAct;
import net.torritra.wisdomtree.core.callback.OnSelectListener;
import net.torritra.wisdomtree.core.circle_common.bean.NewParadiseReq;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;

/**
 * 添加好友
 */
public class AddFriendsAct extends BaseFragAct {

    /**
     * Dialog option labels. Their order must match the indices handled in
     * ShareChannelListener.onSelect, where index 0 and index 1 pick the two platforms, so
     * reordering one means reordering the other.
     */
    private String[] inviteLabels = {"朋友圈邀请", "微信邀请"};
    private LinearLayout searchLayout, wechatInviteLayout, qqInviteLayout, contactsInviteLayout;
    // 分享信息：先取自 Intent，服务器返回后再覆盖
    private String shareTitle;
    private String shareContent;
    private String shareLogo;
    private String shareUrl;

    @Override
    public int contentView() {
        return R.layout.add_friend_act;
    }

    @Override
    public boolean titleBarVisible() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitleBar(getString(R.string.add_friend_title), true);
        // 取数据共享的值
        shareTitle = getIntent().getStringExtra("shareTitle");
        shareContent = getIntent().getStringExtra("shareContent");
        shareLogo = getIntent().getStringExtra("shareLogo");
        shareUrl = getIntent().getStringExtra("shareUrl");

        searchLayout = (LinearLayout) findViewById(R.id.ll_search);
        wechatInviteLayout = (LinearLayout) findViewById(R.id.ll_wechat_invite);
        qqInviteLayout = (LinearLayout) findViewById(R.id.ll_QQ_invite);
        contactsInviteLayout = (LinearLayout) findViewById(R.id.ll_txl_invite);

        // All four rows route to this activity's onClick, which dispatches on the view id.
        searchLayout.setOnClickListener(this);
        wechatInviteLayout.setOnClickListener(this);
        qqInviteLayout.setOnClickListener(this);
        contactsInviteLayout.setOnClickListener(this);

        // Runs after the Intent values are set, so the server reply overwrites them when it
        // arrives rather than the reverse.
        loadShareInfo();
    }

    /**
     * Posts the current user's id and style to the share endpoint while the navbar loading
     * indicator is shown. It reads App.getUserInfo() directly, so it expects a logged-in user.
     */
    private void loadShareInfo() {
        showLoadingFrame(LOADING_NAVBAR_LOADING);
        NewParadiseReq req = new NewParadiseReq();
        req.user_id = App.getUserInfo().user_id;
        req.is_public = App.getUserInfo().style;
        HttpRequester.getInstance().sendJson(mContext, CircleUrls.shareFriendUrl,
            req, ShareFriendRep.class, new ResponseCallback<ShareFriendRep>() {
                @Override
                public void requestSucceed(ShareFriendRep shareFriendRep) {
                    dismissLoadingFrame();
                    // All four fields are replaced together, so a value absent from the reply
                    // becomes null here instead of keeping the Intent value.
                    shareTitle = shareFriendRep.title;
                    shareContent = shareFriendRep.content;
                    shareLogo = shareFriendRep.logo;
                    shareUrl = shareFriendRep.url;
                }

                @Override
                public void requestFailed(int errorType, Object errorObj) {
                    // On failure only the indicator is cleared, and the Intent-supplied share
                    // values stay in place.
                    dismissLoadingFrame();
                }
            });
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int id = view.getId();
        if (id == R.id.ll_search) {
            // Each branch reports its own event code only when user info exists and its style is
            // 2. The navigation or share that follows happens either way.
            if (App.getUserInfo() != null && App.getUserInfo().style == 2) {
                StatReporter.getInstance().checkEmpty("gP_2.1.1.1");
            }
            Intent intent = new Intent(mContext, SearchFriendsAct.class);
            startActivity(intent);
        } else if (id == R.id.ll_wechat_invite) {
            if (App.getUserInfo() != null && App.getUserInfo().style == 2) {
                StatReporter.getInstance().checkEmpty("gP_2.1.1.2");
            }

            // This row does not share directly. It opens a dialog listing inviteLabels, and the
            // share runs later in ShareChannelListener once an option is chosen.
            SetOrCancelTopDialog wechatShareDialog = SetOrCancelTopDialog
                .newInstance(mContext, new ShareChannelListener());
            wechatShareDialog.setOptions(inviteLabels);
            wechatShareDialog.showDialog(getSupportFragmentManager(), "add_friend");
        } else if (id == R.id.ll_QQ_invite) {
            if (App.getUserInfo() != null && App.getUserInfo().style == 2) {
                StatReporter.getInstance().checkEmpty("gP_2.1.1.3");
            }
            // The fields are read at tap time, so this picks up the server values if loadShareInfo
            // has already succeeded.
            ShareBean bean = new ShareBean();
            bean.platform = "QQ";
            bean.title = shareTitle;
            bean.content = shareContent;
            bean.thumb_pic = shareLogo;
            bean.share_url = shareUrl;

            ShareHelper.getInstance(mContext).share(mContext, bean);
        } else if (id == R.id.ll_txl_invite) {
            if (App.getUserInfo() != null && App.getUserInfo().style == 2) {
                StatReporter.getInstance().checkEmpty("gP_2.1.1.4");
            }
            Intent intent = new Intent(mContext, PhoneContactAct.class);
            startActivity(intent);
        }
    }

    /**
     * Maps the dialog choice to a platform name and shares the activity's share fields. As an
     * inner class it reads them when onSelect runs, not when the dialog was created.
     */
    public class ShareChannelListener implements OnSelectListener {
        @Override
        public void onSelect(int which) {
            // Index 0 gives "WechatMoments" and 1 gives "Wechat". Any other index leaves the
            // platform as an empty string.
            String platform = "";
            if (which == 0) {
                platform = "WechatMoments";
            } else if (which == 1) {
                platform = "Wechat";
            }
            ShareBean bean = new ShareBean();
            bean.platform = platform;
            bean.title = shareTitle;
            bean.content = shareContent;
            bean.thumb_pic = shareLogo;
            bean.share_url = shareUrl;

            ShareHelper.getInstance(mContext).share(mContext, bean);
        }
    }
}
