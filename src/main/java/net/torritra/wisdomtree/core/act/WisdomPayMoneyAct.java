/*
 * Shows the amount of an order already created elsewhere and lets the user pay it through one of
 * the server-listed methods: Yeepay, WeChat or Alipay. onCreate copies the order fields from the
 * GenerateOrderResult extra, registers this activity as the static payCallback and loads the
 * method list; tapping a row picks the route by the row's pid. Each route ends in an external pay
 * screen that reports back through payback, which on success opens returnPage in WebViewDetailAct
 * and closes this screen. Leaving by the back button or back key goes through a confirm dialog
 * whose cancel branch opens returnUrl instead.
 */
package net.torritra.wisdomtree.core.act;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import torvetia.com.pay.act.YeepayAct;
import torvetia.com.pay.callback.PayCallback;

import com.google.gson.Gson;
import com.torritra.wisdomtree_pay.PayActivity;
import com.torritra.wisdomtree_pay.WXPayEntryBaseActivity;
import com.torritra.wisdomtree_pay.zhifubao.PayDemoActivity;

import java.util.HashMap;

import net.torritra.utils.ScreenUtils;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.adapter.OrderPayAdapter;
import net.torritra.wisdomtree.core.base.BaseFragAct;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.dialog.YesNoDialogV2;
import net.torritra.wisdomtree.core.callback.OkCancelListener;
import net.torritra.wisdomtree.core.utils.ActivityLauncher;
import net.torritra.wisdomtree.core.utils.UserSessionManager;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.BaseRequestBuilder;
import net.torritra.wisdomtree.net.bean.GenerateOrderResult;
import net.torritra.wisdomtree.net.bean.OrderPayListRequest;
import net.torritra.wisdomtree.net.bean.OrderPayListResult;
import net.torritra.wisdomtree.net.bean.OrderPayWeChatRequest;
import net.torritra.wisdomtree.net.bean.OrderPayYeePayRequest;
import net.torritra.wisdomtree.net.bean.WXPayResult;
import net.torritra.wisdomtree.net.bean.ZhiFuBaoPayResult;

/**
 * Implements PayCallback so the Yeepay, WeChat and Alipay screens all report to the same payback.
 */
public class WisdomPayMoneyAct extends BaseFragAct implements PayCallback {
    private TextView payMoneyView;
    private ListView payWayList;
    private OrderPayAdapter payWayAdapter;
    private String outTradeNo;
    /**
     * Amount in the order's own unit; the WeChat and Alipay requests send it as is, while the
     * Yeepay request sends it times 100.
     */
    private double payMoney;
    private String payDesc;
    private String returnUrl;
    private String title;
    private String returnPage;
    private int payType;

    @Override
    public int contentView() {
        return R.layout.wisdom_pay_money_main;
    }

    @Override
    public boolean titleBarVisible() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitleBar(R.string.confirm_payment, R.drawable.icon_back);

        Bundle bundle = getIntent().getExtras();
        // Requires the extras to hold a GenerateOrderResult under "orderResult"; without it the
        // field reads below fail.
        GenerateOrderResult result = (GenerateOrderResult) bundle.getSerializable("orderResult");

        payMoneyView = (TextView) findViewById(R.id.tv_pay_money);
        payWayList = (ListView) findViewById(R.id.lv_pay_way);
        payWayAdapter = new OrderPayAdapter(mContext);
        payWayList.setAdapter(payWayAdapter);
        // Static hook on the WeChat base activity; it keeps pointing at this instance until
        // something else assigns it.
        WXPayEntryBaseActivity.payCallback = this;
        payMoney = result.pay_money;
        outTradeNo = result.out_trade_no;
        payDesc = result.title;

        // For example pay_money 12.5 shows as "￥ 12.5"; the double uses Java's default string
        // form, so 10 shows as "10.0".
        payMoneyView.setText("￥ " + payMoney);
        returnUrl = result.return_url;
        title = result.title;
        returnPage = result.return_page;
        payType = result.pay_type;
        payWayList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                OrderPayListResult.OrderPay pay = payWayAdapter.getPay(position);
                // pid 1 and 2 both go through Yeepay and differ only in the pay_type string sent;
                // 4 is WeChat, 5 is Alipay, and any other pid does nothing.
                if (pay.pid == 1 || pay.pid == 2) {
                    String payStr = "";
                    if (pay.pid == 1) {
                        payStr = "1";
                    } else if (pay.pid == 2) {
                        payStr = "2";
                    }
                    //易宝支付
                    String reqData = "";
                    try {
                        // The Yeepay request is wrapped: after initUUID, the order JSON is passed
                        // to buildData and the whole builder is serialized into reqData.
                        BaseRequestBuilder builder = new BaseRequestBuilder();
                        builder.initUUID(mContext);
                        OrderPayYeePayRequest request = new OrderPayYeePayRequest();
                        request.user_id = App.getUserInfo().user_id;
                        // Scaled by 100, so 12.5 becomes 1250.0; the value stays a double and is
                        // not rounded.
                        request.pay_money = payMoney * 100;
                        request.pay_desc = payDesc;
                        request.mac = ScreenUtils.getMacAddress(mContext);
                        request.out_trade_no = outTradeNo;
                        request.pay_type = payStr;
                        request.type = payType;
                        builder.buildData(mContext, new Gson().toJson(request));
                        reqData = new Gson().toJson(builder);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    String paySuccessUrl = ApiUrls.PAY_SUCCESS_URL;
                    String payFailureUrl = ApiUrls.PAY_FAILURE_URL;
                    // This activity is passed as the callback, so Yeepay's outcome also arrives in
                    // payback.
                    YeepayAct.startYeepay(mContext, reqData, paySuccessUrl, payFailureUrl, " ", WisdomPayMoneyAct.this);
                } else if (pay.pid == 4) {
                    //微信支付
                    payByWeChat();
                } else if (pay.pid == 5) {
                    //支付宝支付
                    payByAlipay();
                }
            }
        });
        loadPayList();
    }

    /**
     * Fills the adapter with the methods the server offers for this user; a failure only removes
     * the loading frame, which leaves the list empty.
     */
    public void loadPayList() {
        if (UserSessionManager.getInstance().checkLogin(mContext)) {
            showLoadingFrame(LOADING_FRAME_LOADING);
            OrderPayListRequest request = new OrderPayListRequest();
            request.user_id = App.getUserInfo().user_id;
            HttpRequester.getInstance().sendJson(mContext, ApiUrls.ORDER_PAY_LIST, request, OrderPayListResult.class,
                new ResponseCallback<OrderPayListResult>() {
                    @Override
                    public void onSuccess(OrderPayListResult result) {
                        dismissLoadingFrame();
                        payWayAdapter.setPayList(result.items);
                        payWayAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure(int errorType, Object error) {
                        dismissLoadingFrame();
                    }
                }
            );
        }
    }

    /**
     * Asks the server for WeChat prepay data; the order is paid only after the external WeChat
     * screen reports back through payback.
     */
    public void payByWeChat() {
        if (UserSessionManager.getInstance().checkLogin(mContext)) {
            showLoadingFrame(LOADING_FRAME_POST);
            OrderPayWeChatRequest request = new OrderPayWeChatRequest();
            request.pay_desc = payDesc;
            request.pay_money = payMoney;
            request.user_id = App.getUserInfo().user_id;
            request.mac = ScreenUtils.getMacAddress(mContext);
            request.out_trade_no = outTradeNo;
            request.type = payType;
            HttpRequester.getInstance().sendJson(mContext, ApiUrls.ORDER_PAY_WECHAT, request, WXPayResult.class,
                new ResponseCallback<WXPayResult>() {
                    @Override
                    public void onSuccess(WXPayResult payResult) {
                        dismissLoadingFrame();
                        // retcode 0 means the server returned prepay data. Its fields are copied
                        // into the map PayActivity takes, and the amount goes as a string with a
                        // trailing space, so 12.5 becomes "12.5 ". Any other code toasts retmsg
                        // and stays here.
                        if (payResult.retcode == 0) {
                            HashMap map = new HashMap<>();
                            map.put("appid", payResult.appid);
                            map.put("noncestr", payResult.noncestr);
                            map.put("Package", payResult.Package);
                            map.put("timestamp", payResult.timestamp);
                            map.put("prepayid", payResult.prepayid);
                            map.put("parterid", payResult.parterid);
                            map.put("sign", payResult.sign);

                            PayActivity.startWeChatPay(payMoney + " ", mContext, map);
                        } else {
                            Toast.makeText(mContext, payResult.retmsg, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(int errorType, Object error) {
                        dismissLoadingFrame();
                    }
                }
            );
        }
    }

    /**
     * Sends the same request fields as the WeChat route to the Alipay endpoint;
     * PayDemoActivity.payCallback is set before the call so the Alipay screen can report to this
     * instance.
     */
    public void payByAlipay() {
        if (UserSessionManager.getInstance().checkLogin(mContext)) {
            showLoadingFrame(LOADING_FRAME_POST);
            PayDemoActivity.payCallback = this;
            OrderPayWeChatRequest request = new OrderPayWeChatRequest();
            request.pay_desc = payDesc;
            request.pay_money = payMoney;
            request.user_id = App.getUserInfo().user_id;
            request.mac = ScreenUtils.getMacAddress(mContext);
            request.out_trade_no = outTradeNo;
            request.type = payType;
            HttpRequester.getInstance().sendJson(mContext, ApiUrls.ORDER_PAY_ALIPAY, request, ZhiFuBaoPayResult.class,
                new ResponseCallback<ZhiFuBaoPayResult>() {
                    @Override
                    public void onSuccess(ZhiFuBaoPayResult result) {
                        dismissLoadingFrame();
                        // The notify_url from the server is always replaced with the client's
                        // ALIPAY_NOTIFY_URL before the map is built.
                        result.notify_url = ApiUrls.ALIPAY_NOTIFY_URL;
                        if (result != null) {
                            HashMap<String, String> map = new HashMap<String, String>();
                            map.put("partner", result.partner);
                            map.put("seller_id", result.seller_id);
                            map.put("out_trade_no", result.out_trade_no);
                            map.put("body", result.body);
                            map.put("subject", result.subject);
                            map.put("total_fee", result.total_fee);
                            map.put("notify_url", result.notify_url);
                            map.put("private_key", result.private_key);
                            // The map carries the server's order fields under the key names given
                            // here, and this activity is passed as the callback.
                            PayDemoActivity.startAlipay(map, mContext, WisdomPayMoneyAct.this);
                        }
                    }

                    @Override
                    public void onFailure(int errorType, Object error) {
                        dismissLoadingFrame();
                    }
                }
            );
        }
    }

    @Override
    public void payback(boolean isSuccess) {
        if (isSuccess) {
            BundleParamsBean param = new BundleParamsBean();
            param.addParam("web_url", returnPage);
            param.addParam("web_title", "订单成功");
            ActivityLauncher.startActivityWithParams(mContext, WebViewDetailAct.class, param);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.btn_left) {
            // The back button never leaves directly; ok() keeps the user here, and only cancel()
            // opens returnUrl and finishes.
            YesNoDialogV2.create(getString(R.string.noti_title),
                getString(R.string.abandon_pay_hint),
                getString(R.string.abandon_pay),
                getString(R.string.continue_pay),
                new OkCancelListener() {
                    @Override
                    public void ok() {

                    }

                    @Override
                    public void cancel() {
                        BundleParamsBean param = new BundleParamsBean();
                        param.addParam("web_url", returnUrl);
                        ActivityLauncher.startActivityWithParams(mContext, WebViewDetailAct.class, param);
                        finish();
                    }
                }
            ).showDialog(getSupportFragmentManager(), "");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Treats the back key like the title back button and returns true, so the default back
        // handling, which would finish the activity, never runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            YesNoDialogV2.create(getString(R.string.noti_title),
                getString(R.string.abandon_pay_hint),
                getString(R.string.abandon_pay),
                getString(R.string.continue_pay),
                new OkCancelListener() {
                    @Override
                    public void ok() {

                    }

                    @Override
                    public void cancel() {
                        BundleParamsBean param = new BundleParamsBean();
                        param.addParam("web_url", returnUrl);
                        ActivityLauncher.startActivityWithParams(mContext, WebViewDetailAct.class, param);
                        finish();
                    }
                }
            ).showDialog(getSupportFragmentManager(), "");
            return true;
        }
        // Other keys keep their default handling.
        return super.onKeyDown(keyCode, event);
    }
}
