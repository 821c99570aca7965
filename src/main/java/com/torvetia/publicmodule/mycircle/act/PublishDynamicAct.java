/*
 * Builds a screen where the user composes a circle post from text with emoticons plus either a set
 * of pictures or one video draft, then publishes it. Typed text is restored from a cache key when
 * the screen opens and saved back under that key when it is left with the back action. Picture and
 * video results arrive in onActivityResult, and setPublishType switches between the picture grid
 * and the video thumbnail while enabling or graying the video button. Tapping done runs length
 * checks in onClick, then checkAndPublish picks a path: pictures go through FileUploader, whose
 * uploadResult callback calls sendDynamic with the returned string; a video fetches an upload
 * token and is handed to VideoUploader; plain text goes straight to sendDynamic. The shared
 * publishing flag blocks a second submission while one is running and is cleared when a request
 * ends or a check stops the publish.
 */
package com.torvetia.publicmodule.mycircle.act;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaScannerConnection;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torvetia.publicmodule.R;
import com.torvetia.publicmodule.module.CircleUrls;
import com.torvetia.publicmodule.module.bean.req.SendCircleDynamicReq;
import com.torvetia.publicmodule.module.bean.req.rep.SendCircleDynamicRep;
import com.torvetia.publicmodule.module.helper.VideoUploader;
import com.torvetia.publicmodule.module.dialog.NoticeTwoButtonDialog;
import com.torvetia.publicmodule.module.widget.MEditText;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import net.torritra.utils.FileUtils2;
import net.torritra.utils.ListUtils;
import net.torritra.utils.NetworkUtils;
import net.torritra.utils.SensitiveTextChecker;
import net.torritra.utils.SensitiveWordChecker;
import net.torritra.utils.media.ImageUtils2;
import net.torritra.utils.media.album.PhotoSelectActivity;
import net.torritra.utils.media.edit.EditResult;
import net.torritra.utils.media.recorder.VideoRecorder;
import net.torritra.widget.InternalGridView;
import net.torritra.widget.viewflow.CircleFlowIndicator;
import net.torritra.widget.viewflow.ViewFlow;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.adapter.EmoticonAdapter;
import net.torritra.wisdomtree.core.adapter.PicGridAdapter2;
import net.torritra.wisdomtree.core.base.BaseFragAct;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.callback.OkCancelListener;
import net.torritra.wisdomtree.core.callback.PageChangeListener;
import net.torritra.wisdomtree.core.dialog.ChoosePicDialog;
import net.torritra.wisdomtree.core.dialog.YesNoDialogV2;
import net.torritra.wisdomtree.core.frg.CircleVideoPreviewFrg;
import net.torritra.wisdomtree.core.session.FileUploader;
import net.torritra.wisdomtree.core.upload.QiniuToken;
import net.torritra.wisdomtree.core.utils.ActivityLauncher;
import net.torritra.wisdomtree.core.utils.EmoticonCodeUtils;
import net.torritra.wisdomtree.core.utils.EmoticonSpanUtils;
import net.torritra.wisdomtree.core.utils.UserSessionManager;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.LatestActivityResult;
import net.torritra.wisdomtree.net.bean.QiNiuTokenRequest;
import net.torritra.wisdomtree.net.bean.QiNiuTokenResult;
import net.torritra.wisdomtree.net.bean.VideoDraftInfo;
import net.torritra.wisdomtree.net.cache.CacheUtils;

public class PublishDynamicAct extends BaseFragAct implements EmoticonAdapter.ExpressionSelectListener, FileUploader.UploadCallback, ChoosePicDialog.ChoosePicListener, PageChangeListener {

    /**
     * Starts this screen for a result from a fragment, packing the type, the title text resolved
     * from titleId, isFirst and the circle id into the extras. It does nothing when the fragment
     * has no activity or that activity is finishing.
     */
    public static void launch(int dynamicType, int requestCode, int titleId, Fragment fragment, int isFirst, int circle_id) {
        if (null == fragment.getActivity() || fragment.getActivity().isFinishing()) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putInt("TYPE", dynamicType);
        bundle.putString("title", fragment.getString(titleId));
        bundle.putInt("isFirst", isFirst);
        bundle.putInt("circle_id", circle_id);
        Intent intent = new Intent(fragment.getActivity(), PublishDynamicAct.class);
        intent.putExtras(bundle);
        fragment.startActivityForResult(intent, requestCode);
    }

    public int contentView() {
        return R.layout.act_publish_dynamic;
    }

    public boolean titleBarVisible() {
        return true;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    /**
     * Returns before any view is looked up when the intent has no extras, so the handlers below
     * that use these views expect the screen to be started with a bundle, as launch does.
     */
    private void initViews() {
        initTitleBar(getString(R.string.publish_dynamic), R.drawable.icon_back, R.drawable.icon_done);
        Bundle bundle = getIntent().getExtras();
        if (null == bundle) {
            return;
        }
        dynamicType = bundle.getInt("TYPE");
        isFirst = bundle.getInt("isFirst");
        circleId = bundle.getInt("circle_id");

        contentEdit = (MEditText) findViewById(R.id.publish_content);
        contentEdit.setOnClickListener(this);
        // Restores text saved by onBackPressed under the same key, turning emoticon codes back
        // into spans sized to the edit box, then removes the key so the text is restored only
        // once.
        String contentCache = CacheUtils.getString(mContext, "dynamic_content_cache");
        if (!TextUtils.isEmpty(contentCache)) {
            contentEdit.setText(EmoticonSpanUtils.parseText(mContext, contentCache, contentEdit.getTextSize()));
            CacheUtils.removeString(mContext, "dynamic_content_cache");
        }
        picGrid = (InternalGridView) findViewById(R.id.publish_pic_thumbnail_gv);
        picAdapter = new PicGridAdapter2(this, this);
        picGrid.setAdapter(picAdapter);

        videoStub = (ViewStub) findViewById(R.id.vstub_publish_video);
        // A ViewStub can be inflated only once; after this call it is replaced in the layout by
        // its content, and the lookups below run against the inflated views.
        videoStub.inflate();

        videoThumbnailLayout = (LinearLayout) findViewById(R.id.video_thumbnail_layout);
        videoThumbnailLayout.setVisibility(View.GONE);
        videoThumbnailView = (ImageView) findViewById(R.id.video_thumbnail_iv);
        videoThumbnailView.setOnClickListener(this);

        videoSizeText = (TextView) findViewById(R.id.tv_size);
        videoSizeText.setVisibility(View.VISIBLE);

        ViewStub bottomStub = (ViewStub) findViewById(R.id.vstub_publish_bottom);
        bottomStub.inflate();
        publishTypeLayout = (LinearLayout) findViewById(R.id.publish_type_layout);
        // Each child of the type bar is tagged with its index: onTypeSelected reads index 0 as the
        // emoticon panel toggle and 1 as video recording, and updateVideoButton and onDeletePic
        // treat child 1 as the video button.
        int childCount = publishTypeLayout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childView = publishTypeLayout.getChildAt(i);
            childView.setTag(i);
            childView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    int type = (Integer) v.getTag();
                    onTypeSelected(type);
                }
            });
        }
        expressionLayout = (RelativeLayout) findViewById(R.id.rl_expression);
        CircleFlowIndicator vfi = (CircleFlowIndicator) findViewById(R.id.viewflowindic);
        ViewFlow vfPicViewList = (ViewFlow) findViewById(R.id.viewflow);
        // The emoticon panel pages through EmoticonAdapter in a ViewFlow starting at page 0, with
        // the circle indicator tracking the page; picking an emoticon calls back
        // onExpressionSelected.
        EmoticonAdapter adapter = new EmoticonAdapter(mContext);
        adapter.setExpressionSelectListener(this);
        vfPicViewList.setAdapter(adapter, 0);
        vfPicViewList.setFlowIndicator(vfi);
        // Puts the cursor after any restored text so typing continues at its end.
        String content = contentEdit.getText().toString();
        if (!TextUtils.isEmpty(content)) {
            contentEdit.setSelection(content.length());
        }

    }

    /**
     * Routes clicks for the two title bar buttons, the text box and the video thumbnail; any other
     * view goes to the base class.
     */
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_left) {
            // The exit is confirmed only when pictures or a video draft would be lost; typed text
            // needs no prompt because onBackPressed caches it.
            if (picPaths.size() > 0 || videoDraft != null) {
                NoticeTwoButtonDialog.show(mContext, getString(R.string.dialog_hint_title), "确定退出编辑？",
                        getString(R.string.dialog_btn_cancel), getString(R.string.dialog_btn_confirm),
                        new NoticeTwoButtonDialog.CancelOkCallback() {

                            @Override
                            public void onCancel() {

                            }

                            @Override
                            public void onOk() {
                                onBackPressed();
                            }
                        }).show(((FragmentActivity) mContext).getFragmentManager(), "exit validation dialog");
            } else {
                onBackPressed();
            }
        } else if (id == R.id.btn_right) {
            // Something must exist to publish: text, a picture or a video. Text is trimmed and
            // filtered first, and when it is shorter than 5 characters it passes only if
            // App.getCacheSize() returns 3 and a picture or video is attached. For example "hi"
            // with one picture is accepted when getCacheSize() is 3 and rejected with the same
            // toast in every other case.
            String content = SensitiveTextChecker.getInstance().filter(contentEdit.getText().toString().trim());
            if ((!TextUtils.isEmpty(content) && content.length() >= 1) || picPaths.size() >= 1 || videoDraft != null) {
                if (!TextUtils.isEmpty(content)){
                    if (App.getCacheSize() == 3){
                        if (content.length() < 5){
                            if (picPaths.size() <= 0 && videoDraft == null){
                                Toast.makeText(this, R.string.weibo_content_must_than_ten, Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                    }else{
                        if (content.length() < 5){
                            Toast.makeText(this, R.string.weibo_content_must_than_ten, Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }

                }
                checkAndPublish();
            } else {
                Toast.makeText(this, R.string.weibo_content_cant_be_null, Toast.LENGTH_SHORT).show();
                return;
            }
        } else if (id == R.id.publish_content) {
            if (expressionLayout.getVisibility() == View.VISIBLE) {
                expressionLayout.setVisibility(View.GONE);
            }
        }
        else if (id == R.id.video_thumbnail_iv) {
            // Opens the video preview with the draft path under request code 77; onActivityResult
            // discards the draft when that screen returns an action extra of 1.
            if (videoDraft != null) {
                BundleParamsBean paramsBean = new BundleParamsBean();
                paramsBean.addParam("path", videoDraft.videoPath);
                Log.e("dev", "path"+videoDraft.videoPath);
                ActivityLauncher.startActivityForResultWithParams(this, CircleVideoPreviewFrg.class, paramsBean, 77);
            }
        } else {
            super.onClick(v);
        }
    }

    /**
     * Index 0 toggles the emoticon panel; any other index first hides the panel, and index 1 then
     * starts video recording. Other indexes only hide the panel.
     */
    private void onTypeSelected(int type) {
        if (type != 0 && expressionLayout.getVisibility() == View.VISIBLE) {
            expressionLayout.setVisibility(View.GONE);
        }
        if (type == 0) {
            if (expressionLayout.getVisibility() == View.GONE) {
                expressionLayout.setVisibility(View.VISIBLE);
            } else {
                expressionLayout.setVisibility(View.GONE);
            }
        } else if (type == 1) {
            VideoRecorder.startRecording(this, 0);
        }

    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are handled, and super runs only for those; cases that return
        // early also skip super.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 2:
                    // The camera result is read from the static ImageUtils2.photoFile and that
                    // field is cleared right after, so a later result cannot reuse the same file.
                    File photoFile = ImageUtils2.photoFile;
                    if (photoFile == null) {
                        Toast.makeText(mContext, "error~ photo get fail!", Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        String tempCameraPath = photoFile.getAbsolutePath();
                        ImageUtils2.photoFile = null;
                        if (!TextUtils.isEmpty(tempCameraPath)) {
                            setPublishType(1);
                            picPaths.add(tempCameraPath);
                            picAdapter.setPics(picPaths);
                            picAdapter.notifyDataSetChanged();
                        } else {
                            return;
                        }
                    }
                    break;
                case 186:
                    // 186 is the request code choosePic uses to open PhotoSelectActivity.
                    addPicsFromIntent(data);
                    break;
                case 77:
                    // An action of 1 from the preview drops the thumbnail and the draft, and
                    // setPublishType(3) shows the picture grid again and re-enables the video
                    // button.
                    if(data.getIntExtra("action", 0) == 1) {
                        // 删除草稿
                        BitmapDrawable bd = (BitmapDrawable) videoThumbnailView.getDrawable();
                        if (bd != null) {
                            bd.getBitmap().isRecycled();
                        }
                        videoThumbnailView.setImageBitmap(null);

                        videoDraft = null;
                        setPublishType(3);
                    }
                    break;
                case 10002:
                    if (videoDraft != null) {
                        FileUtils2.deleteFile(videoDraft.videoPath.replace("file://", ""));
                        FileUtils2.deleteFile(videoDraft.videoThumbnailPath.replace("file://", ""));
                    }
                    EditResult editResult = new EditResult(data);
                    String newPath = "";
                    String newThumbPath = "";
                    try {
                        String thumbPath = ImageUtils2.getThumbnailPath(mContext, editResult.getPaths()[0]);
                        // The edited video and a thumbnail made from its first path are moved into
                        // new files named video_a followed by the current milliseconds, with the
                        // thumbnail using the same name ending in jpg.
                        newPath = FileUtils2.getStoragePath(mContext) + "/TorveTia/Video/video_a" + System.currentTimeMillis() + ".mp4";
                        newThumbPath = newPath.replace("mp4", "jpg");
                        File videoFile = ImageUtils2.createFile(mContext, newPath);
                        File videoThumbFile = ImageUtils2.createFile(mContext, newThumbPath);
                        File sourceFile = new File(editResult.getVideoPath());
                        sourceFile.renameTo(videoFile);
                        File sourceThumbFile = new File(thumbPath);
                        sourceThumbFile.renameTo(videoThumbFile);
                    } catch (IOException e) {
                        e.printStackTrace();
                        // On a file error the method stops here without creating a draft and
                        // without calling super.
                        return;
                    }
                    videoDraft = new VideoDraftInfo();
                    videoDraft.videoPath = "file://" + newPath;
                    videoDraft.videoThumbnailPath = "file://" + newThumbPath;
                    videoDraft.creatTime = System.currentTimeMillis();
                    Bitmap videoThumbnailBmp = BitmapFactory.decodeFile(newThumbPath);
                    videoThumbnailView.setImageBitmap(videoThumbnailBmp);
                    setPublishType(2);
                    File file = new File(newPath);
                    DecimalFormat df = new DecimalFormat("0.00");
                    // Shows the file size in megabytes with two decimals: 3670016 bytes / 1024 /
                    // 1024 = 3.5, shown as "3.50".
                    videoSizeText.setText(getResources().getString(R.string.video_size_new, df.format((double)file.length() / 1024 / 1024)));

                    scanMediaFile(Environment.getExternalStorageDirectory().getAbsolutePath());
                    break;
                case 66:
                    // Restores a serialized draft: the thumbnail is built from the video path at
                    // MINI_KIND size and any saved text replaces the edit box content. A missing
                    // draft returns without calling super.
                    videoDraft = (VideoDraftInfo) data.getSerializableExtra("draft");
                    if (videoDraft != null) {
                        Bitmap thumbnail = ThumbnailUtils.createVideoThumbnail(videoDraft.videoPath, MediaStore.Images.Thumbnails.MINI_KIND);
                        videoThumbnailView.setImageBitmap(thumbnail);

                        if (!TextUtils.isEmpty(videoDraft.publishContent)) {
                            contentEdit.setText(videoDraft.publishContent);
                        }
                        setPublishType(2);
                    } else {
                        return;
                    }
                    break;
                default:
                    break;
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Reads the picker result from "imageFileList", skipping empty paths and ones already chosen;
     * for example, current [a] with a result of [a, b, ""] becomes [a, b]. Nothing changes when
     * the list is null or empty, otherwise the grid is refreshed and picture mode is set.
     */
    public void addPicsFromIntent(Intent data) {
        ArrayList<String> temp = data.getStringArrayListExtra("imageFileList");
        if (ListUtils.size(temp) >= 1) {
            if (picGrid.getVisibility() == View.GONE) {
                picGrid.setVisibility(View.VISIBLE);
                videoThumbnailLayout.setVisibility(View.GONE);
            }
            for (String path : temp) {
                if (!TextUtils.isEmpty(path) && picPaths.indexOf(path) <= -1) {
                    picPaths.add(path);
                }
            }
            picAdapter.setPics(picPaths);
            picAdapter.notifyDataSetChanged();
            setPublishType(1);
        }
    }

    /**
     * Type 1 shows the grid and hides the video thumbnail, type 2 does the reverse, and any other
     * value, such as the 3 used after a draft is discarded, shows the grid and hides the thumbnail
     * without checking their current state.
     */
    public void setPublishType(int type) {
        if (type == 1) {
            if (picGrid.getVisibility() == View.GONE) {
                picGrid.setVisibility(View.VISIBLE);
            }
            if (videoThumbnailLayout.getVisibility() == View.VISIBLE) {
                videoThumbnailLayout.setVisibility(View.GONE);
            }
        } else if (type == 2) {
            if (picGrid.getVisibility() == View.VISIBLE) {
                picGrid.setVisibility(View.GONE);
            }
            if (videoThumbnailLayout.getVisibility() == View.GONE) {
                videoThumbnailLayout.setVisibility(View.VISIBLE);
            }
        } else {
            picGrid.setVisibility(View.VISIBLE);
            videoThumbnailLayout.setVisibility(View.GONE);
        }
        updateVideoButton(type, true);
    }

    /**
     * Child 1 of the type bar is the video button. With enable true, type 1 disables and grays it
     * so a video cannot be added beside pictures, and other types enable it with the normal icon.
     * With enable false the enabled state flips and the icon is left as it is; the callers here
     * pass true.
     */
    public void updateVideoButton(int type, boolean enable) {
        ImageView videoButton = (ImageView) publishTypeLayout.getChildAt(1);
        if (type == 1) {
            videoButton.setEnabled(!enable);
            if (enable) {
                videoButton.setImageResource(R.drawable.icon_dynamic_publish_video_gray);
            }
        } else {
            videoButton.setEnabled(enable);
            if (enable) {
                videoButton.setImageResource(R.drawable.icon_dynamic_publish_video);
            }
        }
    }

    private void scanMediaFile(String path) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + path)));
        } else {
            MediaScannerConnection.scanFile(this, new String[] {path}, null, new MediaScannerConnection.OnScanCompletedListener() {

                @Override
                public void onScanCompleted(String s, Uri uri) {
                    Log.i("ExternalStorage", "Scanned " + s + ":");
                    Log.i("ExternalStorage", "-> uri=" + uri);
                }
            });
        }
    }

    @Override
    public void onAddPic() {
        // The add tile of the picture grid opens the album picker.
        choosePic(1);

    }

    @Override
    public void onDeletePic(int position) {
        // When the last picture is removed, the video button is re-enabled with the normal icon,
        // the same state updateVideoButton gives for a non-picture type.
        picPaths.remove(position);
        picAdapter.notifyDataSetChanged();
        if (ListUtils.size(picPaths) == 0){
            ImageView videoButton = (ImageView) publishTypeLayout.getChildAt(1);
            videoButton.setEnabled(true);
            videoButton.setImageResource(R.drawable.icon_dynamic_publish_video);
        }

    }

    @Override
    public void choosePic(int index) {
        // Index 0 starts the camera with a generated file name in the app's pictures directory,
        // and the camera branch of onActivityResult reads the file back from
        // ImageUtils2.photoFile. Index 1 opens the album with the room left under 9: with 4
        // pictures chosen, the picker is asked for 5.
        switch (index) {
            case 0:
                ImageUtils2.takePhoto(this,
                        new File(FileUtils2.getExternalDir(this, Environment.DIRECTORY_PICTURES),
                                ImageUtils2.getPhotoFileName()));
                break;
            case 1:
                Intent intent = new Intent(this, PhotoSelectActivity.class);
                intent.putExtra("num", 9 - picPaths.size());
                startActivityForResult(intent, 186);
                break;
            default:
                break;
        }
    }

    /**
     * Saves non-empty text for the next opening and clears the picker cache before finishing. No
     * result is set here, so the caller gets the default RESULT_CANCELED.
     */
    public void onBackPressed() {
        String content = contentEdit.getText().toString();
        if (!TextUtils.isEmpty(content)) {
            CacheUtils.putString(mContext, "dynamic_content_cache", content);
        }
        //清除图片选择缓存
        CacheUtils.removeCache(mContext, "choose_list");
        finish();
    }

    /**
     * Set by checkAndPublish and by the no-wifi dialog's ok action; cleared by login failure, an
     * empty upload result, sensitive text, each request's success or failure callback, and before
     * the no-wifi dialog is shown.
     */
    private boolean publishing = false;

    private void checkAndPublish() {
        if (publishing) {
            return;
        }
        publishing = true;
        // Pictures take precedence: when any are chosen, they are uploaded first and uploadResult
        // continues the publish.
        if (ListUtils.size(picPaths) > 0) {
            publishFlag = 1;
            uploadTask = new FileUploader(this, picPaths, ApiUrls.uploadFileUrl, this, getSupportFragmentManager());
            uploadTask.upload();
        } else if (videoDraft != null) {
            publishFlag = 1;
            // The filtered text is stored on the draft for the video path, since this path never
            // calls sendDynamic.
            videoDraft.publishContent = SensitiveTextChecker.getInstance().filter(contentEdit.getText().toString());
            NetworkUtils.NetworkType nt = NetworkUtils.getNetworkType(mContext);
            if (nt == NetworkUtils.NetworkType.wifi) {
                uploadVideoAndPublish();
            }else {
                publishing = false;
                YesNoDialogV2.newInstance("",getString(R.string.video_update_not_wifi),getString(R.string.cal),getString(R.string.still_publish),new OkCancelListener() {
                    @Override
                    public void ok() {
                        if (publishing) {
                            return;
                        }
                        publishing = true;
                        uploadVideoAndPublish();
                    }

                    @Override
                    public void cancel() {
                    }
                }).showDialog(getSupportFragmentManager(), "show_dialog");
            }
        } else {
            String content = contentEdit.getText().toString();
            // Only text-only posts are checked for sensitive words here, and they are rejected
            // with a toast; the other paths send the filtered text without this check.
            if (SensitiveWordChecker.getInstance().containsSensitive(content)) {
                publishing = false;
                Toast.makeText(mContext, R.string.publish_sensitive_content, Toast.LENGTH_SHORT).show();
            } else {
                publishFlag = 1;
                sendDynamic("");
            }
        }
    }

    /**
     * If the session check fails, this clears publishing and returns, so done can be tapped again.
     */
    private void sendDynamic(String imgEntries) {
        if (!UserSessionManager.getInstance().checkLogin(mContext)) {
            publishing = false;
            return;
        }
        // sUrl carries the string returned by the picture upload, or an empty string for text-only
        // posts; iFlag carries publishFlag.
        String content = SensitiveTextChecker.getInstance().filter(contentEdit.getText().toString());
        SendCircleDynamicReq req = new SendCircleDynamicReq();
        req.iUser_id = App.getUserInfo().user_id;
        req.iCircle_id = circleId;
        req.sUrl = imgEntries;
        req.sContent = content;
        req.iStyle = 2;
        req.iFlag = publishFlag;
        showLoadingFrame(LOADING_FRAME_POST);
        HttpRequester.getInstance().request(mContext, CircleUrls.sendCircleDynamicUrl, req, SendCircleDynamicRep.class, new ResponseCallback<SendCircleDynamicRep>() {
            @Override
            public void onSuccess(SendCircleDynamicRep result) {
                publishing = false;
                dismissLoadingFrame();
                setResult(RESULT_OK);
                CacheUtils.removeCache(mContext, "choose_list");
                finish();
            }

            @Override
            public void onFailure(int errorCode, Object error) {
                publishing = false;
                dismissLoadingFrame();
            }
        });

    }

    @Override
    public void onExpressionSelected(int grouptype, int idx) {
        String str = EmoticonCodeUtils.getCode(grouptype, idx);
        SpannableString reSpannable = EmoticonSpanUtils.parseEmoticon(mContext, str, contentEdit.getTextSize());
        Message msg = insertHandler.obtainMessage();
        msg.obj = reSpannable;
        msg.what = 1;
        insertHandler.sendMessage(msg);
    }

    /**
     * A Handler made with no arguments uses the looper of the thread that creates it, here the
     * activity's thread. The span is inserted at the selection start, so with text selected it
     * goes before the selection rather than replacing it.
     */
    private Handler insertHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    contentEdit.getText().insert(contentEdit.getSelectionStart(), (SpannableString) msg.obj);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * On ACTION_UP, hides the keyboard when the touch lands outside the focused view; the event is
     * passed to super in either case.
     */
    public boolean dispatchTouchEvent(MotionEvent event) {
        // 点击 EditText 以外区域隐藏键盘
        if (event.getAction() == MotionEvent.ACTION_UP) {
            View v = getCurrentFocus();
            if (isTouchOutside(v, event)) {
                hideKeyboard(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(event);
    }

    // 根据焦点和触屏的位置处理软键盘显示逻辑
    private boolean isTouchOutside(View v, MotionEvent event) {
        // Only a focused EditText or RelativeLayout is tested; null or any other view returns
        // false. Bounds are strict, so a touch on the edge counts as outside: a view at (0, 200)
        // sized 1080x300 keeps y between 200 and 500 exclusive, and a touch at y 600 returns true.
        if (v != null && (v instanceof EditText || v instanceof RelativeLayout)) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom) {
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    private void hideKeyboard(IBinder token) {
        // A null token is ignored; HIDE_NOT_ALWAYS leaves the keyboard up if it was shown
        // explicitly.
        if (token != null) {
            InputMethodManager inputManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    private ImageView videoThumbnailView;
    private InternalGridView picGrid;
    private MEditText contentEdit;

    private LinearLayout videoThumbnailLayout;

    private LinearLayout publishTypeLayout;

    private ViewStub videoStub;
    private TextView videoSizeText;

    private RelativeLayout expressionLayout;
    private PicGridAdapter2 picAdapter;

    private int dynamicType;
    private int isFirst;
    private int circleId;
    private FileUploader uploadTask;
    /**
     * Sent as iFlag by sendDynamic; each publish path sets it to 1 before sending.
     */
    private int publishFlag = 0;

    /**
     * Chosen picture paths; the album picker is asked for at most 9 minus the current count.
     */
    private List<String> picPaths = new ArrayList<>();

    /**
     * A non-null draft means video mode: it blocks a silent exit, enables the thumbnail preview
     * and selects the video publish path.
     */
    private VideoDraftInfo videoDraft = null;
    private ArrayList<Integer> selectedIds = new ArrayList<>();
    public LatestActivityResult latestActivityResult = null;
    private int mode = 1;

    @Override
    public void uploadResult(String result) {
        if (TextUtils.isEmpty(result)) {
            publishing = false;
        } else {
            sendDynamic(result);
        }
    }

    protected void onDestroy() {
        // Cancels a running picture upload with true and clears the picker cache when the screen
        // is destroyed.
        super.onDestroy();
        if (uploadTask != null) {
            uploadTask.cancel(true);
        }
        CacheUtils.removeCache(mContext, "choose_list");
    }

    /**
     * Fetches an upload token for the current user and stores it with QiniuToken, then hands the
     * draft and a request with iFlag 2 to VideoUploader and finishes. The screen closes without
     * setting a result, and the actual upload is left to VideoUploader.
     */
    protected void uploadVideoAndPublish() {
        if (!UserSessionManager.getInstance().checkLogin(mContext)) {
            publishing = false;
            return;
        }
        showLoadingFrame(LOADING_FRAME_POST);
        QiNiuTokenRequest qiniuTokenRequest = new QiNiuTokenRequest();
        qiniuTokenRequest.user_id = App.getUserInfo().user_id;
        HttpRequester.getInstance().request(this, ApiUrls.qiniuTokenUrl, qiniuTokenRequest, QiNiuTokenResult.class, new ResponseCallback<QiNiuTokenResult>() {
            @Override
            public void onSuccess(QiNiuTokenResult result) {
                dismissLoadingFrame();
                publishing = false;
                QiniuToken.setToken(result);
                SendCircleDynamicReq req = new SendCircleDynamicReq();
                req.iUser_id = App.getUserInfo().user_id;
                req.iCircle_id = circleId;
                req.iStyle = 2;
                req.iFlag = 2;
                VideoUploader.getInstance().upload(videoDraft, req);
                finish();
            }

            @Override
            public void onFailure(int errorCode, Object error) {
                publishing = false;
                dismissLoadingFrame();
            }
        });
    }
}
