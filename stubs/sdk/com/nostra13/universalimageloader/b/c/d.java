// Stand-in for the fork-only members of the app's Universal-Image-Loader fork under its shrunk name
// b.c.d (= RoundedBitmapDisplayer): a scale type for the displayer and its RoundedDrawable (a_2).
// Built over UIL 1.9.5; written from the app's calls.
package com.nostra13.universalimageloader.b.c;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

public class d extends RoundedBitmapDisplayer {
    private final ImageView.ScaleType scaleType;

    public d(int cornerRadiusPixels, ImageView.ScaleType scaleType) {
        super(cornerRadiusPixels);
        this.scaleType = scaleType;
    }

    @Override
    public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
        imageAware.setImageDrawable(new a_2(bitmap, cornerRadius, margin, scaleType));
    }

    /** RoundedDrawable that can centre-crop the bitmap instead of stretching it. */
    public static class a_2 extends RoundedBitmapDisplayer.RoundedDrawable {
        private final ImageView.ScaleType scaleType;

        public a_2(Bitmap bitmap, int cornerRadius, int margin, ImageView.ScaleType scaleType) {
            super(bitmap, cornerRadius, margin);
            this.scaleType = scaleType;
        }

        @Override
        protected void onBoundsChange(Rect bounds) {
            super.onBoundsChange(bounds);
            if (scaleType == ImageView.ScaleType.CENTER_CROP && mBitmapRect.width() > 0 && mBitmapRect.height() > 0) {
                float scale = Math.max(mRect.width() / mBitmapRect.width(), mRect.height() / mBitmapRect.height());
                Matrix matrix = new Matrix();
                matrix.setScale(scale, scale);
                matrix.postTranslate(mRect.left + (mRect.width() - mBitmapRect.width() * scale) / 2,
                        mRect.top + (mRect.height() - mBitmapRect.height() * scale) / 2);
                bitmapShader.setLocalMatrix(matrix);
            }
        }
    }
}
