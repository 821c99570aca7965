package com.torritra.wisdomtree_pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;

/**
 * 微信支付：带上服务器下发的预支付参数（appid、partnerid、prepayid、noncestr、timestamp、package、sign）
 * 交给微信客户端。本构建没有微信支付 SDK，订单交不出去，按未支付返回。
 */
public class PayActivity extends Activity {

    /** 微信客户端的答复（0 为已支付）：只有测试代替微信客户端设置（反射），用一次即恢复；默认没有微信，未支付 */
    private static int clientAnswer = WXPayEntryBaseActivity.ERR_UNSUPPORT;

    public static void startPay(Context context, Map params) {
        startPay("", context, params);
    }

    public static void startPay(String amount, Context context, Map params) {
        Intent intent = new Intent(context, PayActivity.class);
        intent.putExtra("amount", amount);
        intent.putExtra("params", params == null ? new HashMap() : new HashMap(params));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void startWeChatPay(Context context, Map params) {
        startPay("", context, params);
    }

    public static void startWeChatPay(String amount, Context context, Map params) {
        startPay(amount, context, params);
    }

    public static void startWeChatPayWithAmount(String amount, Context context, Map params) {
        startPay(amount, context, params);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int answer = clientAnswer;
        clientAnswer = WXPayEntryBaseActivity.ERR_UNSUPPORT;
        if (answer == WXPayEntryBaseActivity.ERR_UNSUPPORT) {
            Toast.makeText(this, "未安装微信或微信版本过低", Toast.LENGTH_SHORT).show();
            WXPayEntryBaseActivity.deliver(answer);
        } else {
            // 微信客户端按 应用包名.wxapi.WXPayEntryActivity 回调结果
            startActivity(new Intent().setClassName(this, getPackageName() + ".wxapi.WXPayEntryActivity")
                    .putExtra(WXPayEntryBaseActivity.EXTRA_ERR_CODE, answer));
        }
        finish();
    }
}
