/*
 * Collects a work's name, author, description and one or more pictures, uploads the pictures, then
 * publishes the work for the user's school and returns RESULT_OK. Pictures come from the camera or
 * a multi-picture picker and are shown in a FlowLayout whose last child is the add button;
 * selectedPics holds the chosen paths, and these are what gets uploaded. The done button checks
 * name and author, startUpload hands the paths to a FileUploader, and its uploadResult callback
 * passes the returned picture string on to publishOpus. The uploading flag blocks a second submit
 * from the start of the upload until the upload yields nothing or the publish request ends.
 */
package net.torritra.wisdomtree.core.act;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.torritra.utils.FileUtils2;
import net.torritra.utils.ListUtils;
import net.torritra.utils.image.ImageLoaderHelper;
import net.torritra.utils.image.ImageOptions;
import net.torritra.utils.media.album.PhotoSelectActivity;
import net.torritra.utils.media.ImageUtils2;
import net.torritra.widget.FlowLayout;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.base.BaseFragAct;
import net.torritra.wisdomtree.core.dialog.ChoosePicDialog;
import net.torritra.wisdomtree.core.session.FileUploader;
import net.torritra.wisdomtree.core.utils.UserSessionManager;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.StudentOpusPublishRequest;
import net.torritra.wisdomtree.net.bean.StudentOpusPublishResult;

public class PublishStudentOpusAct  extends BaseFragAct implements
        FileUploader.UploadCallback, ChoosePicDialog.ChoosePicListener {
    protected FlowLayout thumbnailLayout;
    protected ScrollView thumbnailScroll;

    /**
     * Keys are the chosen file paths and every value is 0; only the keys are read, so the map
     * rejects duplicates and remembers what to upload.
     */
    private Map<String, Integer> selectedPics;
    private EditText nameEdit;
    private EditText authorEdit;
    private EditText descEdit;

    private FileUploader uploader;
    /**
     * Target file of the last camera launch, read back when the camera result arrives.
     */
    private File photoFile;

    /**
     * True from startUpload until the upload returns empty, the login check fails or the publish
     * request ends; guards against double submission.
     */
    private boolean uploading = false;

    @Override
    public int contentView() {
        return R.layout.frg_publish_student_opus;
    }

    @Override
    public boolean titleBarVisible() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitleBar(R.string.opus_publish, R.drawable.icon_back, R.drawable.icon_done);

        selectedPics = new HashMap<String, Integer>();
        nameEdit = (EditText) findViewById(R.id.opus_name_et);
        authorEdit = (EditText) findViewById(R.id.opus_author_et);
        descEdit = (EditText) findViewById(R.id.opus_desc_et);

        thumbnailLayout = (FlowLayout) findViewById(R.id.thumbnail_layout);
        thumbnailScroll = (ScrollView) findViewById(R.id.thumbnail_scroll_layout);

        resetThumbnails();
    }

    // 恢复界面为为加了一个加图片的按钮
    private void resetThumbnails() {
        // Passing null clears the layout and adds only the add-picture button.
        addThumbnail(null);
    }

    /** 添加并显示选中的图片 */
    private void addThumbnail(final String path) {
        // A path already shown is ignored; null is never stored as a key, so a null call always
        // gets past this check.
        if (selectedPics.containsKey(path)) {
            return;
        }

        // Only non-empty paths are recorded; null or empty means a reset, so all views, including
        // any old add button, are removed first.
        if (path != null && path.length() >= 1) {
            selectedPics.put(path, 0);
        } else {
            thumbnailLayout.removeAllViews();
        }
        // After a reset this is 0, so the new item becomes the add button; otherwise the add
        // button is present and the count is at least 1.
        int childCount = thumbnailLayout.getChildCount();
        final View itemView = View.inflate(mContext, R.layout.item_growth_record_create, null);
        ImageView thumbnail = (ImageView) itemView.findViewById(R.id.growth_thumbnail);
        ImageButton unselect = (ImageButton) itemView.findViewById(R.id.unselect_the_pic);

        // Picture item: shows the image, shows a delete button, and is inserted just before the
        // add button.
        if (childCount > 0) {
            unselect.setVisibility(View.VISIBLE);

            View lastChild = thumbnailLayout.getChildAt(childCount - 1);

            // 根据地址加载图片
            Bitmap bitmap = ImageUtils2.getCachedBitmap(path);
            // Falls back to loading the file through the image loader when no cached bitmap exists
            // for the path.
            if (bitmap == null) {
                ImageLoaderHelper.displayImage(thumbnail, "file://" + path, ImageOptions.getInstance().getDefaultOptions());
            } else {
                thumbnail.setImageBitmap(bitmap);
            }

            unselect.setOnClickListener(new View.OnClickListener() {
                // 删除增加的图片
                @Override
                public void onClick(View v) {
                    thumbnailLayout.removeView(itemView);
                    // Dropping the key lets the same path be chosen again later.
                    selectedPics.remove(path);
                }
            });

            // For [A, +] adding B: the add button is removed, B is appended, then the add button
            // is re-added, giving [A, B, +].
            if (lastChild != null) {
                // 把加号按钮移到末尾
                thumbnailLayout.removeView(lastChild);
            }
            thumbnailLayout.addView(itemView);

            if (lastChild != null) {
                // 把加号按钮添加回去
                thumbnailLayout.addView(lastChild);
            }
        } else {
            // Only the add button's image gets this handler, and onClick matches it by the
            // growth_thumbnail id; picture items set no click handler on their image.
            thumbnail.setOnClickListener(this);
            thumbnailLayout.addView(itemView);
            unselect.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first, then this screen's ids are checked.
        super.onClick(v);

        if (v == null) {
            return;
        }

        int id = v.getId();
        if (id == R.id.growth_thumbnail) {
            // 添加图片按钮
            choosePic(1);
        } else if (id == R.id.btn_right) {
            // Only name and author are required; the description may be empty.
            String name = nameEdit.getText() == null ? "" : nameEdit.getText().toString();
            String author = authorEdit.getText() == null ? "" : authorEdit.getText().toString();

            if (TextUtils.isEmpty(name)) {
                Toast.makeText(mContext, R.string.opus_name_cant_be_null, Toast.LENGTH_SHORT).show();
            } else if (TextUtils.isEmpty(author)) {
                Toast.makeText(mContext, R.string.opus_author_cant_be_null, Toast.LENGTH_SHORT).show();
            } else {
                startUpload();
            }
        } else if (id == R.id.btn_left) {
            finish();
        }
    }
    /** ChoosePicDialog中 选择来源回调 */
    @Override
    public void choosePic(int requestCode) {
        // Code 0 launches the camera into a new file in the app's external pictures directory;
        // code 1 opens the picker with request code 186; any other code does nothing.
        switch (requestCode) {
            case 0:
                // 保存到文件
                photoFile = new File(FileUtils2.getAppExternalDir(mContext,
                        Environment.DIRECTORY_PICTURES), ImageUtils2.createImageFileName());
                ImageUtils2.startCamera(this, photoFile);
                break;
            case 1:
                // 选图
                Intent intent = new Intent(mContext, PhotoSelectActivity.class);
                // This screen always passes 9, however many pictures are already chosen.
                intent.putExtra("num", 9);
                startActivityForResult(intent, 186);
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are dropped before data is touched.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 1:
                // Request 1 returns a single Uri, which is resolved to a file path.
                Uri photo = data.getData();
                String path = FileUtils2.getFilePath(mContext, photo);
                if (TextUtils.isEmpty(path)) {
                    Toast.makeText(mContext, R.string.choose_error, Toast.LENGTH_SHORT).show();
                    return;
                }
                // 显示图片
                addThumbnail(path);
                break;
            case 2:
                // 拍照
                if (photoFile == null) {
                    Toast.makeText(mContext, "error~ photo get fail!",
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                // Adds the path of the file created in choosePic(0).
                String old_path = photoFile.getAbsolutePath();
                if (!TextUtils.isEmpty(old_path)) {
                    addThumbnail(old_path);
                }
                break;
            case 186:
                // 图片选择器回调
                ArrayList<String> arrayList_path = data.getStringArrayListExtra("imageFileList");
                if (ListUtils.size(arrayList_path) >= 1) {
                    for (String imagePath : arrayList_path) {
                        if (!TextUtils.isEmpty(imagePath)) {
                            addThumbnail(imagePath);
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    // 上传
    protected void startUpload() {
        if (uploading) {
            return;
        }
        // At least one picture is required before anything is uploaded.
        if (selectedPics == null || selectedPics.size() < 1) {
            Toast.makeText(mContext, R.string.opus_img_cant_be_null, Toast.LENGTH_SHORT).show();
            return;
        }

        // Set before the upload starts; an empty upload result or the publish callbacks reset it.
        uploading = true;
        // Copies the keys into a list for the uploader; HashMap iteration has no guaranteed order,
        // so pictures may upload in a different order than they were added.
        List<String> photos = new ArrayList<String>();
        for (String path : selectedPics.keySet()) {
            photos.add(path);
        }
        uploader = new FileUploader(this, photos, ApiUrls.UPLOAD_FILE, this,
                getSupportFragmentManager());
        uploader.upload();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (uploader != null) {
            // Cancels any upload still running when the screen goes away.
            uploader.cancel(true);
        }
    }

    @Override
    public void uploadResult(String photos) {
        // An empty result ends the attempt and clears uploading so the user can retry; otherwise
        // the string is sent as the request's pics field.
        if (!TextUtils.isEmpty(photos)) {
            publishOpus(photos);
        } else {
            uploading = false;
        }
    }

    private void publishOpus(String photos) {
        // If the user is not logged in, the flag is cleared and nothing is sent.
        if (!UserSessionManager.getInstance().checkLogin(mContext)) {
            uploading = false;
            return;
        }
        showLoadingFrame(LOADING_FRAME_POST);
        int schoolId = App.getUserInfo().school_id;
        // Fields are read again at publish time, so edits made during the upload are included.
        String author = authorEdit.getText() == null ? "" : authorEdit.getText().toString();
        String title = nameEdit.getText() == null ? "" : nameEdit.getText().toString();
        String content = descEdit.getText() == null ? "" : descEdit.getText().toString();

        StudentOpusPublishRequest request = new StudentOpusPublishRequest();
        request.author = author;
        request.content = content;
        request.pics = photos;
        request.school_id = schoolId;
        request.title = title;
        request.user_id = App.getUserInfo().user_id;

        HttpRequester.getInstance().sendJson(mContext, ApiUrls.STUDENT_OPUS_PUBLISH,
                request, StudentOpusPublishResult.class, new ResponseCallback<StudentOpusPublishResult>() {
                    @Override
                    public void onSuccess(StudentOpusPublishResult result) {
                        dismissLoadingFrame();
                        // Success returns RESULT_OK with an empty intent and closes the screen.
                        uploading = false;
                        Intent intent = new Intent();
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    }

                    @Override
                    public void onFailure(int code, Object errorMessage) {
                        // Failure only clears the flag and the loading frame; the form stays
                        // filled for another try.
                        uploading = false;
                        dismissLoadingFrame();
                    }
                });
    }
}
