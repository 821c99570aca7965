/*
 * A screen for publishing a student's work. The user enters a title, picks an author from a
 * contact screen, writes a description and adds pictures from an album picker or the camera.
 * Tapping done checks the title and author, then startUpload hands the picture paths to
 * FileUploader. Its uploadResult callback passes the returned URL string to publishOpus, which
 * posts a StudentOpusPublishRequest and finishes with RESULT_OK on success. The shared uploading
 * flag blocks a second upload until that chain ends. Tapping back saves a non-empty title and
 * description to CacheUtils, and onCreate restores them once when the screen next opens.
 */
package net.torritra.wisdomtree.core.act;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.torritra.utils.FileUtils2;
import net.torritra.utils.ListUtils;
import net.torritra.utils.media.ImageUtils2;
import net.torritra.utils.media.album.PhotoSelectActivity;
import net.torritra.widget.InternalGridView;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.adapter.PicGridAdapter2;
import net.torritra.wisdomtree.core.analytics.StatReporter;
import net.torritra.wisdomtree.core.base.BaseFragAct;
import net.torritra.wisdomtree.core.callback.PageChangeListener;
import net.torritra.wisdomtree.core.dialog.ChoosePicDialog;
import net.torritra.wisdomtree.core.session.FileUploader;
import net.torritra.wisdomtree.core.utils.UserSessionManager;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.StudentOpusPublishRequest;
import net.torritra.wisdomtree.net.bean.StudentOpusPublishResult;
import net.torritra.wisdomtree.net.cache.CacheUtils;

/**
 * 上传作品
 */
public class UploadStudentOpusAct extends BaseFragAct implements
        TextWatcher, FileUploader.UploadCallback, ChoosePicDialog.ChoosePicListener,
        PageChangeListener {
    @Override
    public int contentView() {
        return R.layout.frg_te_review;
    }

    @Override
    public boolean titleBarVisible() {
        return true;
    }

    private LinearLayout authorLayout;
    private LinearLayout classLayout;

    private TextView classView;// 班级名
    private TextView authorView;// 选择作者
    private EditText titleInput;
    private EditText contentInput;
    private TextView needInputView;
    /**
     * Holds the description's length as set by afterTextChanged; it stays -1 until the description
     * is first edited.
     */
    private int textLength = -1;
    /**
     * Set from the intent extra "from" in onCreate, defaulting to 2; it only selects which
     * analytics event names are reported.
     */
    private int sourceType = 2; // 1: 动态 2: 作品上传
    protected InternalGridView picGrid;// 图片列表
    private PicGridAdapter2 imageAdapter;

    /**
     * Ordered local file paths of the chosen pictures. This same list is given to the adapter and
     * to FileUploader. Album results skip duplicates, but camera shots are appended without a
     * check.
     */
    private List<String> selectedPics = new ArrayList<>();

    private File photoFile; // 拍照后的照片文件
    /**
     * Kept so onDestroy can cancel an upload that is still running when the screen closes.
     */
    private FileUploader uploader;
    /**
     * Guards against a second upload when done is tapped again. It is cleared when the
     * publish request succeeds or fails, or when an upload returns no URLs.
     */
    private boolean uploading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitleBar(R.string.opus_publish, R.drawable.icon_back, R.drawable.icon_done);
        authorLayout = (LinearLayout) findViewById(R.id.ll_author);
        classLayout = (LinearLayout) findViewById(R.id.ll_class);
        classView = (TextView) findViewById(R.id.option_class);
        authorView = (TextView) findViewById(R.id.select_author);
        titleInput = (EditText) findViewById(R.id.ipput_op_name);
        contentInput = (EditText) findViewById(R.id.input_weibo);

        classView.setText(App.getUserInfo().class_name);
        classLayout.setVisibility(View.VISIBLE);
        authorLayout.setVisibility(View.VISIBLE);
        titleInput.setVisibility(View.VISIBLE);

        needInputView = (TextView) findViewById(R.id.need_input);
        contentInput.setHint(getResources().getString(R.string.opus_desc_hint));
        contentInput.setHintTextColor(getResources().getColor(R.color.color_333333));
        titleInput.setHintTextColor(getResources().getColor(R.color.color_333333));
        // Registered so afterTextChanged can keep textLength in step with the description.
        contentInput.addTextChangedListener(this);
        authorView.setOnClickListener(this);

        picGrid = (InternalGridView) findViewById(R.id.publish_pic_thumbnail_gv);
        imageAdapter = new PicGridAdapter2(this, this);
        picGrid.setAdapter(imageAdapter);

        // Restores a draft saved by the back button. Each key is removed once it is read, so a
        // draft fills the form only on the next opening.
        String title = CacheUtils.getString(mContext, "opus_title_cache");
        if (!TextUtils.isEmpty(title)) {
            titleInput.setText(title);
            CacheUtils.remove(mContext, "opus_title_cache");
        }
        String content = CacheUtils.getString(mContext, "opus_content_cache");
        if (!TextUtils.isEmpty(content)) {
            contentInput.setText(content);
            CacheUtils.remove(mContext, "opus_content_cache");
        }

        if (null != getIntent()) {
            sourceType = getIntent().getIntExtra("from", 2);// 默认为来自作品上传
        }

        // Load events are reported only for client type 2. For example, sourceType 1 sends the
        // DongTai event name, and any other value sends nothing.
        if (App.getClientType() == 2) {
            if (sourceType == 2) {
                StatReporter.getInstance().reportEvent("YouErYuan-YouErZuoPin-ShangChuanZuoPin-P", "load");
            } else if (sourceType == 1) {
                StatReporter.getInstance().reportEvent("DongTai-0-ShangChuanZuoPin-P", "load");
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v != null) {
            int id = v.getId();
            // This picker is always asked for up to 9 images, whatever is already selected. Its
            // result arrives under request 186 and is merged by handleSelectedImages.
            if (id == R.id.growth_thumbnail) {
                Intent intent = new Intent(this, PhotoSelectActivity.class);
                intent.putExtra("num", 9);
                startActivityForResult(intent, 186);
            } else if (id == R.id.btn_right) {
                // The title is checked before the author, so when both are empty only the title
                // toast shows. The picture check happens inside startUpload.
                String author = authorView.getText() == null ? "" : authorView.getText().toString();
                String name = titleInput.getText() == null ? "" : titleInput.getText().toString();
                if (TextUtils.isEmpty(name)) {
                    Toast.makeText(mContext, R.string.opus_name_cant_be_null, Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(author)) {
                    Toast.makeText(mContext, R.string.opus_author_cant_be_null, Toast.LENGTH_SHORT).show();
                } else {
                    // The click event is reported whenever title and author are present, even when
                    // startUpload returned early because no picture was chosen or an upload was
                    // already running.
                    startUpload();
                    if (App.getClientType() == 2) {
                        if (sourceType == 2) {
                            StatReporter.getInstance().reportEvent("YouErYuan-YouErZuoPin-ShangChuanZuoPin-QueDing", "click");
                        } else if (sourceType == 1) {
                            StatReporter.getInstance().reportEvent("DongTai-0-ShangChuanZuoPin-FaBu", "click");
                        }
                    }
                }
            } else if (id == R.id.btn_left) {
                // Only non-empty fields are written to the cache, and onCreate reads them back
                // under the same keys.
                String title = titleInput.getText().toString();
                if (!TextUtils.isEmpty(title)) {
                    CacheUtils.putString(mContext, "opus_title_cache", title);
                }
                String content = contentInput.getText().toString();
                if (!TextUtils.isEmpty(content)) {
                    CacheUtils.putString(mContext, "opus_content_cache", content);
                }
                finish();
            } else if (id == R.id.select_author) {
                // The chosen contact comes back in onActivityResult, matched by resultCode 110 and
                // carried in the "name" extra.
                Intent mIntent = new Intent(mContext, SelectContactAct.class);
                startActivityForResult(mIntent, 110);
            }
        }
    }

    @Override
    public void choosePic(int type) {
        // Type 0 opens the camera and type 1 opens the album, limited to the remaining slots: with
        // 3 pictures chosen, the album gets num 6. Any other type does nothing.
        switch (type) {
            case 0:
                // The camera result arrives under request code 2 in onActivityResult.
                photoFile = new File(FileUtils2.getAppExternalDir(this, Environment.DIRECTORY_PICTURES), ImageUtils2.createImageFileName());
                ImageUtils2.startCamera(this, photoFile);
                break;
            case 1:
                Intent intent = new Intent(mContext, PhotoSelectActivity.class);
                intent.putExtra("num", (9 - selectedPics.size()));
                startActivityForResult(intent, 186);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent
            data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The author is matched on resultCode 110, not on requestCode, and is checked apart from
        // the RESULT_OK branch. It reads data without a null check.
        if (resultCode == 110) {
            String name = data.getStringExtra("name");
            authorView.setText(name);
        }

        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 186:
                    handleSelectedImages(data);
                    break;
                case 2: // 拍照
                    // The camera path is appended without a duplicate check or a count limit, and
                    // the grid is shown in case it was hidden.
                    if (photoFile != null) {
                        picGrid.setVisibility(View.VISIBLE);
                        selectedPics.add(photoFile.getAbsolutePath());
                        imageAdapter.setData(selectedPics);
                        imageAdapter.notifyDataSetChanged();
                    }
                    break;
            }
        }
    }

    protected void startUpload() {
        if (!uploading) {
            // Without pictures, the method returns before uploading is set, so the user can add
            // pictures and tap done again.
            if ((selectedPics == null || selectedPics.size() < 1)) {
                Toast.makeText(mContext, R.string.opus_img_cant_be_null, Toast.LENGTH_SHORT).show();
                return;
            }
            // The flag is set before the upload starts, so taps while it runs are ignored until
            // uploadResult or the publish callbacks clear it.
            uploading = true;
            List<String> imgs = selectedPics;
            uploader = new FileUploader(this, imgs, ApiUrls.UPLOAD_PIC, this, getSupportFragmentManager());
            uploader.upload();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (uploader != null) {
            uploader.cancel(true);
        }
    }

    @Override
    public void uploadResult(String imgUrls) {
        // An empty URL string leaves nothing to publish, so only the flag is cleared and done can
        // be tapped again.
        if (!TextUtils.isEmpty(imgUrls)) {
            publishOpus(imgUrls);
        } else {
            uploading = false;
        }
    }

    //发布作品
    private void publishOpus(String imgUrls) {
        // If the login check fails, the method returns before showing the loading frame.
        if (!UserSessionManager.getInstance().checkLogin(mContext)) {
            uploading = false;
            return;
        }

        // Each path below must dismiss this frame; the success and failure callbacks both do.
        showLoadingFrame(LOADING_FRAME_POST);

        // The school and user ids come from the logged-in user info, and the remaining fields are
        // read from the form at publish time.
        int schoolId = App.getUserInfo().school_id;
        String className = "";
        if (classView.getText() != null) {
            className = classView.getText().toString();
        }
        String author = authorView.getText() == null ? "" : authorView.getText().toString();
        String name = titleInput.getText() == null ? "" : titleInput.getText().toString();
        String content = contentInput.getText() == null ? "" : contentInput.getText().toString();

        StudentOpusPublishRequest request = new StudentOpusPublishRequest();
        request.author = author;
        request.content = content;
        // The URL string is passed on exactly as FileUploader returned it.
        request.pics = imgUrls;
        request.school_id = schoolId;
        request.title = name;
        request.user_id = App.getUserInfo().user_id;

        HttpRequester.getInstance().sendJson(mContext, ApiUrls.STUDENT_OPUS_PUBLISH, request, StudentOpusPublishResult.class, new ResponseCallback<StudentOpusPublishResult>() {
            @Override
            public void requestSucceed(StudentOpusPublishResult result) {
                dismissLoadingFrame();
                uploading = false;
                Intent intent = new Intent();
                // An empty intent with RESULT_OK tells the caller that publishing succeeded before
                // the screen closes.
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public void requestFailed(int errorCode, Object msg) {
                // On failure the screen stays open with its inputs and pictures. Because the
                // returned URLs are not kept, a retry uploads the pictures again.
                uploading = false;
                dismissLoadingFrame();
            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        textLength = contentInput.getText().toString().length();
    }

    @Override
    public void onAddPic() {
        //添加图片
        Intent intent = new Intent(this, PhotoSelectActivity.class);
        // Asks the picker only for the remaining slots: with 4 pictures chosen it may return 5.
        intent.putExtra("num", (9 - selectedPics.size()));
        startActivityForResult(intent, 186);
    }

    @Override
    public void onDeletePic(int position) {
        //删除图片
        selectedPics.remove(position);
        // The position indexes selectedPics, so it must follow the order the adapter shows.
        imageAdapter.notifyDataSetChanged();
    }

    /**
     * 处理多选图片
     */
    public void handleSelectedImages(Intent
                                             data) {
        // Example: with [a, b] selected and the picker returning [b, c, ""], the list becomes [a,
        // b, c], since empty and already-present paths are skipped.
        ArrayList<String> imgList = data.getStringArrayListExtra
                ("imageFileList");
        if (ListUtils.getSize(imgList) >= 1) {
            // The grid is shown once the first pictures arrive.
            if (picGrid.getVisibility() == View.GONE) {
                picGrid.setVisibility(View.VISIBLE);
            }

            for (String img : imgList) {
                if (!TextUtils.isEmpty(img) && selectedPics.indexOf(img) <= -1) { // 不能重复添加选中的图片
                    selectedPics.add(img);
                }
            }

            imageAdapter.setData(selectedPics);
            imageAdapter.notifyDataSetChanged();
        }
    }
}
