/*
 * Shows a created order and lets the user pay it through one of two channels. initViews reads the
 * OrderPayInfobean that OrderPerfectedAct puts under the "OrderPerfectBean" extra, keeps its
 * orderId and fills the summary views. Tapping a channel row updates payChannel. The pay button
 * sends orderId and payChannel to the pay-order endpoint, and the payChannel in the reply decides
 * whether the Weixin or the Alipay launcher starts. Both launchers report back through payback.
 * Only a success triggers an order query, and when that query returns data the success screen
 * opens and this page closes, along with any open MyOrderAct.
 */
package net.torritra.wisdomtree.parent.session;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torritra.wisdomtree.R;
import com.torritra.wisdomtree_pay.PayActivity;
import com.torritra.wisdomtree_pay.WXPayEntryBaseActivity;
import com.torritra.wisdomtree_pay.zhifubao.PayDemoActivity;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.HashMap;

import torvetia.com.pay.callback.PayCallback;
import net.torritra.utils.image.ImageLoaderHelper;
import net.torritra.utils.image.ImageOptions;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.analytics.StatReporter;
import net.torritra.wisdomtree.core.base.BaseFragAct;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.GetOrderRequest;
import net.torritra.wisdomtree.net.bean.GetOrderResult;
import net.torritra.wisdomtree.net.bean.OrderPayInfobean;
import net.torritra.wisdomtree.net.bean.PayOrderRequest;
import net.torritra.wisdomtree.net.bean.PayOrderResult;
import net.torritra.wisdomtree.net.bean.WXPayResult;
import net.torritra.wisdomtree.parent.common.ParentApiUrls;

/**
 * 订单付款页面
 */
public class OrderPayAct extends BaseFragAct implements PayCallback {
    private ImageView actPicView;// 活动图片
    private TextView actTitleView;// 活动标题
    private TextView infoView;// 活动详情
    private TextView priceView;// 活动价格
    private TextView numView;// 活动数量
    private TextView totalPriceView;// 总价(结算价格)

    private ImageView weixinIconView;// 微信图标符号
    private ImageView alipayIconView;// 支付宝图标符号
    private Button payButton;
    private LinearLayout weixinLayout;// 微信支付按钮区域
    private LinearLayout alipayLayout;// 支付宝支付按钮区域

    /**
     * Order id from the incoming extra; both the pay request and the result query reuse it.
     */
    private String orderId;

    /**
     * Indexes that the two channel rows pass to selectChannel; any other index leaves the
     * selection unchanged.
     */
    private final int weixinIndex = 0;// 微信支付
    private final int alipayIndex = 1;// 支付宝支付
    /**
     * Channel strings sent to the server. requestPay compares the reply only against
     * weixinChannel, so every other returned value takes the Alipay path.
     */
    private final String weixinChannel = "Weixin_mobile";
    private final String alipayChannel = "Alipay_mobile";
    /**
     * Holds the channel string sent with the pay request; selectChannel only ever sets it to
     * weixinChannel or alipayChannel.
     */
    private String payChannel;// 支付渠道

    @Override
    public int contentView() {
        return R.layout.act_order_pay;
    }

    @Override
    public boolean titleBarVisible() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initTitleBar(R.string.zhifu_title, true);

        initData();
        initViews();
        StatReporter.getInstance().reportEvent("XiaoXi-QinZiFuWu-ZhiFuDingDan-P", "load");
        // This runs after initViews, so a pay tap before any row is chosen sends the Weixin
        // channel.
        payChannel = weixinChannel;
    }

    private void initData() {

    }

    private void initViews() {
        actPicView = (ImageView) this.findViewById(R.id.iv_act_pic);
        weixinIconView = (ImageView) this.findViewById(R.id.iv_weixn);
        alipayIconView = (ImageView) this.findViewById(R.id.iv_zhifubao);
        actTitleView = (TextView) this.findViewById(R.id.tv_act_title);
        infoView = (TextView) this.findViewById(R.id.tv_info);
        priceView = (TextView) this.findViewById(R.id.tv_price);
        numView = (TextView) this.findViewById(R.id.tv_num);
        totalPriceView = (TextView) this.findViewById(R.id.tv_totle_prices);
        payButton = (Button) findViewById(R.id.btn_pay);
        weixinLayout = (LinearLayout) this.findViewById(R.id.ll_weixn);
        alipayLayout = (LinearLayout) this.findViewById(R.id.ll_zhifubao);

        payButton.setOnClickListener(this);
        weixinLayout.setOnClickListener(this);
        alipayLayout.setOnClickListener(this);

        // The extra is a precondition: it is dereferenced at once, so callers must put an
        // OrderPayInfobean under this key.
        Intent intent = getIntent();
        OrderPayInfobean orderInfo = (OrderPayInfobean) intent.getSerializableExtra("OrderPerfectBean");
        orderId = orderInfo.orderId;

        ImageLoaderHelper.displayImage(actPicView, orderInfo.activityPhoto,
                ImageOptions.getInstance().getOptionsWithResourceAndDisplayer(R.drawable.thumbnail_default_bg, new SimpleBitmapDisplayer()), null);
        actTitleView.setText(orderInfo.activityTitle);
        infoView.setText(orderInfo.activityDesc);
        // Prices are shown as the strings the previous screen formatted; for example, totalPrice
        // "59.70" is displayed as "总价:  ¥59.70".
        priceView.setText("¥" + orderInfo.specialPrice);
        numView.setText("x" + orderInfo.orderNum);
        totalPriceView.setText("总价:  ¥" + orderInfo.totalPrice);
    }

    @Override
    public void onClick(View v) {
        // The base class sees every click first; the switch then handles only the two channel rows
        // and the pay button.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ll_weixn:
                selectChannel(weixinIndex);
                break;
            case R.id.ll_zhifubao:
                selectChannel(alipayIndex);
                break;
            case R.id.btn_pay:// 发起支付
                StatReporter.getInstance().reportEvent("XiaoXi-QinZiFuWu-ZhiFuDingDan-QueRenZhiFu", "click");
                requestPay();
                break;
        }
    }

    /**
     * 选择支付方式
     */
    private void selectChannel(int index) {
        // Swaps the selected and unselected backgrounds on the two icons and records the matching
        // channel string, so the icons and payChannel stay in step.
        if (index == weixinIndex) {// 微信支付
            weixinIconView.setBackgroundResource(R.drawable.btn_selected);
            alipayIconView.setBackgroundResource(R.drawable.btn_not_selected);
            payChannel = weixinChannel;
        } else if (index == alipayIndex) {
            weixinIconView.setBackgroundResource(R.drawable.btn_not_selected);
            alipayIconView.setBackgroundResource(R.drawable.btn_selected);
            payChannel = alipayChannel;
        }
    }

    /**
     * 发起支付
     */
    private void requestPay() {
        // The request carries the current user's id, the stored order id and whichever channel is
        // selected at tap time.
        PayOrderRequest params = new PayOrderRequest();
        params.userId = App.getUserInfo().user_id;
        params.orderId = orderId;
        params.payChannel = payChannel;

        HttpRequester.getInstance().sendJson(mContext, ParentApiUrls.payOrderUrl, params, PayOrderResult.class, new ResponseCallback<PayOrderResult>() {

            @Override
            public void onRequestSucceed(PayOrderResult result) throws Exception {
                // The loading frame is dismissed on both success and failure. A failed request
                // leaves the page as it is, so the user can tap pay again.
                dismissLoadingFrame();
                if (result != null && result.data != null) {
                    // Routing follows the channel the server echoes back, not the local payChannel
                    // field. For Alipay, only alipay_url is passed on.
                    if (result.data.payChannel.equals(weixinChannel)) {
                        startWeixinPay(result);
                    } else {
                        startAlipayPay(result.data.alipay_url);
                    }
                }
            }

            @Override
            public void onRequestFailed(int errorType, Object errorMsg) {
                dismissLoadingFrame();
            }
        });
    }

    /**
     * 开始微信支付
     */
    private void startWeixinPay(PayOrderResult result) {
        WXPayResult params = new WXPayResult();
        params.appid = result.data.weixin_appid;
        params.noncestr = result.data.weixin_noncestr;
        params.Package = result.data.weixin_package;
        params.timestamp = result.data.weixin_timestamp;
        params.prepayid = result.data.weixin_prepayid;
        params.partnerid = result.data.weixin_partnerid;
        params.parterid = result.data.weixin_partnerid;
        params.sign = result.data.weixin_sign;

        // The map carries the launch values under these keys, including "Package" and "parterid",
        // and it is the map that PayActivity.startPay receives.
        HashMap params1 = new HashMap();
        params1.put("appid", result.data.weixin_appid);
        params1.put("noncestr", result.data.weixin_noncestr);
        params1.put("Package", result.data.weixin_package);
        params1.put("timestamp", result.data.weixin_timestamp);
        params1.put("prepayid", result.data.weixin_prepayid);
        params1.put("parterid", result.data.weixin_partnerid);
        params1.put("sign", result.data.weixin_sign);

        // The static callback is assigned before the pay screen starts, so the Weixin entry
        // activity that reads it can report to payback. The field keeps a reference to this
        // activity.
        WXPayEntryBaseActivity.payCallback = this;
        PayActivity.startPay(mContext, params1);
    }

    /**
     * 开始支付宝支付
     */
    private void startAlipayPay(String data) {
        // The Alipay helper receives this activity as its callback and reports through the same
        // payback method as the Weixin path.
        PayDemoActivity.pay(data, mContext, this);
    }

    @Override
    public void payback(boolean isSuccess) {
        // An unsuccessful outcome does nothing here and leaves the user on this page. A success is
        // checked against the server with a fresh order query.
        if (isSuccess) {// 发送查询支付结果接口
            queryPayResult();
        }
    }

    /**
     * 查询支付结果
     */
    private void queryPayResult() {
        // Queries the same order id that was just paid.
        GetOrderRequest params = new GetOrderRequest();
        params.userId = App.getUserInfo().user_id;
        params.orderId = orderId;

        HttpRequester.getInstance().sendJson(mContext, ParentApiUrls.getOrderUrl, params, GetOrderResult.class, new ResponseCallback<GetOrderResult>() {

            @Override
            public void onRequestSucceed(GetOrderResult result) throws Exception {
                dismissLoadingFrame();
                // Only a reply with data moves on; an empty reply or a failure keeps this page
                // open.
                if (result != null && result.data != null) {
                    // MyOrderAct is closed through its static instance when one exists, so going
                    // back from the success screen does not land on it.
                    if (MyOrderAct.instance != null) {
                        MyOrderAct.instance.finish();
                    }

                    Intent intent1 = new Intent(OrderPayAct.this, ApplySuccessActivity.class);
                    // ApplySuccessActivity receives the order data from this query, not from the
                    // pay reply.
                    intent1.putExtra("SuccessOrderBean", result.data);
                    startActivity(intent1);

                    // Finishing after startActivity removes the pay page, so going back from the
                    // success screen does not return here.
                    finish();
                }
            }

            @Override
            public void onRequestFailed(int errorType, Object errorMsg) {
                dismissLoadingFrame();
            }
        });
    }
}
