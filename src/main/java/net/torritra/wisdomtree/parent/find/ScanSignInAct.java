/*
 * Routes a QR code decoded by CaptureActivity. A URL whose query holds circle_id opens that circle
 * after its info is fetched; otherwise a URL with the attendance link prefix and an alia value
 * opens ScanSelectChildrenAct with that alias and closes the scanner; anything else goes to the
 * base class handler. circle_id is checked first, so it wins even on an attendance link.
 */
package net.torritra.wisdomtree.parent.find;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.zxing.Result;

import java.util.HashMap;
import java.util.Map;

import net.torritra.wisdomtree.core.barcode.CaptureActivity;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.circle_common.bean.CircleInfoRequest;
import net.torritra.wisdomtree.core.circle_common.bean.CircleInfoResult;
import net.torritra.wisdomtree.core.sensorsanalytics.SCHelperUtil;
import net.torritra.wisdomtree.core.utils.ActivityLauncher;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.parent.circle.CircleMainFrg;
import net.torritra.wisdomtree.parent.common.ParentApiUrls;

/**
 * 扫码签到
 */
public class ScanSignInAct extends CaptureActivity {

    @Override
    protected void handleDecode(Result rawResult, String url) {

        // An empty decode result is ignored.
        if (!TextUtils.isEmpty(url)) {

            String circleId = parseUrlParams(url).get("circle_id");

            if (!TextUtils.isEmpty(circleId)) {
                openCircle(circleId);
            } else if (url.startsWith("http://attendance.example/n?alia=")) {
                // The text after "alia=" is the alias, e.g. "...alia=M01" gives "M01"; with
                // nothing after it, split drops the trailing empty piece, length is 1 and the
                // alias is null, so a toast asks to aim at the machine and scanning resumes after
                // 1000 ms.
                String[] split = url.split("alia=");
                String machineAlias = split.length > 1 ? split[1] : null;

                if (!TextUtils.isEmpty(machineAlias)) {
                    Intent intent = new Intent(mContext, ScanSelectChildrenAct.class);
                    intent.putExtra("alia", machineAlias);
                    startActivity(intent);
                    finish();
                } else {
                    Toast.makeText(mContext, "请对准考勤机扫描", Toast.LENGTH_SHORT).show();
                    restartPreviewAfterDelay(1000L);
                }
            } else {
                super.handleDecode(rawResult, url);
            }
        }
    }

    private void openCircle(final String circleId) {

        CircleInfoRequest circleInfoRequest = new CircleInfoRequest();
        circleInfoRequest.circle_id = circleId;

        HttpRequester.getInstance().sendJsonWithAes(mContext, ParentApiUrls.circleInfoAltUrl, circleInfoRequest,
                CircleInfoResult.class, new ResponseCallback<CircleInfoResult>() {
                    @Override
                    public void onSuccess(CircleInfoResult result) throws Exception {
                        // A null data block still opens the circle with an empty CircleInfo, and
                        // the id is always set to the scanned circleId; failures are ignored and
                        // the scanner stays open.
                        if (result != null) {
                            CircleInfoResult.CircleInfo circleInfo;
                            if (result.data == null) {
                                circleInfo = new CircleInfoResult.CircleInfo();
                            } else {
                                circleInfo = result.data;
                            }
                            circleInfo.id = circleId;

                            BundleParamsBean bundleParamsBean = new BundleParamsBean();
                            bundleParamsBean.addParam("NAME_CIRCLE_INFO", circleInfo);
                            ActivityLauncher.startActivityWithParams(ScanSignInAct.this, CircleMainFrg.class, bundleParamsBean);
                        }
                    }

                    @Override
                    public void onFailure(int errorType, Object msg) {

                    }
                }, false);
    }

    /**
     * Splits on "?", then "&", then "=": only the text between the first and second "?" is read,
     * pieces without a value are dropped and a later duplicate key overwrites an earlier one. For
     * "x?circle_id=7&a&b=1=2" the map is circle_id=7 and b=1; no URL decoding is done.
     */
    private Map<String, String> parseUrlParams(String productUrl) {
        Map<String, String> map = new HashMap<>();

        String[] split = productUrl.split("\\?");
        String paramsStr = null;
        if (split.length > 1) {
            paramsStr = split[1];
        }

        String[] param = null;
        if (paramsStr != null) {
            param = paramsStr.split("&");
        }

        if (param != null) {
            for (String str : param) {
                String[] keyValue = str.split("=");
                if (keyValue.length > 1) {
                    map.put(keyValue[0], keyValue[1]);
                }
            }
        }

        return map;
    }

    @Override
    protected void trackPageBrowse() {
        // Reports a page view under a fixed page label.
        SCHelperUtil.getInstance().track_app_browse(mContext, "考勤扫码", "", "", "", "");

    }
}
