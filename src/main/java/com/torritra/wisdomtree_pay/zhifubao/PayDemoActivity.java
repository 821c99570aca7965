package com.torritra.wisdomtree_pay.zhifubao;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;

import torvetia.com.pay.callback.PayCallback;

/**
 * 支付宝支付：订单参数（partner、seller_id、out_trade_no、subject、body、total_fee、notify_url）
 * 或服务器签好的订单串交给支付宝。本构建没有支付宝 SDK，按未支付返回。
 */
public class PayDemoActivity extends Activity {
    public static PayCallback payCallback;

    public static void startPay(Map params, Context context, PayCallback callback) {
        open(context, params, null, callback);
    }

    public static void startAlipay(Map params, Context context, PayCallback callback) {
        open(context, params, null, callback);
    }

    public static void startAliPay(Map params, Context context, PayCallback callback) {
        open(context, params, null, callback);
    }

    public static void pay(String orderInfo, Context context, PayCallback callback) {
        open(context, null, orderInfo, callback);
    }

    public static void startPay(String orderInfo, Context context, PayCallback callback) {
        open(context, null, orderInfo, callback);
    }

    public static void startAliPayWithUrl(String orderInfo, Context context, PayCallback callback) {
        open(context, null, orderInfo, callback);
    }

    private static void open(Context context, Map params, String orderInfo, PayCallback callback) {
        payCallback = callback;
        Intent intent = new Intent(context, PayDemoActivity.class);
        if (params != null) {
            intent.putExtra("params", new HashMap(params));
        }
        intent.putExtra("order_info", orderInfo);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Toast.makeText(this, "支付宝不可用，支付未完成", Toast.LENGTH_SHORT).show();
        if (payCallback != null) {
            PayCallback callback = payCallback;
            payCallback = null;
            callback.payback(false);
        }
        finish();
    }
}
