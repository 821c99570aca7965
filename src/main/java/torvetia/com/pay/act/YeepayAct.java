package torvetia.com.pay.act;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.torritra.wisdomtree.R;

import net.torritra.utils.base.BaseFragAct;

import torvetia.com.pay.callback.PayCallback;

/**
 * 易宝网页支付：把请求数据 POST 到支付地址，页面跳到结果地址即支付完成；未到结果页就关闭视为未支付
 */
public class YeepayAct extends BaseFragAct {
    private static PayCallback payCallback;

    private WebView webView;
    private ProgressBar progressBar;
    private String resultUrl;
    private boolean reported;

    public static void start(Context context, String postData, String payUrl, String resultUrl, String title,
                             PayCallback callback) {
        open(context, YeepayAct.class, postData, payUrl, resultUrl, title, callback);
    }

    static void open(Context context, Class<?> page, String postData, String payUrl, String resultUrl, String title,
                     PayCallback callback) {
        payCallback = callback;
        Intent intent = new Intent(context, page);
        intent.putExtra("post_data", postData);
        intent.putExtra("pay_url", payUrl);
        intent.putExtra("result_url", resultUrl);
        intent.putExtra("title", title);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void startYeepay(Context context, String postData, String payUrl, String resultUrl, String title,
                                   PayCallback callback) {
        start(context, postData, payUrl, resultUrl, title, callback);
    }

    public static void startPay(Context context, String postData, String payUrl, String resultUrl, String title,
                                PayCallback callback) {
        start(context, postData, payUrl, resultUrl, title, callback);
    }

    @Override
    public boolean titleBarVisible() {
        return true;
    }

    @Override
    public int contentView() {
        return R.layout.act_yeepay;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        initTitleBar(intent.getStringExtra("title"), true);
        resultUrl = intent.getStringExtra("result_url");
        progressBar = (ProgressBar) findViewById(R.id.pb_yeepay);
        webView = (WebView) findViewById(R.id.wv_yeepay);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                progressBar.setVisibility(View.VISIBLE);
                // 到达结果页即支付完成
                if (!TextUtils.isEmpty(resultUrl) && url != null && url.startsWith(resultUrl)) {
                    report(true);
                    finish();
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                progressBar.setVisibility(View.GONE);
            }
        });
        String postData = intent.getStringExtra("post_data");
        if (postData == null) {
            webView.loadUrl(intent.getStringExtra("pay_url"));
        } else {
            webView.postUrl(intent.getStringExtra("pay_url"), postData.getBytes());
        }
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void finish() {
        report(false);
        super.finish();
    }

    private void report(boolean success) {
        if (!reported) {
            reported = true;
            if (payCallback != null) {
                payCallback.payback(success);
                payCallback = null;
            }
        }
    }
}
