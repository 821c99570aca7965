/*
 * Lets the user compose a post of text, emoticons and up to nine pictures, then publish it. The
 * launch type from start() sets the title and decides whether the emoticon controls show.
 * initViews builds a FlowLayout of thumbnails that ends in a placeholder tile; the placeholder
 * opens the picker, and picker results come back through onActivityResult into addThumbnail, with
 * selectedPaths as the one record of chosen files. Confirming runs uploadAndPublish: pictures go
 * through FileUploader, whose uploadResult callback hands the returned string to publishWeibo, and
 * the isPublishing flag keeps one such run at a time. Cancelling stores unsent text under
 * "notice_cache", which the next initViews restores once.
 */
package net.torritra.wisdomtree.core.act;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.torritra.utils.FileUtils2;
import net.torritra.utils.ListUtils;
import net.torritra.utils.Logger;
import net.torritra.utils.image.ImageLoaderHelper;
import net.torritra.utils.image.ImageOptions;
import net.torritra.utils.media.album.PhotoSelectActivity;
import net.torritra.utils.media.ImageUtils2;
import net.torritra.widget.FlowLayout;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.base.BaseFragAct;
import net.torritra.wisdomtree.core.bean.WeiboPublishResult;
import net.torritra.wisdomtree.core.callback.TextCallback;
import net.torritra.wisdomtree.core.dialog.ChoosePicDialog;
import net.torritra.wisdomtree.core.session.FileUploader;
import net.torritra.wisdomtree.core.utils.EmoticonSpanUtils;
import net.torritra.wisdomtree.core.utils.UserSessionManager;
import net.torritra.wisdomtree.core.view.ExpressionPopup;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.WeiboPublishRequest;
import net.torritra.wisdomtree.net.cache.CacheUtils;

/**
 * 成长记录发布
 *
 */
public class GrowthRecordCreateAct extends BaseFragAct implements View.OnClickListener, FileUploader.UploadCallback, ChoosePicDialog.ChoosePicListener, TextCallback {
    private static final String TAG = GrowthRecordCreateAct.class.getSimpleName();
    protected FlowLayout thumbnailLayout; //缩略图列表layout
    protected EditText contentEdit; //文本内容
    protected ScrollView thumbnailScrollLayout; //有缩略图时的子容器
    protected ListView commentListView; //评论
    protected ImageView expressionIcon; //表情

    /**
     * Target file for a camera capture; choosePic sets it before the camera starts, and the
     * capture result reads it back.
     */
    private File photoFile;
    /**
     * Keys are the chosen file paths, and every value stored is 0. The map works as a set that
     * rejects duplicates and counts selections against the nine-picture limit.
     */
    private Map<String, Integer> selectedPaths;  //路径集合

    /**
     * Follows the private CheckBox and is sent as the request's isSecret flag.
     */
    private boolean isSecret = false;  //是否私密

    private CheckBox privateCheckBox;
    private TextView promptText;

    private RelativeLayout faceLayout;
    /**
     * Read from the "TYPE" extra. The value 4 changes the title text and icon and hides the
     * emoticon controls, and the value is sent unchanged in the publish request.
     */
    private int type;  //code 类型

    private boolean isPublishing = false;

    private FileUploader fileUploader;

    @Override
    public int contentView() {
        return R.layout.act_growth_record_create;
    }

    @Override
    public boolean titleBarVisible() {
        return true;
    }

    /**
     * Both overloads put the type under "TYPE" and the name under "title", the keys initTitle
     * reads.
     */
    public static void start(int type, String activityName, Context context) {  //各种 发布

        Bundle bundle = new Bundle();
        bundle.putInt("TYPE", type);
        bundle.putString("title", activityName);
        Intent intent = new Intent(context, GrowthRecordCreateAct.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    public static void start(int type, int activityNameSrc, Context context) {  //各种 发布
        start(type, context.getString(activityNameSrc), context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initTitle has to run before initViews, because initViews branches on the type it reads.
        initTitle();
        selectedPaths = new HashMap<String, Integer>();
        initViews();
    }

    protected void initTitle() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            type = bundle.getInt("TYPE");
            String mTitle = bundle.getString("title");
            // Type 4 uses the message title and a back icon; every other type uses the post title
            // and a cancel icon. With no title extra, the title bar is not initialized here.
            if (type == 4) {
                if (!TextUtils.isEmpty(mTitle))
                    initTitleBar(String.format(getString(R.string.publish_message), mTitle), R.drawable.icon_back, R.drawable.icon_done);
            } else {
                if (!TextUtils.isEmpty(mTitle))
                    initTitleBar(String.format(getString(R.string.publish_weibo_of), mTitle), R.drawable.icon_cancel, R.drawable.icon_done);
            }
        }
    }

    protected void initViews() {
        thumbnailLayout = (FlowLayout) findViewById(R.id.thumbnail_layout);
        contentEdit = (EditText) findViewById(R.id.growth_weibo);
        thumbnailScrollLayout = (ScrollView) findViewById(R.id.thumbnail_scroll_layout);
        commentListView = findViewById(R.id.lv_comment);
        expressionIcon = findViewById(R.id.iv_expression);
        promptText = (TextView) findViewById(R.id.text_prompt_tv);
        faceLayout = findViewById(R.id.face_rl);
        if (type == 4){
            faceLayout.setVisibility(View.GONE);
            expressionIcon.setVisibility(View.GONE);
        }else{
            faceLayout.setVisibility(View.VISIBLE);
            expressionIcon.setVisibility(View.VISIBLE);
            thumbnailScrollLayout.setBackgroundResource(R.drawable.bg_dynamic);
        }
        // Only users whose type is 1 get the private checkbox; for everyone else isSecret stays
        // false.
        if (App.getUserInfo() != null && App.getUserInfo().type == 1) {
            privateCheckBox = (CheckBox) findViewById(R.id.private_cb);
            privateCheckBox.setVisibility(View.VISIBLE);

            privateCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    isSecret = isChecked;
                }
            });
        }
        expressionIcon.setOnClickListener(this);

        // Starts the grid with only the placeholder tile.
        initDefaultThumbnail();
        // Restores a draft saved on cancel and removes it, so the draft is shown only once.
        String cacheInfo = CacheUtils.getString(mContext, "notice_cache");
        if (!TextUtils.isEmpty(cacheInfo)) {
            contentEdit.setText(cacheInfo);
            CacheUtils.remove(mContext, "notice_cache");
        }
    }

    private void initDefaultThumbnail() {
        addThumbnail(null);
    }

    /**
     * 添加缩略图
     *
     * @param path
     */
    private void addThumbnail(final String path) {
        // Ignores a path that is already chosen, so picking the same file twice adds just one
        // tile.
        if (selectedPaths.containsKey(path)) { // 路径已存在
            return;
        }

        // A null or empty path resets the grid and is not recorded; the layout is then empty, so
        // the code below adds the placeholder.
        if (path == null || path.length() < 1) { //初始条件 去掉所有子view 重置
            thumbnailLayout.removeAllViews();
        } else {
            selectedPaths.put(path, 0);
        }
        int count = thumbnailLayout.getChildCount();
        final View thumbnail = View.inflate(this, R.layout.item_growth_record_create, null);
        final ImageView imageView = thumbnail.findViewById(R.id.growth_thumbnail);

        int totalWidth = getWindowManager().getDefaultDisplay().getWidth();
        FrameLayout.LayoutParams thumbnailParams = (FrameLayout.LayoutParams) imageView.getLayoutParams();
        LinearLayout.LayoutParams scrollParams = (LinearLayout.LayoutParams) thumbnailScrollLayout.getLayoutParams();
        // Fits four square tiles per row: the screen width minus the paddings, the margins and
        // three gaps, divided by four. For example, a 1080 px screen with 120 px of those
        // deductions gives (1080 - 120) / 4 = 240 px per side.
        thumbnailParams.width = (totalWidth - thumbnailLayout.getPaddingLeft() - scrollParams.leftMargin - scrollParams.rightMargin - thumbnailLayout.getPaddingRight() - 3 * FlowLayout.SPACING) / 4;
        thumbnailParams.height = (totalWidth - thumbnailLayout.getPaddingLeft() - scrollParams.leftMargin - scrollParams.rightMargin - thumbnailLayout.getPaddingRight() - 3 * FlowLayout.SPACING) / 4;
        imageView.setLayoutParams(thumbnailParams);
        Logger.debug(true, TAG, "totalWidth---------->" + totalWidth + "Paramswidth-------->" + thumbnailParams.width + "Paramsheight--------->" + thumbnailParams.height);

        final ImageButton unselectButton = (ImageButton) thumbnail.findViewById(R.id.unselect_the_pic);
        // A non-empty layout means its last child is the placeholder. The new picture goes before
        // it: the placeholder is removed, the picture is added, and the placeholder is added back.
        if (count > 0) {
            unselectButton.setVisibility(View.VISIBLE);
            View remain = thumbnailLayout.getChildAt(count - 1);//占位view
            Bitmap bitmap = ImageUtils2.getCachedBitmap(path);
            if (bitmap == null) {
                ImageLoaderHelper.displayImage(imageView, "file://" + path,
                        ImageOptions.getInstance().getDefaultOptions());
            } else {
                imageView.setImageBitmap(bitmap);
            }
            unselectButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The placeholder was dropped when nine pictures were chosen. Removing one
                    // picture then leaves eight, so a fresh placeholder with the picker click
                    // listener is appended. At other counts the placeholder is still present.
                    thumbnailLayout.removeView(thumbnail);
                    selectedPaths.remove(path);
                    if (selectedPaths.size() == 8) {
                        View view = View.inflate(mContext, R.layout.item_growth_record_create, null);
                        ImageView thumbNail = (ImageView) view.findViewById(R.id.growth_thumbnail);
                        ImageButton button = (ImageButton) view.findViewById(R.id.unselect_the_pic);
                        thumbNail.setOnClickListener(GrowthRecordCreateAct.this);
                        thumbnailLayout.addView(view);
                        button.setVisibility(View.GONE);
                    }
                }
            });
            thumbnailLayout.removeView(remain);
            thumbnailLayout.addView(thumbnail);

            // With nine pictures the placeholder is left out, so no more pictures can be picked.
            if (selectedPaths.size() < 9) {
                thumbnailLayout.addView(remain);
            }
        } else {//创建占位view
            // Only the placeholder's image opens the picker; picture tiles get only the remove
            // button.
            imageView.setOnClickListener(this);
            thumbnailLayout.addView(thumbnail);
            unselectButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == null) {
            return;
        }

        int id = v.getId();
        if (id == R.id.growth_thumbnail) {
            Intent intent = new Intent(this, PhotoSelectActivity.class);
            // The picker limit is whatever remains of nine; for example, 3 chosen lets the picker
            // return up to 6.
            intent.putExtra("num", 9 - selectedPaths.size());
            startActivityForResult(intent, 186);
        } else if (id == R.id.btn_right) {   // 点击确定
            String text = contentEdit.getText().toString();
            // Publishing is blocked when both the text and the picture set are empty. Past that
            // check, text shorter than five characters is refused whether or not pictures are
            // chosen.
            if (TextUtils.isEmpty(text) && selectedPaths.size() < 1) {
                Toast.makeText(this, R.string.weibo_content_cant_be_null, Toast.LENGTH_SHORT).show();
                return;
            }
            Logger.debug(true, TAG, "" + selectedPaths.size());
            if (text.length()<5){
                Toast.makeText(this, R.string.weibo_content_must_than_ten, Toast.LENGTH_SHORT).show();
            }else{
                uploadAndPublish();
            }
        } else if (id == R.id.btn_left) { // 取消
            // Cancel keeps non-empty text as a draft for the next opening, then closes without
            // publishing.
            String text = contentEdit.getText().toString();
            if (!TextUtils.isEmpty(text)) {
                CacheUtils.saveString(mContext, "notice_cache", text);
            }
            this.finish();
        } else if (id == R.id.iv_expression) {   //表情
            // This activity is passed in as the TextCallback, so the popup reports chosen
            // emoticons back through onText.
            ExpressionPopup expressionPopup = new ExpressionPopup(this, this);
            expressionPopup.showExpressionPopup(findViewById(R.id.base_layout));
        }
    }

    @Override
    public void choosePic(int type) {
        switch (type) {
            case 0: // 拍照
                // For the camera, the file is created in the app's external pictures directory and
                // kept in photoFile for the capture result.
                photoFile = new File(FileUtils2.getAppExternalDir(this, Environment.DIRECTORY_PICTURES), ImageUtils2.createImageFileName());
                ImageUtils2.startCamera(this, photoFile);
                break;
            case 1: // 从系统相册选取
                Intent intent = new Intent(this, PhotoSelectActivity.class);
                // Same picker request as tapping the placeholder.
                intent.putExtra("num", 9 - selectedPaths.size());
                startActivityForResult(intent, 186);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored. Every accepted path goes through addThumbnail, which
        // drops duplicates.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1: // 单选
                    // A single pick resolves the returned content URI to a file path; an empty
                    // path shows an error toast instead.
                    String path = FileUtils2.getFilePath(this, data.getData());
                    if (!TextUtils.isEmpty(path)) {
                        addThumbnail(path);
                    } else {
                        Toast.makeText(this, R.string.choose_error, Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 186: // 多选
                    // A multiple pick returns paths under "imageFileList", and empty entries are
                    // skipped.
                    ArrayList<String> paths = data.getStringArrayListExtra("imageFileList");
                    if (ListUtils.getSize(paths) >= 1) {
                        for (String fileItem : paths) {
                            if (!TextUtils.isEmpty(fileItem)) {
                                Logger.debug(true, TAG, "图片路径--------->" + fileItem);
                                addThumbnail(fileItem);
                            }
                        }
                    }
                    break;
                case 2: // 拍照
                    // If choosePic never set photoFile there is nothing to add, so an error toast
                    // is shown.
                    if (photoFile == null) {
                        Toast.makeText(mContext, "error~ photo get fail!", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    String uploadFilePath = photoFile.getAbsolutePath();
                    if (!TextUtils.isEmpty(uploadFilePath)) {
                        addThumbnail(uploadFilePath);
                    }
                    break;
            }
        }
    }

    protected void uploadAndPublish() {
        // isPublishing blocks a second tap while an upload or publish is running. The publish
        // callbacks or a failed session check clear it.
        if (!isPublishing) {
            isPublishing = true;
            // Paths are taken in the HashMap's key order, which need not match the order shown in
            // the grid.
            List<String> list = new ArrayList<String>();
            for (String fileItem : selectedPaths.keySet()) {
                list.add(fileItem);
            }
            // With no pictures, the post is published directly with an empty pics string.
            if (ListUtils.getSize(list) == 0) {
                publishWeibo("");
            } else {
                // The uploader reports back through uploadResult, and its result string becomes
                // the request's pics field.
                fileUploader = new FileUploader(this, list, ApiUrls.UPLOAD_IMAGE_URL, this, getSupportFragmentManager());
                fileUploader.upload();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels an upload that is still running when the screen closes.
        if (fileUploader != null) {
            fileUploader.cancel(true);
        }
    }

    @Override
    public void uploadResult(String pics) {
        // FileUploader calls this with the string for the uploaded pictures.
        publishWeibo(pics);
    }

    /**
     * 发布成长记录
     */
    protected void publishWeibo(String pics) {
        // A failed login check clears isPublishing so the user can try again.
        if (UserSessionManager.getInstance().checkLogin(mContext)) {
            showLoadingFrame(LOADING_FRAME_POST);
            int userId = App.getUserInfo().user_id;
            String content = contentEdit.getText().toString();
            if (TextUtils.isEmpty(content) && TextUtils.isEmpty(pics)) {
                Toast.makeText(this, R.string.weibo_content_cant_be_null, Toast.LENGTH_SHORT).show();
                return;
            }
            WeiboPublishRequest mWeiboPublishRequest = new WeiboPublishRequest();
            mWeiboPublishRequest.status = content;
            mWeiboPublishRequest.isSecret = isSecret;
            mWeiboPublishRequest.user_id = userId;
            mWeiboPublishRequest.pics = pics;
            mWeiboPublishRequest.type = type;
            mWeiboPublishRequest.client_type = App.getClientType();
            // Every post from this screen is sent with an empty class_id and keyword and with
            // maintype fixed at 1.
            mWeiboPublishRequest.class_id = "";
            mWeiboPublishRequest.keyword = "";
            mWeiboPublishRequest.maintype = 1;
            HttpRequester.getInstance().sendJson(this, ApiUrls.PUBLISH_WEIBO_URL, mWeiboPublishRequest, WeiboPublishResult.class, new ResponseCallback<WeiboPublishResult>() {

                @Override
                public void onSuccess(WeiboPublishResult result) {
                    // Both outcomes clear the flag and the loading frame; only success returns
                    // RESULT_OK to the caller and closes the screen.
                    isPublishing = false;
                    dismissLoadingFrame();
                    setResult(RESULT_OK);
                    finish();
                }

                @Override
                public void onFailure(int code, Object msg) {
                    isPublishing = false;
                    dismissLoadingFrame();
                }
            });
        } else {
            isPublishing = false;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On each touch-down, a tap outside the focused field closes the soft keyboard; the event
        // is then dispatched as usual either way.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isOutsideEditText(v, ev)) {
                hideKeyboard(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    private boolean isOutsideEditText(View view, MotionEvent motionEvent) {
        boolean result = false;
        // Only a focused EditText or RelativeLayout is tested. Its bounds come from its window
        // position and size, and a touch exactly on the edge counts as outside.
        if (view != null && (view instanceof EditText || view instanceof RelativeLayout)) {
            int[] locations = {0, 0};
            view.getLocationInWindow(locations);
            int left = locations[0], top = locations[1];
            int bottom = top + view.getHeight();
            int right = left + view.getWidth();
            if (!(motionEvent.getX() > left && motionEvent.getX() < right
                    && motionEvent.getY() > top && motionEvent.getY() < bottom)) {   //hideKeyboard when touch outside
                result = true;
            }
        }
        return result;
    }

    private void hideKeyboard(IBinder token) {
        // A view without a window token leaves the keyboard alone.
        if (token != null) {
            InputMethodManager im = (InputMethodManager) mContext.getSystemService(INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * This handler is created on the main thread along with the activity. Messages posted from
     * onText are therefore handled there, so text is appended to the EditText on the UI thread.
     */
    private Handler handler = new Handler() {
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
    public void onText(String text) {
        // Converts the emoticon text into image spans sized to the field's text size, then posts
        // the result with what = 1 for the handler to append.
        SpannableString spannableString = EmoticonSpanUtils.toEmoticonSpan(mContext, text, contentEdit.getTextSize());
        Message message = handler.obtainMessage();
        message.obj = spannableString;
        message.what = 1;
        handler.sendMessage(message);
    }
}
