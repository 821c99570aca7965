/*
 * Shows a grid of share targets built from two parallel resource arrays. When the view is set up,
 * it fetches the share content (title, text, image URL, link) from the server. On a tap it copies
 * that content into a ShareBean, together with the platform name for the tapped cell, and hands it
 * to ShareHelper. The response is held in shareInfo, which onItemClick reads; until the request
 * has succeeded, a tap only starts another fetch and shares nothing.
 */
package net.torritra.wisdomtree.parent.me;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvetia.plugin.sharelibrary.ShareHelper;
import com.torvetia.plugin.sharelibrary.bean.ShareBean;
import com.torvetia.publicmodule.module.CircleUrls;
import com.torvetia.publicmodule.module.bean.req.rep.ShareToFriendRep;
import com.torritra.wisdomtree.R;

import net.torritra.widget.InternalGridView;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.analytics.StatReporter;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.circle_common.bean.NewParadiseReq;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;

/**
 * 推荐给朋友
 */

public class ShareToFriendsFrg extends BaseFrg implements AdapterView.OnItemClickListener {

    private InternalGridView gridView;

    /**
     * Index-aligned with shareIcons: position i shows shareTitles[i] with shareIcons[i]. The grid
     * size is the length of this array, so both arrays must keep the same length and order.
     */
    private int[] shareTitles = {R.string.share_to_wechat, R.string.share_to_wechatmoments, R.string.share_to_qq,
            R.string.share_to_qzone};

    private int[] shareIcons = {R.drawable.icon_share_wechat, R.drawable.icon_share_wechat_friend, R.drawable
            .icon_share_qq, R.drawable.icon_share_qq_space};

    private ShareAdapter adapter;

    private ShareToFriendRep shareInfo;

    @Override
    public int contentView() {
        return R.layout.frg_share_to_friends;
    }

    @Override
    public boolean titleBarVisible() {
        return true;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        initTitleBar(R.string.share_to_friends, true);

        gridView = (InternalGridView) findViewById(R.id.igv_share_content);
        adapter = new ShareAdapter();
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
        // The request is asynchronous, so shareInfo stays null until onSuccess runs.
        loadShareInfo();
    }

    private void loadShareInfo() {
        NewParadiseReq req = new NewParadiseReq();
        // Both values come from the logged-in user info. style is sent as is_public and is also
        // the value compared with 2 in onItemClick.
        req.user_id = App.getUserInfo().user_id;
        req.is_public = App.getUserInfo().style;
        HttpRequester.getInstance().sendJsonWithAes(mContext, CircleUrls.recommendToFriendUrl, req, ShareToFriendRep
                .class, new ResponseCallback<ShareToFriendRep>() {

            @Override
            public void onFailure(final int errorType, final Object msg) {
            }

            @Override
            public void onSuccess(final ShareToFriendRep shareToFriendRep) {
                // Kept for onItemClick; each later success replaces it.
                shareInfo = shareToFriendRep;
            }
        }, false);
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        // With no share content yet, a tap only starts a new fetch, and the user must tap again
        // once it arrives.
        if (shareInfo == null) {
            loadShareInfo();
        } else {
            String platform = "";
            // The branch is chosen by the title resource at the tapped position rather than by the
            // position itself, so reordering shareTitles keeps the mapping. Example: position 2
            // gives share_to_qq and the platform string "QQ".
            int stringId = adapter.getTitleResId(position);
            if (stringId == R.string.share_to_wechat) {
                // Each branch reports a stat event only when user info exists and style equals 2,
                // with a different event id per target.
                if (App.getUserInfo() != null && App.getUserInfo().style == 2) {
                    StatReporter.getInstance().checkEmpty("gP_5.14.1");
                }
                platform = "Wechat";
            } else if (stringId == R.string.share_to_wechatmoments) {
                if (App.getUserInfo() != null && App.getUserInfo().style == 2) {
                    StatReporter.getInstance().checkEmpty("gP_5.14.2");
                }
                platform = "WechatMoments";
            } else if (stringId == R.string.share_to_qq) {
                if (App.getUserInfo() != null && App.getUserInfo().style == 2) {
                    StatReporter.getInstance().checkEmpty("gP_5.14.3");
                }
                platform = "QQ";
            } else if (stringId == R.string.share_to_qzone) {
                if (App.getUserInfo() != null && App.getUserInfo().style == 2) {
                    StatReporter.getInstance().checkEmpty("gP_5.14.4");
                } else {
                    StatReporter.getInstance().checkLength("5.7.4",1);
                }
                platform = "QZone";
            }
            // Fields map from the response: image_url becomes thumb_pic and url becomes share_url.
            ShareBean shareBean = new ShareBean();
            shareBean.platform = platform;
            shareBean.title = shareInfo.title;
            shareBean.content = shareInfo.content;
            shareBean.thumb_pic = shareInfo.image_url;
            shareBean.share_url = shareInfo.url;
            ShareHelper.getInstance(mContext).share(mContext, shareBean);
        }
    }

    /**
     * Serves the grid from the outer arrays. getItem returns the title resource id boxed as an
     * Integer, and every item id is 0.
     */
    private class ShareAdapter extends BaseAdapter {

        @Override
        public Object getItem(final int position) {
            return getTitleResId(position);
        }

        @Override
        public long getItemId(final int position) {
            return 0;
        }

        @Override
        public int getCount() {
            return shareTitles.length;
        }

        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {
            // The row is inflated without a parent, then its icon and title are filled from the
            // two arrays at the same position.
            View contentView = View.inflate(mContext, R.layout.item_share_to_friends, null);
            ImageView iconImg = (ImageView) contentView.findViewById(R.id.iv_share_icon);
            TextView titleTxt = (TextView) contentView.findViewById(R.id.tv_share_tab);

            titleTxt.setText(shareTitles[position]);
            iconImg.setImageResource(shareIcons[position]);

            return contentView;
        }

        public Integer getTitleResId(final int position) {
            return shareTitles[position];
        }
    }
}
