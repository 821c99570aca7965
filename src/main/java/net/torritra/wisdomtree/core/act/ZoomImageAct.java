/*
 * Full-screen viewer that takes one image URL from the IMG_URL extra and shows it in a
 * ZoomImageView once the bitmap has loaded. The image loader fetches the bitmap, and only the
 * completion callback puts it on screen.
 */
package net.torritra.wisdomtree.core.act;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.assist.FailReason;

import net.torritra.utils.image.ImageLoaderHelper;
import net.torritra.utils.image.ImageOptions;
import net.torritra.widget.ZoomImageView;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.base.BaseFragAct;

public class ZoomImageAct extends BaseFragAct {
    private net.torritra.widget.ZoomImageView zoomImageView;

    @Override
    public int contentView() {
        return R.layout.act_zoom_imageview;
    }

    @Override
    public boolean titleBarVisible() {
        // No title bar, so the image fills the screen.
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        // Without extras the activity toasts and finishes at once; the return keeps the rest of
        // onCreate from running.
        if (bundle == null) {
            Toast.makeText(this, "非法入侵", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        String imgUrl = bundle.getString("IMG_URL");

        zoomImageView = (ZoomImageView) findViewById(R.id.zoom_img);
        // The bitmap is set on the view by hand in onLoadingComplete rather than bound to it, so a
        // failed load leaves the view blank.
        ImageLoaderHelper.loadImage(imgUrl, ImageOptions.getInstance().getDefaultOptions(),
            new ImageLoaderHelper.ImageLoadListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    zoomImageView.setImageBitmap(loadedImage);
                }

                @Override
                public void onLoadingProgress(String imageUri, View view, int current, int total) {

                }
            });
    }
}
