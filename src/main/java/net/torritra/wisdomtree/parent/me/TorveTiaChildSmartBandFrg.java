/*
 * Shows an introduction page for a children's band: a looping image carousel with a title and
 * description for the current picture, plus buttons to bind a device or open a purchase web page.
 * initView binds the views, then initData reads the cached user info and requests the product
 * description from the server. On success the returned pictures feed CyclePager, which builds the
 * indicator dots, binds the images and advances every three seconds. The buy button does nothing
 * until that response is stored in productDesc. The class also has its own ViewPager page
 * callbacks and a Handler timer that share currentPosition, picsList and dotViews.
 */
package net.torritra.wisdomtree.parent.me;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torritra.wisdomtree.R;

import java.util.ArrayList;

import net.torritra.utils.Logger;
import net.torritra.utils.ListUtils;
import net.torritra.utils.image.ImageLoaderHelper;
import net.torritra.utils.image.ImageOptions;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.act.WebViewDetailAct;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.utils.ActivityLauncher;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.UserInfo;
import net.torritra.wisdomtree.parent.common.bean.GetProductDescRequest;
import net.torritra.wisdomtree.parent.common.bean.GetProductDescResult;
import net.torritra.wisdomtree.parent.common.mvp.util.ToastUtil2;
import net.torritra.wisdomtree.parent.common.widget.CyclePager;

public class TorveTiaChildSmartBandFrg extends BaseFrg implements ViewPager.OnPageChangeListener {

    private static final String logTag = TorveTiaChildSmartBandFrg.class.getSimpleName();

    /**
     * Written by onPageSelected and read by switchRunnable, which moves the pager back to this
     * page.
     */
    private int currentPosition = 0;
    private float density;
    private Handler handler = new Handler();
    private ArrayList<GetProductDescResult.Picsinfo> picsList;
    private ImageView[] dotViews = null; // 导航圆点
    private ImageView currentDot = null; // 当前圆点

    private UserInfo userInfo; // 用户信息
    private GetProductDescResult productDesc; // 手环介绍数据

    // 轮播图
    private CyclePager cyclePager;
    private TextView nameText;
    private TextView infoText;
    private LinearLayout pointerGroup;
    private Button bindButton; // 绑定手环
    private TextView buyText; // 选购手环

    /**
     * Moves the pager to currentPosition when the delay ends, but only while dot views exist.
     */
    private Runnable switchRunnable = new Runnable() {

        @Override
        public void run() {
            if (dotViews != null) {
                cyclePager.setCurrentItem(currentPosition);
            }
        }
    };

    @Override
    public int contentView() {
        return R.layout.frg_torvetia_child_smartband;
    }

    @Override
    public boolean titleBarVisible() {
        return true;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        initTitleBar(getString(R.string.torvetia_child_smartband), true);
        showTopBarBottomLine(false);

        cyclePager = (CyclePager) findViewById(R.id.adv_pager);
        nameText = (TextView) findViewById(R.id.terminal_name_tv);
        infoText = (TextView) findViewById(R.id.terminal_info_tv);
        pointerGroup = (LinearLayout) findViewById(R.id.viewGroup);
        bindButton = (Button) findViewById(R.id.btn_bind);
        buyText = (TextView) findViewById(R.id.btn_buy);
        // Both views send their clicks to onClick below, which tells them apart by view id.
        bindButton.setOnClickListener(this);
        buyText.setOnClickListener(this);

        initData();
    }

    private void initData() {
        userInfo = App.getUserInfo();
        density = mContext.getResources().getDisplayMetrics().density;
        requestProductDesc();
    }

    private void showBanner(final ArrayList<GetProductDescResult.Picsinfo> pics) {
        // Creates one indicator dot per picture in pointerGroup before the pages are bound.
        cyclePager.setupIndicator(mContext, R.drawable.bg_pointer, pointerGroup, ListUtils.size(pics));
        cyclePager.setImages(mContext, pics, R.layout.item_cycle_pager,
                new CyclePager.CycleListener() {

                    @Override
                    public void bindItemView(View view, final int position) {
                        ImageView imageView = (ImageView) view
                                .findViewById(R.id.iv_img);
                        // The tag holds the URL last loaded into this reused view. The image is
                        // loaded again only when the view is about to show a different picture, so
                        // rebinding the same picture skips the load.
                        Object tag = imageView.getTag();
                        if (tag == null
                                || !TextUtils.equals((String) tag,
                                pics.get(position).picUrl)) {
                            ImageLoaderHelper.displayImage(imageView,
                                    pics.get(position).picUrl, ImageOptions
                                            .getInstance()
                                            .getOptionsWithImage(
                                                    R.drawable.item_live_bg));
                            imageView.setTag(pics.get(position).picUrl);
                        }
                    }

                    @Override
                    public void onItemClick(int position) {
                    }

                    @Override
                    public void onPageChanged(int position) {
                        // Keeps the caption under the carousel in step with the picture on screen.
                        nameText.setText(pics.get(position).picTitle);
						infoText.setText(pics.get(position).picDesc);
                    }
                }, 6);
        // Advances the carousel every 3000 ms.
        cyclePager.startAutoPlay(3000L);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_bind:
                // Opens the binding screen and finishes the hosting activity, so pressing back
                // does not return here.
                ActivityLauncher.startActivity(mContext, AddSmartHardwareFrg.class);
                getActivity().finish();
                break;
            case R.id.btn_buy:
                // Stays inert until a description request has succeeded and stored productDesc
                // with its data.
                if (productDesc != null && productDesc.data != null) {
                    BundleParamsBean params = new BundleParamsBean();
                    params.addParam("web_url", productDesc.data.buyUrl);
                    params.addParam("web_title", "儿童手环");
                    params.addParam("noRightShow", true);
                    ActivityLauncher.startActivityWithParams(mContext, WebViewDetailAct.class, params);
                }
                break;
        }
    }

    /**
     * 获取手环介绍
     */
    private void requestProductDesc() {
        // With no cached user there is no id to send, so a toast is shown and no request or
        // loading frame follows.
        if (userInfo == null) {
            ToastUtil2.show(mContext, getString(R.string.get_userinfo_failed));
            return;
        }
        showLoadingFrame(LOADING_FRAME_LOADING);

        GetProductDescRequest getProductDesc = new GetProductDescRequest();
        getProductDesc.userId = userInfo.user_id;
        getProductDesc.childId = userInfo.child_id;

        HttpRequester.getInstance().sendJson(mContext, ApiUrls.PRODUCT_DESC, getProductDesc,
                GetProductDescResult.class, new ResponseCallback<GetProductDescResult>() {

            @Override
            public void requestSucceed(GetProductDescResult result) throws Exception {
                dismissLoadingFrame();
                // A reply without data is handled like a failure: productDesc stays null, which
                // keeps the buy button inert, and no banner is built.
                if (result == null || result.data == null) {
                    Logger.debug(logTag, "GetProductDescResult == null");
                    ToastUtil2.show(mContext, "获取信息失败");
                    return;
                }

                productDesc = result;

                // 显示界面内容
                picsList = result.data.pics;
                showBanner(picsList);
            }

            @Override
            public void requestFailed(int errorType, Object responseObject) {
                // A failed request is only logged, and the page stays without a banner or caption.
                dismissLoadingFrame();
                Logger.debug(logTag, "requestFailed: " + errorType + " error: "
                        + responseObject);
            }
        });
    }

    /**
     * 开始轮播
     */
    private void startAutoScroll() {
        // Removing any pending switch first keeps at most one queued, so repeated calls restart
        // the 3-second delay instead of stacking.
        stopAutoScroll();
        handler.postDelayed(switchRunnable, 3000L);
    }

    /**
     * 停止轮播
     */
    private void stopAutoScroll() {
        handler.removeCallbacks(switchRunnable);
    }


    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int arg0) {
        currentPosition = arg0;
        // The page index is taken modulo the picture count, so a large cyclic index maps onto a
        // real picture. For example, with 4 pictures, page 9 shows picture 1.
        int i = arg0 % picsList.size();

        dotViews[i].setBackgroundResource(R.drawable.bg_round_28d19d);
        nameText.setText(picsList.get(i).picTitle);
        infoText.setText(picsList.get(i).picDesc);
        // Every dot except the selected one gets the inactive background, so only one dot is
        // highlighted.
        for (int j = 0; j < dotViews.length; j++) {
            if (i != j) {
                dotViews[j].setBackgroundResource(R.drawable.bg_round_eee);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Each time scrolling settles, the delayed switch is scheduled again.
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            startAutoScroll();
        }
    }


}
