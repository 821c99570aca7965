/*
 * Loads a chat image thumbnail off the main thread and then sizes and shows it in an ImageView.
 * doInBackground unpacks the arguments into fields and decodes a bitmap of at most 160 by 160;
 * onPostExecute then uses those same fields on the main thread. If a bitmap was decoded, the view
 * is resized in dp to keep the image's aspect ratio, given rounded corners, and the bitmap is
 * cached under the local path. If not, and the message failed and the network is up, a thumbnail
 * download is started on a separate thread.
 */
package com.torritra.torvetia.huanxin.thumbnail;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.hyphenate.chat.EMClient;
import com.hyphenate.util.ImageUtils;
import com.torritra.torvetia.huanxin.bean.IMMsg;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.File;

import net.torritra.utils.media.ImageUtils2;
import net.torritra.utils.NetworkUtils;
import net.torritra.widget.DensityUtils;

/**
 * Fields are set in loadBitmap during the background step and read in showThumbnail afterwards, so
 * one instance serves one execute call.
 */
public class ThumbnailLoadTask extends AsyncTask {
    private ImageView imageView = null;
    String remotePath = null;
    String localPath = null;
    String thumbPath = null;
    IMMsg message = null;
    Activity activity;


    @Override
    protected Object doInBackground(Object[] params) {
        return loadBitmap(params);
    }

    @Override
    protected void onPostExecute(Object result) {
        // 通知主线程显示图片;
        showThumbnail((Bitmap) result);
    }

    /**
     * Arguments are read by position: 0 local path, 1 remote path, 2 thumbnail path, 4 ImageView,
     * 5 Activity, 6 IMMsg; a wrong type at any of these throws ClassCastException before the try
     * block.
     */
    protected Bitmap loadBitmap(Object... params) {
        // 根据路径创建图片
        localPath = (String) params[0];
        remotePath = (String) params[1];
        message = (IMMsg) params[6];
        thumbPath = (String) params[2];
        imageView = (ImageView) params[4];
        activity = (Activity) params[5];

        Bitmap bitmap = null;
        File file = new File((String) params[0]);
        try {
            // An existing local file is decoded first. Otherwise only sent messages try the second
            // path, and received ones stay null so the download branch in showThumbnail can run.
            if (file.exists()) {
                bitmap = ImageUtils.decodeScaleImage(localPath, 160, 160);
            } else {
                if (message.getDirect() == IMMsg.Direct.SEND) {
                    // 如果是发送的方向，就取第二个路径的图片
                    bitmap = ImageUtils.decodeScaleImage(remotePath, 160, 160);
                } else {
                    bitmap = null;
                }
            }
        } catch (Throwable e) {
        }
        // Any Throwable from decoding is swallowed, so a failed decode also reaches showThumbnail
        // as null.
        return bitmap;
    }


    // 根据不同的宽 - 高这样展示图片，
    protected void showThumbnail(Bitmap bitmap) {
        // 让图片显示 在主线程中进行
        if (bitmap != null) {
            // The cast assumes the ImageView sits in a RelativeLayout.
            RelativeLayout.LayoutParams rllp = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
            int sW, sH;
            float dW, dH;
            sH = bitmap.getHeight();
            sW = bitmap.getWidth();

            //图片的高大于宽，则按宽的比例来缩放。
            if (sH > sW) {
                dW = sW;
                if (sW >= 200) {
                    dW = 120;
                } else if (sW < 200) {
                    dW = 100;
                }
                dH = dW * sH / sW;
            } else {
                dH = sH;
                if (sH >= 150) {
                    dH = 90;
                } else if (sH < 150) {
                    dH = 70;
                }

                dW = dH * sW / sH;

            }
            // 将 dh ，dW 再 dp2px 单位转换。因为我们的图片大小等固定的都是dp
            rllp.height = DensityUtils.dpToPx(activity, (int) dH);
            rllp.width = DensityUtils.dpToPx(activity, (int) dW);
            imageView.setLayoutParams(rllp);
            imageView.setImageDrawable(new RoundedBitmapDisplayer.RoundedDrawable(bitmap, 18, 0));

            // The bitmap is cached under the local path even when it was decoded from the remote
            // path.
            ImageUtils2.putCachedBitmap(localPath, bitmap);
        } else {
            // No local thumbnail, try to download thumbnail from server
            if (message.getStatus() == IMMsg.Status.FAIL && NetworkUtils.isNetworkAvailable(activity)) {
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            EMClient.getInstance().chatManager().downloadThumbnail(message.emMessage);
                        } catch (Exception e) {

                        }
                    }
                }).start();
            }
        }
    }


    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }
}
