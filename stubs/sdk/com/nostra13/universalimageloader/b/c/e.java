// Stand-in for a displayer of the app's Universal-Image-Loader fork under its shrunk name b.c.e
// (absent in UIL 1.9.5): rounded corners of the given radius over a centre-cropped bitmap.
// Built over UIL 1.9.5; written from the app's calls.
package com.nostra13.universalimageloader.b.c;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

public class e implements BitmapDisplayer {
    private final int cornerRadius;

    public e(int cornerRadiusPixels) {
        this.cornerRadius = cornerRadiusPixels;
    }

    @Override
    public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
        imageAware.setImageDrawable(new d.a_2(bitmap, cornerRadius, 0, ImageView.ScaleType.CENTER_CROP));
    }
}
