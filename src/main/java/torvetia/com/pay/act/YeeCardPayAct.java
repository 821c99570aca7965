package torvetia.com.pay.act;

import android.content.Context;
import android.net.Uri;

import torvetia.com.pay.callback.PayCallback;

/**
 * 易宝点卡支付：打开服务器的点卡支付页（带用户和返回地址），返回到 backUrl 即支付完成
 */
public class YeeCardPayAct extends YeepayAct {

    public static void start(Context context, int userId, String notifyUrl, String backUrl, String title,
                             PayCallback callback) {
        String url = Uri.parse(notifyUrl).buildUpon()
                .appendQueryParameter("user_id", String.valueOf(userId))
                .appendQueryParameter("back_url", backUrl)
                .build().toString();
        open(context, YeeCardPayAct.class, null, url, backUrl, title, callback);
    }
}
