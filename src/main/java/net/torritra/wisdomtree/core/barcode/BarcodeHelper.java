package net.torritra.wisdomtree.core.barcode;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.Toast;

import net.torritra.wisdomtree.core.act.WebViewDetailAct;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.bean.CheckUrlResult;
import net.torritra.wisdomtree.core.utils.ActivityLauncher;

/**
 * 打开扫码（或识别图中二维码）得到的结果：链接用网页打开，文字弹框显示
 */
public class BarcodeHelper {

    /**
     * 服务器校验过的链接
     */
    public static void openQrResult(Context context, CheckUrlResult.limitInfo limitInfo) {
        if (limitInfo == null || TextUtils.isEmpty(limitInfo.link)) {
            Toast.makeText(context, "无法识别的二维码", Toast.LENGTH_SHORT).show();
            return;
        }
        openUrl(context, limitInfo.link);
    }

    public static void openQrResult(final Context context, final String text) {
        if (TextUtils.isEmpty(text)) {
            Toast.makeText(context, "未识别到二维码", Toast.LENGTH_SHORT).show();
            return;
        }
        if (text.startsWith("http://") || text.startsWith("https://")) {
            openUrl(context, text);
            return;
        }
        new AlertDialog.Builder(context)
                .setTitle("扫描结果")
                .setMessage(text)
                .setPositiveButton("复制", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                        if (cm != null) {
                            cm.setPrimaryClip(ClipData.newPlainText("qr", text));
                            Toast.makeText(context, "已复制", Toast.LENGTH_SHORT).show();
                        }
                    }
                })
                .setNegativeButton("关闭", null)
                .show();
    }

    private static void openUrl(Context context, String url) {
        BundleParamsBean paramsBean = new BundleParamsBean();
        paramsBean.addParam("web_url", url);
        ActivityLauncher.startActivityWithParams(context, WebViewDetailAct.class, paramsBean);
    }
}
