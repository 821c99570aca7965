/*
 * Decodes a QR code from an image file with QrDecoder and ZXing's ResultParser, then reports
 * through ScanCallback. Plain text goes straight to onScanText. Text starting with "http" is first
 * sent to the CHECK_URL endpoint by checkUrl, and the response decides which callback fires. An
 * image that cannot be decoded reports empty text and then onScanFailed(null).
 */
package net.torritra.wisdomtree.core.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.ResultParser;

import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.barcode.bitmap.BitmapLoader;
import net.torritra.wisdomtree.core.barcode.decode.QrDecoder;
import net.torritra.wisdomtree.core.bean.CheckUrlRequest;
import net.torritra.wisdomtree.core.bean.CheckUrlResult;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;

public class QrCodeScanner {

	/*
	 * 扫描二维码图片，解析出信息和链接，如果是链接则再进行检测。
	 */
	public static void scanQrCode(final Context context, final String path, final ScanCallback callback) {

		// Loading and decoding run on a new thread, so callbacks fired directly from here arrive
		// off the UI thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = BitmapLoader.load(path);
				QrDecoder mQR = new QrDecoder(context);
				Result result = mQR.decode(bitmap);
				if(result != null) {
					ParsedResult parsedResult = ResultParser.parseResult(result);
					// The ParsedResult's string form is used both for the link test and as the
					// text passed on.
					String text = parsedResult.toString();
					// Text beginning with "http" goes to the server check first.
					if(text.startsWith("http")) {
						checkUrl(text, callback);
					} else {
						if (callback != null) {
							callback.onScanText(text);
						}
					}
				} else {
					if (callback != null) {
						// On failure both callbacks fire in this order, so a receiver must not
						// treat the empty onScanText as a success.
						callback.onScanText("");
						callback.onScanFailed(null);
					}
				}
			}
		}).start();
	}

	/**
	 * The result of the check is reported through onScanFailed: code "000" passes its data and a
	 * failed request passes null; any other code passes the link to onScanText.
	 */
	private static void checkUrl(final String url, final ScanCallback callback) {

		// The link is posted with showFailMsg false and needAES true, and the response is parsed
		// as CheckUrlResult.
		CheckUrlRequest request = new CheckUrlRequest();
		request.targetUrl = ApiUrls.CHECK_URL;
		request.showFailMsg = false;
		request.needAES = true;
		request.link = url;

		HttpRequester.getInstance().sendPost(App.getInstance(), request, new ResponseCallback<CheckUrlResult>() {
			@Override
			public void onSuccess(CheckUrlResult result) {

				if (TextUtils.equals(result.code, "000")) {
					if (callback != null) {
						callback.onScanFailed(result.data);
					}
				} else if (callback != null) {
					callback.onScanText(url);
				}
			}

			@Override
			public void onFailure(int failedCode, Object message) {

				if (callback != null) {
					callback.onScanFailed(null);
				}
			}
		});
	}

	public interface ScanCallback {

		void onScanText(String url);
		void onScanFailed(CheckUrlResult.limitInfo limitInfo);
	}
}
