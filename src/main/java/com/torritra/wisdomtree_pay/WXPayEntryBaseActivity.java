package com.torritra.wisdomtree_pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import torvetia.com.pay.callback.PayCallback;

/**
 * 微信支付结果页的基类：收到结果码后通知发起支付的页面（0 为已支付）并关闭
 */
public class WXPayEntryBaseActivity extends Activity {
    public static final String EXTRA_ERR_CODE = "err_code";
    /** 用户取消 */
    public static final int ERR_USER_CANCEL = -2;
    /** 微信不可用 */
    public static final int ERR_UNSUPPORT = -5;

    public static String appId;
    public static PayCallback payCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleResult(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleResult(intent);
    }

    private void handleResult(Intent intent) {
        deliver(intent.getIntExtra(EXTRA_ERR_CODE, ERR_USER_CANCEL));
        finish();
    }

    static void deliver(int errCode) {
        if (payCallback != null) {
            PayCallback callback = payCallback;
            payCallback = null;
            callback.payback(errCode == 0);
        }
    }
}
