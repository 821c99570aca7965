package net.torritra.wisdomtree.core.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

/**
 * 背景图的毛玻璃效果：按 scaleFactor 缩小到控件大小后做模糊（缩小后再模糊，快且更柔和）。
 */
public class BlurUtils {

    /**
     * @param radius      模糊半径（缩小后的像素）
     * @param scaleFactor 缩小倍数
     */
    public static Bitmap blur(Bitmap source, View view, float radius, float scaleFactor) {
        int width = view.getMeasuredWidth() > 0 ? view.getMeasuredWidth() : source.getWidth();
        int height = view.getMeasuredHeight() > 0 ? view.getMeasuredHeight() : source.getHeight();
        int w = Math.max(1, (int) (width / scaleFactor));
        int h = Math.max(1, (int) (height / scaleFactor));
        Bitmap overlay = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(overlay);
        canvas.scale(w / (float) source.getWidth(), h / (float) source.getHeight());
        Paint paint = new Paint();
        paint.setFlags(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(source, 0, 0, paint);
        boxBlur(overlay, Math.max(1, (int) radius));
        return overlay;
    }

    /**
     * 横竖各做一遍滑动窗口均值
     */
    private static void boxBlur(Bitmap bitmap, int radius) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] temp = new int[w * h];
        blurPass(pixels, temp, w, h, radius, true);
        blurPass(temp, pixels, w, h, radius, false);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
    }

    private static void blurPass(int[] in, int[] out, int w, int h, int radius, boolean horizontal) {
        int lines = horizontal ? h : w;
        int length = horizontal ? w : h;
        for (int line = 0; line < lines; line++) {
            long a = 0, r = 0, g = 0, b = 0;
            int count = 0;
            for (int i = -radius; i <= radius; i++) {
                int p = in[index(line, clamp(i, length), w, horizontal)];
                a += p >>> 24;
                r += (p >> 16) & 0xff;
                g += (p >> 8) & 0xff;
                b += p & 0xff;
                count++;
            }
            for (int i = 0; i < length; i++) {
                out[index(line, i, w, horizontal)] = (int) (a / count) << 24 | (int) (r / count) << 16
                        | (int) (g / count) << 8 | (int) (b / count);
                int oldP = in[index(line, clamp(i - radius, length), w, horizontal)];
                int newP = in[index(line, clamp(i + radius + 1, length), w, horizontal)];
                a += (newP >>> 24) - (oldP >>> 24);
                r += ((newP >> 16) & 0xff) - ((oldP >> 16) & 0xff);
                g += ((newP >> 8) & 0xff) - ((oldP >> 8) & 0xff);
                b += (newP & 0xff) - (oldP & 0xff);
            }
        }
    }

    private static int clamp(int i, int length) {
        return i < 0 ? 0 : (i >= length ? length - 1 : i);
    }

    private static int index(int line, int i, int w, boolean horizontal) {
        return horizontal ? line * w + i : i * w + line;
    }
}
