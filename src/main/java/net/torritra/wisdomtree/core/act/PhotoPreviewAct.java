/*
 * Previews one image Uri passed in the "PhotoUri" extra and lets the user either pick another from
 * the gallery or confirm it. Confirming hands the current Uri to the static
 * ProblemInfoAct.instance and closes the screen. The activity is its own ImageLoader listener. A
 * loading frame shows while an image loads and is dismissed on completion, failure, cancel or
 * destroy. A picked image replaces photoUri and is displayed the same way.
 */
package net.torritra.wisdomtree.core.act;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import net.torritra.widget.ZoomImageView;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.base.BaseFragAct;

public class PhotoPreviewAct extends BaseFragAct implements ImageLoadingListener {

    private Uri photoUri;
    private ZoomImageView photoView;
    private Button repickButton;
    private Button picButton;

    @Override
    public int contentView() {
        return R.layout.act_photo_preview;
    }

    @Override
    public boolean titleBarVisible() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (intent != null) {
            photoUri = intent.getParcelableExtra("PhotoUri");
            // Views are set up only when an intent is present; without one the buttons get no
            // listeners.
            initViews();
        }
    }

    private void initViews() {
        photoView = (ZoomImageView) findViewById(R.id.iv_photo);
        repickButton = (Button) findViewById(R.id.btn_photo_repick);
        picButton = (Button) findViewById(R.id.btn_photo_pic);

        repickButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickImage();
            }
        });
        picButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If ProblemInfoAct has no live instance or no Uri is held, confirming does
                // nothing and the screen stays open.
                if (ProblemInfoAct.instance != null && photoUri != null) {
                    ProblemInfoAct.instance.handlePickedUri(photoUri);
                    finish();
                }
            }
        });

        // Passing this as the listener ties the loading frame to the load's lifecycle; photoUri
        // must be non-null here or toString throws.
        ImageLoader.getInstance().displayImage(photoUri.toString(), photoView, this);
    }

    /**
     * 打开图库选择图片
     */
    public void pickImage() {
        Intent intent;
        // Before KitKat a generic image GET_CONTENT chooser is used; from KitKat on, the
        // MediaStore external images picker is opened directly. onActivityResult matches request
        // code 1.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
        } else {
            intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        }
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is not checked. Any returned intent that carries a data Uri replaces
        // photoUri.
        if (requestCode == 1 && data != null && data.getData() != null) {
            photoUri = data.getData();
            ImageLoader.getInstance().displayImage(photoUri.toString(), photoView, this);
        }
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
        showLoadingFrame(LOADING_FRAME_POST);
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        dismissLoadingFrame();
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        dismissLoadingFrame();
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
        dismissLoadingFrame();
    }

    @Override
    protected void onDestroy() {
        // Dismissed before super.onDestroy so a frame left by an unfinished load does not outlive
        // the activity.
        dismissLoadingFrame();
        super.onDestroy();
    }
}
