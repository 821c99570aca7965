/*
 * Collects a live room's title, cover image and free or paid pricing, then asks the server to
 * create the stream and hands off to LiveHostAct. A cover goes from camera or album to a crop and
 * then an upload. onActivityResult queues the cropped file in selectedPaths, uploadCoverImages
 * sends it through FileUploader, and uploadResult stores the returned URL in coverUrl. The radio
 * group and the price dialog set payModule and wisdomQuantity, and onClick checks them before
 * createStream reads them. A stream is only requested once a title, an uploaded cover and a valid
 * price are all present.
 */
package net.torritra.wisdomtree.core.live.act;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.torritra.utils.ListUtils;
import net.torritra.utils.FileUtils2;
import net.torritra.utils.media.ImageUtils2;
import net.torritra.utils.media.album.PhotoSelectActivity;
import net.torritra.utils.media.album.PictureBean;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.base.BaseFragAct;
import net.torritra.wisdomtree.core.dialog.ChoosePicDialog;
import net.torritra.wisdomtree.core.dialog.LivePaySumDialog;
import net.torritra.wisdomtree.core.live.util.LiveUtils;
import net.torritra.wisdomtree.core.session.FileUploader;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.CreateStreamRequest;
import net.torritra.wisdomtree.net.bean.CreateStreamResult;

/**
 * Acts as the listener for its own views, the pay-mode radio group, the picture source dialog and
 * the cover upload.
 */
public class LaunchLiveAct extends BaseFragAct implements RadioGroup.OnCheckedChangeListener,
        FileUploader.UploadCallback, ChoosePicDialog.ChoosePicListener {

    private LinearLayout rootLayout;
    private LinearLayout coverContainer;
    private LinearLayout reuploadContainer;
    private ImageView exitImage;
    private ImageView coverPreview;
    private EditText titleInput;
    private RadioGroup radioGroup;
    private RadioButton freeRadio;
    private RadioButton chargeRadio;
    private Button openLiveButton;
    private Context context;
    /**
     * File the camera is asked to write into; kept so the camera result branch (request code 2)
     * can find the photo afterwards.
     */
    private File cameraFile;

    /**
     * 0 for a free room and 1 for a paid room, as set in onCheckedChanged; sent unchanged in the
     * create request.
     */
    public int payModule;
    /**
     * Cropped cover paths waiting for upload; uploadResult empties it once the server answers.
     */
    private List<String> selectedPaths = new ArrayList<>();
    public ArrayList<PictureBean> pictureBeans = new ArrayList<>();
    private FileUploader uploader;

    private String picturePath;
    /**
     * URL of the uploaded cover; it stays null until an upload finishes, so the open button
     * rejects the form until then.
     */
    private String coverUrl;
    private String liveTitle = "";
    /**
     * Read from the launching intent's "wisdomnumber" extra, 0 when absent, and sent with the
     * create request.
     */
    private int wisdomNumber = 0;
    /**
     * Price in paid mode; onClick accepts 1 to 1000 when payModule is 1 and at most 1000
     * otherwise.
     */
    public int wisdomQuantity = 0;
    /**
     * Target size handed to the cropper on both the album and the camera path.
     */
    private int cropWidth = 400;
    private int cropHeight = 400;

    @Override public int contentView() {
        return R.layout.act_launch_live;
    }

    @Override public boolean titleBarVisible() {
        return false;
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        context = this;
        if (getIntent() != null) {
            wisdomNumber = getIntent().getIntExtra("wisdomnumber", 0);
        }
        rootLayout = (LinearLayout) findViewById(R.id.ll_launch_live_root);
        // With the status bar drawn over the window, the root is padded by the status bar height
        // so the form does not sit under it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            rootLayout.setPadding(0, LiveUtils.getStatusBarHeight(context), 0, 0);
        }
        coverContainer = (LinearLayout) findViewById(R.id.ll_add_live_cover);
        reuploadContainer = (LinearLayout) findViewById(R.id.ll_afresh_upload);
        exitImage = (ImageView) findViewById(R.id.iv_exit_launch_live);
        coverPreview = (ImageView) findViewById(R.id.iv_live_cover_show);
        titleInput = (EditText) findViewById(R.id.et_imput_live_name);
        radioGroup = (RadioGroup) findViewById(R.id.rg_root);
        freeRadio = (RadioButton) findViewById(R.id.rb_free);
        chargeRadio = (RadioButton) findViewById(R.id.rb_charge);
        openLiveButton = (Button) findViewById(R.id.btn_open_live);

        // All four clickable views route to onClick, which tells them apart by view id.
        coverContainer.setOnClickListener(this);
        reuploadContainer.setOnClickListener(this);
        exitImage.setOnClickListener(this);
        openLiveButton.setOnClickListener(this);
        radioGroup.setOnCheckedChangeListener(this);
    }

    /**
     * Builds the request from the current field values, so it must only run after onClick has
     * validated them.
     */
    private void createStream() {
        Log.e("LaunchLiveAct", "支付方式：" + payModule + "  智慧豆：" + wisdomQuantity);
        CreateStreamRequest request = new CreateStreamRequest();
        request.userId = App.getUserInfo().user_id;
        request.roomTitle = liveTitle;
        request.liveCover = coverUrl;
        request.wisdomnumber = wisdomNumber;
        request.payModule = payModule;
        request.wisdomQuantity = wisdomQuantity;
        HttpRequester.getInstance()
                .sendJson(context, ApiUrls.CREATE_STREAM, request, CreateStreamResult.class,
                        new ResponseCallback<CreateStreamResult>() {
                            @Override
                            public void onSuccess(CreateStreamResult result) throws Exception {
                                // Only result 0 counts as success; any other value shows the
                                // server's message and keeps the form open with its pricing.
                                if (result.data.result == 0) {
                                    // Pricing is reset before leaving, and the server's stream
                                    // data goes to LiveHostAct under the "build_stream" key before
                                    // this screen closes.
                                    wisdomQuantity = 0;
                                    payModule = 0;
                                    Intent intent = new Intent(context, LiveHostAct.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("build_stream", result.data);
                                    intent.putExtras(bundle);
                                    startActivity(intent);
                                    finish();
                                } else {
                                    Toast.makeText(context, result.data.message, Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onFailure(int errCode, Object error) {}
                        });
    }

    @Override public void onClick(View v) {
        // Clicks that LiveUtils.isClickAllowed turns down are dropped before any branch runs.
        if (!LiveUtils.isClickAllowed()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.iv_exit_launch_live) {
            finish();
        } else if (id == R.id.ll_add_live_cover || id == R.id.ll_afresh_upload) {
            // The empty cover slot and the re-upload control open the same source dialog, and the
            // choice comes back in choosePic.
            ChoosePicDialog.newInstance(this).showDialog(getSupportFragmentManager(), "dialog");
        } else if (id == R.id.btn_open_live) {
            // The title is read only on submit; an empty title stops here before the cover and
            // price checks.
            liveTitle = titleInput.getText().toString();
            if (TextUtils.isEmpty(liveTitle)) {
                Toast.makeText(context, R.string.live_title_not_null_str, Toast.LENGTH_SHORT).show();
            } else if (TextUtils.isEmpty(coverUrl)) {
                Toast.makeText(context, R.string.live_cover_not_null_str, Toast.LENGTH_SHORT).show();
            } else if ((payModule == 1 && wisdomQuantity < 1) || wisdomQuantity > 1000) {
                Toast.makeText(context, R.string.live_pay_charge_hint, Toast.LENGTH_SHORT).show();
            } else {
                createStream();
            }
        }
    }

    /**
     * Choosing free clears the price and restores the charge button's default label. Choosing paid
     * sets payModule at once and then asks for the amount in LivePaySumDialog.
     */
    @Override public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.rb_free) {
            payModule = 0;
            wisdomQuantity = 0;
            freeRadio.setTextColor(getResources().getColor(R.color.color_ffffff));
            chargeRadio.setTextColor(getResources().getColor(R.color.color_999999));
            chargeRadio.setText("收费");
            freeRadio.setChecked(false);
        } else {
            payModule = 1;
            chargeRadio.setTextColor(getResources().getColor(R.color.color_ffffff));
            freeRadio.setTextColor(getResources().getColor(R.color.color_999999));
            chargeRadio.setChecked(false);
            LivePaySumDialog.newInstance(new LivePaySumDialog.PayListener() {
                        // A chosen amount is shown on the charge button, so 50 shows "50" followed
                        // by the unit text, while 0 keeps the default label.
                        @Override public void ok(int select) {
                            payModule = 1;
                            wisdomQuantity = select;
                            chargeRadio.setText(select == 0 ? "收费" : select + "智慧豆");
                        }

                        // Cancelling keeps paid mode but leaves the price at 0, so a submit is
                        // rejected until an amount is picked or free is chosen.
                        @Override public void cancel() {
                            payModule = 1;
                            wisdomQuantity = 0;
                        }
                    }).showDialog(getSupportFragmentManager(), "live_pay_dialog");
        }
    }

    /**
     * Index 0 takes a photo into a new file under the app's external pictures directory. Index 1
     * opens the album picker, limited to one image, with request code 1. Any other index does
     * nothing.
     */
    @Override public void choosePic(int index) {
        Intent intent;
        switch (index) {
            case 0:
                cameraFile = new File(FileUtils2.getAppExternalDir(context, Environment.DIRECTORY_PICTURES),
                    ImageUtils2.createImageFileName());
                ImageUtils2.startCamera(this, cameraFile);
                break;
            case 1: // 从相册中选择图片
                intent = new Intent(context, PhotoSelectActivity.class);
                intent.putExtra("num", 1);
                startActivityForResult(intent, 1);
                break;
        }
    }

    /**
     * Request codes form a chain: 1 (album) and 2 (camera) each start the crop on the picked file.
     * Code 3 (crop) queues the cropped file and swaps the empty cover slot for the preview and the
     * re-upload control.
     */
    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled pickers and crops are ignored.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1:
                    if (data == null) {
                        return;
                    }
                    ArrayList<String> sels = data.getStringArrayListExtra("imageFileList");

                    // Only the first selected path is used; an empty list ends handling without
                    // cropping.
                    if (sels.size() != 0) {
                        picturePath = sels.get(0);
                        ImageUtils2.startCrop(this, picturePath, cropWidth, cropHeight);
                    } else {
                        return;
                    }
                    break;
                case 2:
                    // Without the file set in choosePic there is no photo path to crop.
                    if (cameraFile == null) {
                        return;
                    }
                    picturePath = cameraFile.getAbsolutePath();
                    ImageUtils2.startCrop(this, picturePath, cropWidth, cropHeight);
                    break;
                case 3:
                    // 从剪切图片返回的数据
                    if (data == null) {
                        return;
                    }
                    //裁减后的文件路径
                    picturePath = data.getStringExtra("image-path");
                    // An empty path from the cropper is logged and ignored, so the previous cover
                    // and upload state stay as they were.
                    if (TextUtils.isEmpty(picturePath)) {
                        Log.e("LaunchLiveAct", "CROP PIC RECEIVED NOTHING");
                        return;
                    }

                    // Queued for the upload below; the preview is decoded from the same
                    // picturePath.
                    selectedPaths.add(picturePath);
                    showCoverPreview();
                    reuploadContainer.setVisibility(View.VISIBLE);
                    coverContainer.setVisibility(View.GONE);

                    break;

                default:
                    break;
            }
            // upload
            if (ListUtils.size(selectedPaths) != 0) {
                uploadCoverImages();
            }
        }
    }

    //显示裁剪的图片
    public void showCoverPreview() {
        // Does nothing if the file is missing. Otherwise it decodes at half width and half height,
        // so a 400x400 crop becomes 200x200, and rotates by the file's EXIF angle before showing
        // it.
        File output = new File(picturePath);
        if (output.exists()) {
            int degree = ImageUtils2.getExifRotation(output.getAbsolutePath());
            BitmapFactory.Options opt = new BitmapFactory.Options();
            opt.inSampleSize = 2;
            Bitmap b = BitmapFactory.decodeFile(output.getAbsolutePath(), opt);
            Bitmap newB = ImageUtils2.rotateBitmap(degree, b);
            coverPreview.setImageBitmap(newB);
        }
    }

    /**
     * Sends every queued path in one FileUploader, which reports back to this activity through
     * uploadResult.
     */
    protected void uploadCoverImages() {
        if (net.torritra.utils.ListUtils.size(selectedPaths) > 0) {
            uploader = new FileUploader(this, selectedPaths, ApiUrls.UPLOAD_FILE, this, getSupportFragmentManager());
            uploader.upload();
        }
    }

    @Override public void uploadResult(String result) {
        // Keeps only the text before the first '|', so "a.jpg|b.jpg" gives "a.jpg"; a result with
        // no '|' is used whole.
        coverUrl = result.split("\\|")[0];

        // clear selected
        if (selectedPaths != null) {
            // Emptying the queue stops the same file from being sent again by a later
            // onActivityResult.
            selectedPaths.clear();
        }
    }

    /**
     * A touch that reaches the activity itself hides the soft keyboard when a view has focus, and
     * returns the result of that call instead of the default handling.
     */
    @Override public boolean onTouchEvent(MotionEvent event) {
        if (getCurrentFocus() != null) {
            return ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                    getCurrentFocus().getWindowToken(), 0);
        }
        return super.onTouchEvent(event);
    }

    @Override public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
}
