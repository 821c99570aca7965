// Stand-in for a displayer of the app's Universal-Image-Loader fork under its shrunk name b.c.c
// (absent in UIL 1.9.5): shows the part of the bitmap whose height is width * ratio (anchor 0 top,
// 1 centre, 2 bottom), with the given corner radius. Built over UIL 1.9.5; written from the app's calls.
package com.nostra13.universalimageloader.b.c;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

public class c implements BitmapDisplayer {
    private final int cornerRadius;
    private final float ratio;
    private final int anchor;

    public c(int cornerRadiusPixels, float ratio, int anchor) {
        this.cornerRadius = cornerRadiusPixels;
        this.ratio = ratio;
        this.anchor = anchor;
    }

    @Override
    public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
        int width = bitmap.getWidth();
        int height = Math.min(bitmap.getHeight(), Math.round(width * ratio));
        int top = anchor == 0 ? 0 : anchor == 1 ? (bitmap.getHeight() - height) / 2 : bitmap.getHeight() - height;
        Bitmap part = Bitmap.createBitmap(bitmap, 0, top, width, height);
        if (cornerRadius > 0) {
            imageAware.setImageDrawable(new RoundedBitmapDisplayer.RoundedDrawable(part, cornerRadius, 0));
        } else {
            imageAware.setImageBitmap(part);
        }
    }
}
