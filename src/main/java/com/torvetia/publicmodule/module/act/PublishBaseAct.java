/*
 * Collects the parts of a post (text, image paths, one video draft, a theme label) across several
 * child screens started for results, and keeps the media buttons in line with what is held.
 * onCreate binds the views after the subclass's initView and wires the listeners. onClick opens
 * the camera, gallery picker, video recorder, video preview or theme list, each with its own
 * request code. onActivityResult folds each OK result into selectedPaths, imageAdapter, videoDraft
 * or activityTag and then calls updateMediaState. Emoticons reach the text box through
 * messageHandler, and touch dispatch hides the keyboard and the emoticon panel.
 */
package com.torvetia.publicmodule.module.act;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torvetia.publicmodule.R;
import com.torvetia.publicmodule.diary.adapter.ImageGridAdapter;
import com.torvetia.publicmodule.module.bean.req.rep.ImageBean;
import com.torvetia.publicmodule.module.dialog.NoticeTwoButtonDialog;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;

import net.torritra.utils.FileUtils2;
import net.torritra.utils.ListUtils;
import net.torritra.utils.media.ImageUtils2;
import net.torritra.utils.media.album.PhotoSelectActivity;
import net.torritra.utils.media.edit.EditResult;
import net.torritra.utils.media.recorder.VideoRecorder;
import net.torritra.widget.InternalGridView;
import net.torritra.widget.viewflow.CircleFlowIndicator;
import net.torritra.widget.viewflow.ViewFlow;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.adapter.EmoticonAdapter;
import net.torritra.wisdomtree.core.analytics.StatReporter;
import net.torritra.wisdomtree.core.base.BaseFragAct;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.callback.OkCancelListener;
import net.torritra.wisdomtree.core.dialog.ChoosePicDialog;
import net.torritra.wisdomtree.core.dialog.VideoOpenDialog;
import net.torritra.wisdomtree.core.dialog.YesNoDialogV2;
import net.torritra.wisdomtree.core.dao.VideoDraftDao;
import net.torritra.wisdomtree.core.frg.CircleVideoPreviewFrg;
import net.torritra.wisdomtree.core.frg.ThemeActivitiesFrg;
import net.torritra.wisdomtree.core.utils.ActivityLauncher;
import net.torritra.wisdomtree.core.utils.EmoticonCodeUtils;
import net.torritra.wisdomtree.core.utils.EmoticonSpanUtils;
import net.torritra.wisdomtree.net.bean.LatestActivityResult;
import net.torritra.wisdomtree.net.bean.VideoDraftInfo;
import net.torritra.wisdomtree.net.cache.CacheUtils;

/**
 * Base screen for composing a post: text with emoticons, up to 30 images or one video (never
 * both), an optional theme tag, and the private and grow options, which exclude each other.
 * Subclasses supply the layout and extra wiring through initView.
 */
public abstract class PublishBaseAct extends BaseFragAct implements ChoosePicDialog.ChoosePicListener {
    /**
     * Subclasses read this too. The left button caches its text under "publish_diary_cache",
     * onCreate restores it, and saving a video draft copies it into videoDraft.publishContent.
     */
    protected EditText contentEdit;
    private ImageView cameraBtn;
    private ImageView imageBtn;
    private ImageView videoBtn;
    private ImageView activityIcon;
    private ImageView faceBtn;
    private TextView cameraText;
    private TextView imageText;
    private TextView videoText;
    private TextView activityText;
    private TextView faceText;
    private InternalGridView imageGrid;
    private ImageView videoThumb;
    private FrameLayout videoLayout;
    private RelativeLayout emoticonLayout;
    protected CheckBox privateCheck;
    protected CheckBox growCheck;
    protected View divider;
    protected TextView activityTag;//晒晒点击主题后回来的标识
    protected LinearLayout syncLayout;//同步按钮
    protected TextView syncTip;

    /**
     * The ImageBean most recently built by addSelectedImages or the camera result. It is
     * reassigned for each added image, so it only refers to the last one.
     */
    protected ImageBean currentImage = null;
    //所要发布的视频草稿
    protected VideoDraftInfo videoDraft = null;
    /**
     * Image file paths in the order they were added. They are used to filter duplicates in
     * addSelectedImages, to size the picker request in choosePic and to decide whether leaving
     * needs confirmation. The order must match the adapter's data, because onDeleteClick removes
     * by position.
     */
    protected ArrayList<String> selectedPaths = new ArrayList<>();
    /**
     * The adapter's data size drives updateMediaState and the 30-image checks in onClick.
     */
    protected ImageGridAdapter imageAdapter;
    public LatestActivityResult latestActivity = null; //活动主题


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // initView must run first, since it is expected to set the content view; every
        // findViewById below returns null otherwise.
        initView();
        // Every view is looked up by a fixed id, so each subclass layout must contain all of them.
        // A missing id leaves the field null, and the listener calls below then throw a
        // NullPointerException.
        contentEdit = (EditText) findViewById(R.id.et_publish_content); // 内容
        cameraBtn = (ImageView) findViewById(R.id.ib_publish_camera); // 拍照
        imageBtn = (ImageView) findViewById(R.id.ib_publish_image); // 图片
        videoBtn = (ImageView) findViewById(R.id.ib_publish_video);// 视频
        faceBtn = (ImageView) findViewById(R.id.ib_publish_face); // 表情
        activityIcon = (ImageView) findViewById(R.id.iv_activity);//主题活动
        cameraText = (TextView) findViewById(R.id.tv_publish_camera); // 我要拍照
        imageText = (TextView) findViewById(R.id.tv_publish_image);// 我要配图
        videoText = (TextView) findViewById(R.id.tv_publish_video); // 视频
        faceText = (TextView) findViewById(R.id.tv_publish_face);// 表情
        activityText = (TextView) findViewById(R.id.tv_activity);//主题活动
        imageGrid = (InternalGridView) findViewById(R.id.gv_image_edit);//图片grid
        videoThumb = (ImageView) findViewById(R.id.iv_video_thumb); // 视频截图
        videoLayout = (FrameLayout) findViewById(R.id.fl_video); // 视频布局
        emoticonLayout = (RelativeLayout) findViewById(R.id.rl_emoticon); // 表情布局
        privateCheck = (CheckBox) findViewById(R.id.cb_private);//私密晒晒
        growCheck = (CheckBox) findViewById(R.id.cb_grow);//发至成长
        divider = findViewById(R.id.v_line);//分割线
        activityTag = (TextView) findViewById(R.id.diary_activity);//晒晒点击主题后回来的主题标签
        syncLayout = (LinearLayout) findViewById(R.id.ll_synchronous);
        syncTip = (TextView) findViewById(R.id.synchronize_tip);

        // OK,进行控件的点击监听
        cameraBtn.setOnClickListener(this);
        imageBtn.setOnClickListener(this);
        videoBtn.setOnClickListener(this);
        faceBtn.setOnClickListener(this);
        activityIcon.setOnClickListener(this);
        cameraText.setOnClickListener(this);
        imageText.setOnClickListener(this);
        videoText.setOnClickListener(this);
        faceText.setOnClickListener(this);
        activityText.setOnClickListener(this);
        videoThumb.setOnClickListener(this);
        activityTag.setOnClickListener(this);

        // The last argument passes 30, the same image limit used in onClick. Deleting a tile
        // removes the path at the same index and refreshes the buttons; the add tile opens the
        // gallery picker.
        imageAdapter = new ImageGridAdapter(mContext, new ImageGridAdapter.ImageActionListener() {

            @Override
            public void onDeleteClick(int position) {
                // This is remove by index, not by value, so it relies on selectedPaths and the
                // adapter data staying in the same order.
                selectedPaths.remove(position);
                updateMediaState();
            }

            @Override
            public void onAddClick() {
                choosePic(1);
            }
        }, 30);
        imageGrid.setAdapter(imageAdapter);

        // 从缓存中取值
        String cache = CacheUtils.getString(mContext, "publish_diary_cache");
        if (!TextUtils.isEmpty(cache)) {
            contentEdit.setText(cache);
            CacheUtils.remove(mContext, "publish_diary_cache");
        }
        // 添加表情
        CircleFlowIndicator listIndicator = (CircleFlowIndicator) findViewById(R.id.cfi_emoticon);
        ViewFlow emoticons = (ViewFlow) findViewById(R.id.vf_emoticon);
        EmoticonAdapter emotionAdapter = new EmoticonAdapter(mContext);
        emoticons.setAdapter(emotionAdapter, 0);
        emoticons.setFlowIndicator(listIndicator);
        emotionAdapter.setOnExpressionSelectListener(new EmoticonAdapter.ExpressionSelectListener() {
            @Override
            public void onExpressionSelect(int index, int item) {
                String code = EmoticonCodeUtils.getCode(index, item);
                SpannableString ss = EmoticonSpanUtils.getEmoticonSpan(mContext, code, contentEdit.getTextSize());
                Message msg = messageHandler.obtainMessage();
                msg.obj = ss;
                msg.what = 1;
                messageHandler.sendMessage(msg);
            }
        });
        // Checking grow unchecks private, and checking private unchecks grow. Unchecking the other
        // box runs its listener with isChecked false, which changes nothing more, so there is no
        // loop. When App.getCacheSize() is 1, one click can report two stat events, one from each
        // listener.
        growCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton v, boolean isChecked) {
                if (App.getCacheSize() == 1) {
                    StatReporter.getInstance().reportEvent("ChengZhang_ChengZhang_XieRiJi_TBDBJDT", "click");
                }
                if (isChecked)
                    privateCheck.setChecked(false);

            }
        });
        privateCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton v, boolean isChecked) {
                if (App.getCacheSize() == 1) {
                    StatReporter.getInstance().reportEvent("ChengZhang_ChengZhang_XieRiJi_SWSM", "click");
                }
                if (isChecked)
                    growCheck.setChecked(false);
            }
        });


    }

    public abstract void initView();//各个子类的流程自己写

    /**
     * Reads the "imageFileList" extra and returns when it holds fewer than one entry. Empty paths
     * and paths already in selectedPaths are skipped. For example, with [a] held and [a, b, ""]
     * returned, only b is added. It does not refresh the buttons itself; onActivityResult calls
     * updateMediaState afterwards.
     */
    public void addSelectedImages(Intent intent) {
        ArrayList<String> selection = intent
                .getStringArrayListExtra("imageFileList");
        if (ListUtils.getSize(selection) < 1)
            return;
        ArrayList<ImageBean> images = new ArrayList<ImageBean>();
        for (String path : selection) {
            if (!TextUtils.isEmpty(path) && selectedPaths.indexOf(path) <= -1) {
                currentImage = new ImageBean();
                currentImage.path_thumbnail = path;
                images.add(currentImage);
                selectedPaths.add(path);
            }
        }
        imageAdapter.addData(images);
    }

    /**
     * Picks one of three button states. With images, the grid shows and video is disabled. With
     * nothing, every button is enabled. With a video draft and no images, the grid is hidden, the
     * video frame shows and camera and image are disabled. Images are checked first, so they win
     * if both are present.
     */
    private void updateMediaState() {
        if (imageAdapter.getData().size() > 0) {
            imageGrid.setVisibility(View.VISIBLE);
            videoLayout.setVisibility(View.GONE);
            cameraBtn.setEnabled(true);
            imageBtn.setEnabled(true);
            cameraText.setEnabled(true);
            imageText.setEnabled(true);
            videoText.setEnabled(false);
            videoBtn.setEnabled(false);
            imageBtn.setImageResource(R.mipmap.icon_image);
            cameraBtn.setImageResource(R.mipmap.icon_camera);
        } else if (videoDraft == null) {
            imageGrid.setVisibility(View.VISIBLE);
            videoLayout.setVisibility(View.GONE);
            cameraBtn.setEnabled(true);
            imageBtn.setEnabled(true);
            videoBtn.setEnabled(true);
            cameraText.setEnabled(true);
            imageText.setEnabled(true);
            videoText.setEnabled(true);
            videoBtn.setImageResource(R.mipmap.icon_video);
            imageBtn.setImageResource(R.mipmap.icon_image);
            cameraBtn.setImageResource(R.mipmap.icon_camera);
        } else {
            imageGrid.setVisibility(View.GONE);
            videoLayout.setVisibility(View.VISIBLE);
            cameraBtn.setEnabled(false);
            imageBtn.setEnabled(false);
            cameraText.setEnabled(false);
            imageText.setEnabled(false);
            videoBtn.setEnabled(true);
            videoText.setEnabled(true);
            videoBtn.setImageResource(R.mipmap.icon_video);
        }
    }

    @Override
    public void onClick(View v) {
        // The text is cached before anything else, so it is kept whichever way the user leaves.
        // With media present, a confirmation dialog opens. OK finishes and keeps the cache for the
        // next visit; cancel removes the cache and stays. With no media, the screen finishes at
        // once and keeps the cache.
        if (v.getId() == R.id.btn_left) {
            String content = contentEdit.getText().toString();
            if (!TextUtils.isEmpty(content))
                CacheUtils.putString(mContext, "publish_diary_cache", content);
            if (videoDraft != null || selectedPaths.size() > 0) {
                NoticeTwoButtonDialog
                        .show(mContext, "提示", "确定退出编辑？",
                                getString(R.string.cancel),
                                getString(R.string.ok),
                                new NoticeTwoButtonDialog.CancelOkCallback() {
                                    @Override
                                    public void onOk() {
                                        finish();
                                    }

                                    @Override
                                    public void onCancel() {
                                        CacheUtils.remove(mContext,
                                                "publish_diary_cache");
                                    }
                                }).show(getFragmentManager(), "");
            } else {
                finish();
            }
        } else if (v.getId() == R.id.ib_publish_camera
                || v.getId() == R.id.tv_publish_camera) {
            if (App.getCacheSize() == 1) {
                StatReporter.getInstance().reportEvent(
                        "ChengZhang_ChengZhang_XieRiJi_PZ", "click");
            }
            // The limit test compares the adapter size with exactly 30.
            if (ListUtils.getSize(imageAdapter.getData()) == 30) {
                Toast.makeText(mContext, R.string.publish_pic_max,
                        Toast.LENGTH_SHORT).show();
            } else {
                choosePic(0);
            }

        } else if (v.getId() == R.id.ib_publish_image
                || v.getId() == R.id.tv_publish_image) {
            if (App.getCacheSize() == 1) {
                StatReporter.getInstance().reportEvent(
                        "ChengZhang_ChengZhang_XieRiJi_XZZP", "click");
            }
            if (ListUtils.getSize(imageAdapter.getData()) == 30) {
                Toast.makeText(mContext, R.string.publish_pic_max,
                        Toast.LENGTH_SHORT).show();
            } else {
                Intent intent = new Intent(this, PhotoSelectActivity.class);
                // The picker is asked only for the room left. For example, 12 images held gives a
                // request for 18.
                intent.putExtra("num",
                        30 - imageAdapter.getData().size());
                startActivityForResult(intent, 186);
            }

        } else if (v.getId() == R.id.ib_publish_video
                || v.getId() == R.id.tv_publish_video) {
            {
                // The recorder mode depends on the user's style, type and is_member fields. The
                // first three paths pass 0 and the last passes 1. For a type 1 non-member,
                // recording starts only if the dialog's agree button is pressed; giving up or
                // cancelling does nothing.
                if (App.getUserInfo().style == 2) {
                    VideoRecorder.startRecording(this, 0);
                } else if (App.getUserInfo().type == 1
                        && App.getUserInfo().is_member == 0) {
                    // 显示开通园中园会员提示框
                    VideoOpenDialog.newInstance(
                            mContext,
                            new VideoOpenDialog.VideoOpenListener() {

                                @Override
                                public void onClickGiveup() {
                                }

                                @Override
                                public void onClickCancel() {
                                }

                                @Override
                                public void onClickAgree() {
                                    VideoRecorder.startRecording(
                                            PublishBaseAct.this, 0);

                                }

                            }).showDialog(getSupportFragmentManager(), "");
                } else if (App.getCacheSize() == 1
                        && App.getUserInfo().is_member == 0) {
                    VideoRecorder.startRecording(this, 0);
                } else {
                    VideoRecorder.startRecording(this, 1);
                }
            }

        } else if (v.getId() == R.id.ib_publish_face
                || v.getId() == R.id.tv_publish_face) {
            if (App.getCacheSize() == 1) {
                StatReporter.getInstance().reportEvent(
                        "ChengZhang_ChengZhang_XieRiJi_TJBQ", "click");
            }
            // dispatchTouchEvent hides the panel for touches outside it. Touches on the face
            // button and the panel are excluded, so this toggle is not undone by the same tap.
            if (emoticonLayout.getVisibility() == View.GONE) {
                emoticonLayout.setVisibility(View.VISIBLE);
            } else {
                emoticonLayout.setVisibility(View.GONE);
            }
        } else if (v.getId() == R.id.iv_video_thumb) {
            // Opens the preview with request code 99. A result with action 1 clears the draft in
            // onActivityResult.
            if (videoDraft != null) {
                BundleParamsBean paramsBean = new BundleParamsBean();
                paramsBean.addParam("path", videoDraft.videoPath);
                ActivityLauncher.startFrgWithParamsForResult(this, CircleVideoPreviewFrg.class, paramsBean,
                        99);
            }
        } else if (v.getId() == R.id.diary_activity) {
            if (App.getCacheSize() == 1) {
                StatReporter.getInstance().reportEvent(
                        "ChengZhang_ChengZhang_XieRiJi_XZZTHD", "click");
            }

            // The prompt text depends on App.getCacheSize(). Confirming clears and hides the tag;
            // this click only arrives while the tag is visible.
            String string = App.getCacheSize() == 1 ? mContext
                    .getString(R.string.dialog_delete_tag) : mContext
                    .getString(R.string.dialog_delete_tag2);
            NoticeTwoButtonDialog.show(mContext, "小提示", string, "取消", "确认",
                    new NoticeTwoButtonDialog.CancelOkCallback() {

                        @Override
                        public void onOk() {
                            activityTag.setText("");
                            activityTag.setVisibility(View.GONE);

                        }

                        @Override
                        public void onCancel() {

                        }
                    }).show(getFragmentManager(), "latest_activity_tv_circle");
        } else if (v.getId() == R.id.iv_activity
                || v.getId() == R.id.tv_activity) {
            // Request code 199. The returned "key" extra becomes the tag label.
            ActivityLauncher.startFrgForResult(this, ThemeActivitiesFrg.class,
                    199);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Any result other than OK returns before the intent is read or updateMediaState runs, so
        // a cancelled child screen changes nothing.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == 186) {
            addSelectedImages(intent);
        } else if (requestCode == 2) {
            // Code 2 is treated as the camera result. The photo file is read from
            // ImageUtils2.photoFile and cleared after reading, so a later result with this code
            // shows the error toast instead of adding the same file again.
            currentImage = new ImageBean();
            if (ImageUtils2.photoFile == null) {
                Toast.makeText(mContext, "error~ photo get fail!",
                        Toast.LENGTH_SHORT).show();
                return;
            }
            String mFilePath = ImageUtils2.photoFile.getAbsolutePath();
            ImageUtils2.photoFile = null;
            if (TextUtils.isEmpty(mFilePath)) {
                return;
            }
            selectedPaths.add(mFilePath);
            currentImage.path_thumbnail = mFilePath;
            imageAdapter.addItem(currentImage);
        } else if (requestCode == 1) {

        } else if (requestCode == 10002) {
            // 删除老的视频数据
            if (videoDraft != null) {
                FileUtils2.deleteFile(videoDraft.videoPath.replace("file://", ""));
                FileUtils2.deleteFile(videoDraft.videoThumbnailPath.replace("file://", ""));
            }
            String videoPath;
            String videoThumbnailPath;
            EditResult videoResult = new EditResult(intent);
            String[] fileNames = videoResult.getThumbnailPaths();

            try {
                // 压缩截图
                String thumbnailcompress = ImageUtils2
                        .compressImage(mContext, fileNames[0]);

                // Builds a new name from the current time, such as root +
                // "/TorveTia/Video/video_a<millis>.mp4". The thumbnail path is the same string
                // with "mp4" replaced by "jpg".
                videoPath = FileUtils2.getRootPath(mContext) + "/TorveTia/Video/video_a"
                        + System.currentTimeMillis()
                        + ".mp4";
                videoThumbnailPath = videoPath.replace("mp4", "jpg");

                File videoFile = ImageUtils2.createFile(mContext, videoPath);
                File videoThumbnailFile = ImageUtils2.createFile(mContext, videoThumbnailPath);
                // 重命名，采取移动文件的方式
                File sourceFile = new File(videoResult.getVideoPath());
                // The edited video and the compressed thumbnail are moved by renaming them onto
                // the newly created files.
                sourceFile.renameTo(videoFile);
                // 重命名
                File comviodsourceFile = new File(thumbnailcompress);
                comviodsourceFile.renameTo(videoThumbnailFile);
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }

            videoDraft = new VideoDraftInfo();
            videoDraft.videoPath = "file://" + videoPath;
            videoDraft.videoThumbnailPath = "file://" + videoThumbnailPath;
            videoDraft.creatTime = System.currentTimeMillis();
            Bitmap bitmap = BitmapFactory.decodeFile(videoThumbnailPath);
            videoThumb.setImageBitmap(bitmap);
            File videoFile = new File(videoPath);
            DecimalFormat df = new DecimalFormat("0.00");
        } else if (requestCode == 99) {
            // Only action 1 from the preview discards the draft and clears the thumbnail; any
            // other action keeps the video.
            int action = intent.getIntExtra("action", 0);
            if (action == 1) {
                BitmapDrawable drawable = (BitmapDrawable) videoThumb
                        .getDrawable();
                if (drawable != null) {
                    // 旧截图不回收
                    drawable.getBitmap().isRecycled();
                }
                videoThumb.setImageBitmap(null);
                videoDraft = null;
            }
        } else if (requestCode == 199) {
            // An empty label leaves the tag as it was and returns before updateMediaState.
            String label = intent.getStringExtra("key");
            if (TextUtils.isEmpty(label))
                return;
            activityTag.setVisibility(View.VISIBLE);
            activityTag.setText(label);
        }
        // Reached by every OK branch that did not return early, so the buttons match the new
        // images or video.
        updateMediaState();
    }

    @Override
    public void choosePic(int fromType) {
        switch (fromType) {
            case 0:
                File cameraDir = new File(FileUtils2.getDirPath(PublishBaseAct.this, Environment.DIRECTORY_PICTURES), ImageUtils2.createImageFileName());
                ImageUtils2.startCamera(PublishBaseAct.this, cameraDir);
                break;
            case 1:
                Intent intent = new Intent(this, PhotoSelectActivity.class);
                intent.putExtra("num",
                        30 - selectedPaths.size());
                startActivityForResult(intent, 186);

                break;
            default:
                break;
        }
    }

    /**
     * Applies only when focus is in an EditText. The view's window position is compared with the
     * event coordinates. The bounds are strict, so a touch on the edge counts as outside: with
     * left 40 and width 600, x 40 is outside and x 41 is inside.
     */
    private boolean isTouchOutsideEditText(View view, MotionEvent event) {
        if ((view != null) && (view instanceof EditText)) {
            int[] leftTop = {0, 0};
            // 获取输入框当前的location位置
            view.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + view.getHeight();
            int right = left + view.getWidth();
            if (!(event.getX() > left && event.getX() < right && event.getY() > top && event
                    .getY() < bottom))
                // 点击输入框以外的区域
                return true;
        }
        return false;
    }

    /**
     * The first rectangle starts at the face button's top-left and is as tall as the button plus
     * the face label, and as wide as the button. The second rectangle covers the emoticon panel.
     * The leftTop array is reused for both.
     */
    private boolean isTouchOnEmoticonArea(MotionEvent event) {
        int[] leftTop = {0, 0};
        faceBtn.getLocationInWindow(leftTop);
        int left = leftTop[0];
        int top = leftTop[1];
        int bottom = top + faceBtn.getHeight() + faceText.getHeight();
        int right = faceBtn.getWidth() + left;
        // 点击表情按钮区域
        if (event.getX() > left && event.getX() < right && event.getY() > top
                && event.getY() < bottom) {
            return true;
        }
        emoticonLayout.getLocationInWindow(leftTop);
        left = leftTop[0];
        top = leftTop[1];
        bottom = top + emoticonLayout.getHeight();
        right = left + emoticonLayout.getWidth();
        // 点击表情盘区域
        if (event.getX() > left && event.getX() < right && event.getY() > top
                && event.getY() < bottom) {
            return true;
        }
        return false;
    }

    // 隐藏软键盘
    private void hideKeyboard(IBinder iBinder) {
        // A null window token means there is nothing to hide from. Any exception from the input
        // method service is caught and printed.
        if (iBinder == null) {
            return;
        }
        try {
            InputMethodManager imm = (InputMethodManager) mContext
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(iBinder,
                    InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Runs only on finger up. When nothing has focus, isTouchOutsideEditText gets null and
        // returns false, so getWindowToken is never called on null. super is always called, so the
        // touch still reaches the views.
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            View v = getCurrentFocus();
            if (isTouchOutsideEditText(v, ev))
                hideKeyboard(v.getWindowToken());// 隐藏键盘
            if (isTouchOnEmoticonArea(ev) == false) {
                emoticonLayout.setVisibility(View.GONE);// 隐藏表情盘
            }
        }
        return super.dispatchTouchEvent(ev);
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Only a held video triggers the prompt. Images and text alone finish the screen at once.
     */
    @Override
    public void onBackPressed() {
        // 有视频时提示保存到草稿箱
        if (videoDraft == null) {
            finish();
            super.onBackPressed();
        } else {
            // OK copies the current text into the draft and saves it under the user's id. Cancel
            // deletes the draft's video path. Both finish the screen.
            YesNoDialogV2 dialog = YesNoDialogV2.newInstance("", getString(R.string.video_save_draft), new OkCancelListener() {

                @Override
                public void ok() {
                    videoDraft.publishContent = contentEdit.getText().toString();
                    VideoDraftDao.getInstance().saveDraft(App.getUserInfo().user_id, videoDraft);
                    finish();
                }

                @Override
                public void cancel() {
                    FileUtils2.deleteFile(videoDraft.videoPath);
                    finish();
                }
            });
            dialog.showDialog(getSupportFragmentManager(), "show_dialog");
        }
    }

    /**
     * Created as a field with the no-argument constructor, so it uses the looper of the thread
     * that builds the activity. Only what 1 is handled: it appends the emoticon span to
     * contentEdit.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    contentEdit.append((SpannableString) msg.obj);
                    break;
                default:
                    break;
            }
        }
    };


    @Override
    protected void onResume() {
        // The video button is made clickable again each time the screen resumes, for example after
        // coming back from the recorder.
        videoBtn.setClickable(true);
        super.onResume();
    }
}
