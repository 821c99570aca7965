package net.torritra.widget.simplecropimage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;

import net.torritra.utils.media.ImageUtils2;
import net.torritra.widget.R;

/**
 * 图片裁剪页。传入 "image-path"（原图）、"image-path-out-put"（输出文件）、"aspectX"/"aspectY"（裁剪框比例）、
 * "outputX"/"outputY"（输出像素，"scale" 为 true 时缩放到此尺寸）。
 * 裁剪框可拖动、双指缩放；保存后以 RESULT_OK 返回，"image-path" 为输出文件路径。
 */
public class CropImage extends Activity {

    private String outputPath;
    private int outputX;
    private int outputY;
    private boolean scale;
    private Bitmap bitmap;
    private CropView cropView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Intent intent = getIntent();
        String inputPath = intent.getStringExtra("image-path");
        outputPath = intent.getStringExtra("image-path-out-put");
        int aspectX = intent.getIntExtra("aspectX", 0);
        int aspectY = intent.getIntExtra("aspectY", 0);
        outputX = intent.getIntExtra("outputX", 0);
        outputY = intent.getIntExtra("outputY", 0);
        scale = intent.getBooleanExtra("scale", true);

        bitmap = loadBitmap(inputPath);
        if (bitmap == null || outputPath == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        cropView = new CropView(this, bitmap, aspectX, aspectY);
        root.addView(cropView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));

        LinearLayout bar = new LinearLayout(this);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        Button cancel = new Button(this);
        cancel.setText(R.string.utils_crop_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        Button save = new Button(this);
        save.setText(R.string.utils_crop_save);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        bar.addView(cancel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(save, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        root.addView(bar, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        setContentView(root);
    }

    /** 按屏幕大小采样读入，并按 EXIF 转正 */
    private Bitmap loadBitmap(String path) {
        if (path == null || !new File(path).exists()) {
            return null;
        }
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        int max = Math.max(getResources().getDisplayMetrics().widthPixels,
                getResources().getDisplayMetrics().heightPixels);
        int sample = 1;
        while (Math.max(opts.outWidth, opts.outHeight) / sample > max * 2) {
            sample *= 2;
        }
        opts = new BitmapFactory.Options();
        opts.inSampleSize = sample;
        Bitmap b = BitmapFactory.decodeFile(path, opts);
        if (b == null) {
            return null;
        }
        return ImageUtils2.rotateBitmap(ImageUtils2.getExifRotation(path), b);
    }

    private void save() {
        RectF r = cropView.getCropRectInBitmap();
        int left = Math.max(0, Math.round(r.left));
        int top = Math.max(0, Math.round(r.top));
        int width = Math.min(bitmap.getWidth() - left, Math.round(r.width()));
        int height = Math.min(bitmap.getHeight() - top, Math.round(r.height()));
        if (width <= 0 || height <= 0) {
            return;
        }
        Bitmap cropped = Bitmap.createBitmap(bitmap, left, top, width, height);
        if (scale && outputX > 0 && outputY > 0) {
            cropped = Bitmap.createScaledBitmap(cropped, outputX, outputY, true);
        }
        try {
            File out = new File(outputPath);
            if (out.getParentFile() != null) {
                out.getParentFile().mkdirs();
            }
            FileOutputStream fos = new FileOutputStream(out);
            try {
                cropped.compress(Bitmap.CompressFormat.JPEG, 90, fos);
            } finally {
                fos.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
            return;
        }
        Intent data = new Intent();
        data.putExtra("image-path", outputPath);
        setResult(RESULT_OK, data);
        finish();
    }

    /** 显示图片并画出可移动、可缩放的裁剪框 */
    private static class CropView extends View {
        private final Bitmap bitmap;
        private final float aspect;
        private final Matrix matrix = new Matrix();
        private final RectF imageRect = new RectF();
        private final RectF crop = new RectF();
        private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint shadePaint = new Paint();
        private final ScaleGestureDetector scaleDetector;
        private float lastX;
        private float lastY;

        CropView(Context context, Bitmap bitmap, int aspectX, int aspectY) {
            super(context);
            this.bitmap = bitmap;
            this.aspect = aspectX > 0 && aspectY > 0 ? aspectX / (float) aspectY : 0F;
            framePaint.setStyle(Paint.Style.STROKE);
            framePaint.setColor(Color.WHITE);
            framePaint.setStrokeWidth(3);
            shadePaint.setColor(0x99000000);
            scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                @Override
                public boolean onScale(ScaleGestureDetector detector) {
                    resizeCrop(detector.getScaleFactor());
                    return true;
                }
            });
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            matrix.setRectToRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()),
                    new RectF(0, 0, w, h), Matrix.ScaleToFit.CENTER);
            imageRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
            matrix.mapRect(imageRect);
            // 初始裁剪框：图片区域内按比例取最大的 80%
            float cw = imageRect.width() * 0.8F;
            float ch = aspect > 0 ? cw / aspect : imageRect.height() * 0.8F;
            if (ch > imageRect.height() * 0.8F) {
                ch = imageRect.height() * 0.8F;
                cw = aspect > 0 ? ch * aspect : cw;
            }
            crop.set(imageRect.centerX() - cw / 2, imageRect.centerY() - ch / 2,
                    imageRect.centerX() + cw / 2, imageRect.centerY() + ch / 2);
        }

        private void resizeCrop(float factor) {
            float cw = crop.width() * factor;
            float ch = crop.height() * factor;
            if (cw > imageRect.width() || ch > imageRect.height() || cw < 50 || ch < 50) {
                return;
            }
            float cx = crop.centerX();
            float cy = crop.centerY();
            crop.set(cx - cw / 2, cy - ch / 2, cx + cw / 2, cy + ch / 2);
            moveCrop(0, 0);
        }

        private void moveCrop(float dx, float dy) {
            crop.offset(dx, dy);
            if (crop.left < imageRect.left) {
                crop.offset(imageRect.left - crop.left, 0);
            }
            if (crop.right > imageRect.right) {
                crop.offset(imageRect.right - crop.right, 0);
            }
            if (crop.top < imageRect.top) {
                crop.offset(0, imageRect.top - crop.top);
            }
            if (crop.bottom > imageRect.bottom) {
                crop.offset(0, imageRect.bottom - crop.bottom);
            }
            invalidate();
        }

        RectF getCropRectInBitmap() {
            Matrix inverse = new Matrix();
            matrix.invert(inverse);
            RectF r = new RectF(crop);
            inverse.mapRect(r);
            return r;
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            scaleDetector.onTouchEvent(event);
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    lastX = event.getX();
                    lastY = event.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (!scaleDetector.isInProgress() && event.getPointerCount() == 1) {
                        moveCrop(event.getX() - lastX, event.getY() - lastY);
                    }
                    lastX = event.getX();
                    lastY = event.getY();
                    break;
                default:
                    break;
            }
            return true;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawBitmap(bitmap, matrix, null);
            Path shade = new Path();
            shade.addRect(imageRect, Path.Direction.CW);
            shade.addRect(crop, Path.Direction.CCW);
            canvas.drawPath(shade, shadePaint);
            canvas.drawRect(crop, framePaint);
        }
    }
}
