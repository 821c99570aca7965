package net.torritra.wisdomtree.parent.common.mvp.locus;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import com.amap.api.maps2d.model.BitmapDescriptor;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;

import net.torritra.wisdomtree.parent.common.GeApp;

/**
 * 地图上的轨迹和位置标记，按屏幕密度绘制
 */
public class MapMarkers {
    private static BitmapDescriptor start, end, violet, blue, band;

    /** 轨迹起点 */
    public static synchronized BitmapDescriptor startMarker() {
        if (start == null) {
            start = BitmapDescriptorFactory.fromBitmap(labelDot(0xFF28D19D, "起"));
        }
        return start;
    }

    /** 轨迹终点 */
    public static synchronized BitmapDescriptor endMarker() {
        if (end == null) {
            end = BitmapDescriptorFactory.fromBitmap(labelDot(0xFFFF5A5A, "终"));
        }
        return end;
    }

    /** 非 GPS 定位的轨迹点（箭头，按方向旋转） */
    public static synchronized BitmapDescriptor violetMarker() {
        if (violet == null) {
            violet = BitmapDescriptorFactory.fromBitmap(arrow(0xFF9B6DFF));
        }
        return violet;
    }

    /** GPS 定位的轨迹点 */
    public static synchronized BitmapDescriptor blueMarker() {
        if (blue == null) {
            blue = BitmapDescriptorFactory.fromBitmap(arrow(0xFF3A9BFC));
        }
        return blue;
    }

    /** 手表当前位置 */
    public static synchronized BitmapDescriptor bandPositionMarker() {
        if (band == null) {
            int size = dp(28);
            Bitmap bmp = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(bmp);
            Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
            p.setColor(0x4028D19D);
            c.drawCircle(size / 2f, size / 2f, size / 2f, p);
            p.setColor(Color.WHITE);
            c.drawCircle(size / 2f, size / 2f, size / 4f, p);
            p.setColor(0xFF28D19D);
            c.drawCircle(size / 2f, size / 2f, size / 5f, p);
            band = BitmapDescriptorFactory.fromBitmap(bmp);
        }
        return band;
    }

    private static Bitmap labelDot(int color, String label) {
        int size = dp(24);
        Bitmap bmp = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmp);
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setColor(color);
        c.drawCircle(size / 2f, size / 2f, size / 2f, p);
        p.setColor(Color.WHITE);
        p.setTextSize(dp(12));
        p.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetrics fm = p.getFontMetrics();
        c.drawText(label, size / 2f, size / 2f - (fm.ascent + fm.descent) / 2, p);
        return bmp;
    }

    private static Bitmap arrow(int color) {
        int size = dp(16);
        Bitmap bmp = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmp);
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setColor(color);
        c.drawCircle(size / 2f, size / 2f, size / 2f, p);
        // 朝上的箭头，由 Marker 的旋转角指向下一个点
        Path path = new Path();
        path.moveTo(size / 2f, size * 0.2f);
        path.lineTo(size * 0.75f, size * 0.7f);
        path.lineTo(size / 2f, size * 0.58f);
        path.lineTo(size * 0.25f, size * 0.7f);
        path.close();
        p.setColor(Color.WHITE);
        c.drawPath(path, p);
        return bmp;
    }

    private static int dp(int v) {
        return (int) (v * GeApp.getInstance().getResources().getDisplayMetrics().density + 0.5f);
    }
}
