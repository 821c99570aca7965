/*
 * Produces bitmaps from an image file path in two independent ways. decodeCropped decodes only a
 * rectangle through a region decoder and stretches it to the output size. decodeLetterboxed
 * decodes the whole file, scales it into a box with the output's aspect ratio and centres that on
 * a black canvas of the source size. Both methods return null when the file cannot be decoded.
 */
package com.aliyun.qupai.editor.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.Log;

import java.io.IOException;

public class BitmapCropper {
    private static final String TAG = BitmapCropper.class.getName();

    public Bitmap decodeCropped(String input,
            Rect cropRect,
            int outputWidth,
            int outputHeight) {
        Bitmap result = null;

        // Aspect ratios are compared as floats, and a mismatch only logs a warning because the
        // crop is stretched anyway; for example, a 400x300 crop into 800x800 warns.
        if ((outputWidth * 1.0f / outputHeight) != (cropRect.width() * 1.0f / cropRect.height())) {
            Log.w("AliYunLog", "Cutting area and the output ratio is inconsistent， pictures will be tensile deformation.");
        }

        // Get the dimensions of the bitmap
        BitmapFactory.Options bmOptions = new BitmapFactory.Options();
        // A bounds-only decode fills outWidth and outHeight without allocating pixels; the same
        // options object is then reused for the region decode once the flag is cleared.
        bmOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(input, bmOptions);
        int sourceWidth = bmOptions.outWidth;
        int sourceHeight = bmOptions.outHeight;

        bmOptions.inJustDecodeBounds = false;
        BitmapRegionDecoder brd = null;
        try {
            brd = BitmapRegionDecoder.newInstance(input, true);
            int w = cropRect.width(), h = cropRect.height();
            // An empty or inverted rectangle is replaced with the full image bounds, which writes
            // into the caller's Rect.
            if (w <= 0 || h <= 0) {
                cropRect.left = 0;
                cropRect.right = sourceWidth;
                cropRect.top = 0;
                cropRect.bottom = sourceHeight;
            }

            Bitmap cropped = brd.decodeRegion(cropRect,
                    bmOptions);

            if (cropped == null) {
                Log.e(TAG, "invalid input path");
                brd.recycle();
                return null;
            }

            result = Bitmap.createScaledBitmap(cropped,
                    outputWidth,
                    outputHeight,
                    false);
            cropped.recycle();

            brd.recycle();
        } catch (IOException e) {
            // result is still null at this point, so an unreadable file yields null whether or not
            // the decoder was created.
            Log.e(TAG, "generate crop image file failed", e);
            if (brd != null) {
                brd.recycle();
                return null;
            }
        }

        return result;
    }

    public Bitmap decodeLetterboxed(String input,
            int sourceWidth,
            int sourceHeight,
            int outputWidth,
            int outputHeight) {

        BitmapFactory.Options bmOptions = new BitmapFactory.Options();
        Bitmap result = null;
        Bitmap fitCrop;
        Canvas canvas = new Canvas();
        float wr, hr;

        int fitWidth = outputWidth,
                fitHeight = outputHeight;

        // The smaller per-axis ratio becomes scale, so the box keeps the output aspect ratio and
        // fits inside the source. Example: a 1920x1080 source and 720x720 output give wr 2.67, hr
        // 1.5, scale 1.5 and a 1080x1080 box.
        wr = sourceWidth * 1.0f / fitWidth;
        hr = sourceHeight * 1.0f / fitHeight;
        float scale = wr > hr ? hr : wr;

        if (wr > hr) {
            fitWidth = (int) (fitWidth * scale);
            fitHeight = (int) (fitHeight * scale);
        } else {
            fitWidth = (int) (fitWidth * scale);
            fitHeight = (int) (fitHeight * scale);
        }

        // With scale at or above 1 this gives 0 or 1, so no subsampling; smaller scales do not
        // subsample either, since the fitted box is measured in source pixels.
        int sampleSize = scale < 1 ? 1 : (int) (1 / scale);
        bmOptions.inSampleSize = sampleSize;

        Bitmap bitmap = BitmapFactory.decodeFile(input,
                bmOptions);

        if (bitmap == null) {
            Log.e(TAG, "invalid input path");
            return null;
        }

        // Returns null for a box that is empty or larger than the decoded bitmap, for example when
        // the passed source size exceeds the file's real size.
        if (fitWidth <= 0 ||
                fitHeight <= 0 ||
                fitWidth > bitmap.getWidth() ||
                fitHeight > bitmap.getHeight()) {
            return null;
        }

        fitCrop = Bitmap.createScaledBitmap(bitmap,
                fitWidth,
                fitHeight,
                false);

        result = Bitmap.createBitmap(sourceWidth, sourceHeight, Bitmap.Config.ARGB_8888);
        result.eraseColor(Color.BLACK);
        canvas.setBitmap(result);

        // Integer halves centre the box; in the example above it lands at (420, 0) on the
        // 1920x1080 black canvas.
        canvas.drawBitmap(fitCrop,
                (sourceWidth - fitWidth) / 2,
                (sourceHeight - fitHeight) / 2,
                null);

        // recycle fit crop and input
        bitmap.recycle();
        fitCrop.recycle();
        return result;
    }
}
