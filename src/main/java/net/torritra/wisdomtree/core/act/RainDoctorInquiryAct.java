/*
 * Builds a question for the doctor from sex, age, text and up to nine pictures, uploads the
 * pictures if there are any, then posts an AskRequest and returns RESULT_OK when the server
 * answers with data. start opens the screen for a result and puts a title in the intent, which
 * onCreate shows in the title bar. Pictures come from the camera or the picker and are kept in
 * imagePaths, which PicGridAdapter2 displays and the add and delete callbacks edit. The done
 * button checks the form; uploadPics then either uploads through FileUploader, whose uploadResult
 * leads to submitInquiry, or calls submitInquiry directly with an empty id string. The uploading
 * flag blocks repeat submits in the meantime.
 */
package net.torritra.wisdomtree.core.act;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.torritra.utils.FileUtils2;
import net.torritra.utils.ListUtils;
import net.torritra.utils.SensitiveTextChecker;
import net.torritra.utils.media.album.PhotoSelectActivity;
import net.torritra.utils.media.ImageUtils2;
import net.torritra.widget.InternalGridView;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.adapter.PicGridAdapter2;
import net.torritra.wisdomtree.core.base.BaseFragAct;
import net.torritra.wisdomtree.core.bean.AskRequest;
import net.torritra.wisdomtree.core.bean.AskResult;
import net.torritra.wisdomtree.core.callback.PageChangeListener;
import net.torritra.wisdomtree.core.dialog.ChoosePicDialog;
import net.torritra.wisdomtree.core.session.FileUploader;
import net.torritra.wisdomtree.core.utils.UserSessionManager;
import com.torvetia.publicmodule.module.widget.MEditText;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.config.AppConfig;

public class RainDoctorInquiryAct extends BaseFragAct implements FileUploader.UploadCallback
    ,ChoosePicDialog.ChoosePicListener, PageChangeListener{

    private RadioGroup sexGroup;
    private MEditText contentEdit;
    private RadioButton menButton;
    private RadioButton womenButton;
    private MEditText ageEdit;

    private InternalGridView picGrid;
    private PicGridAdapter2 picAdapter;
    /**
     * Ordered list of chosen file paths with no duplicates from the picker; it is both the upload
     * list and the grid's data.
     */
    private List<String> imagePaths = new ArrayList<String>();
    private File photoFile;

    private String problemText;
    private String userAge;
    /**
     * 0 for men, 1 for women, set by the radio listeners; it starts at 0 to match the men button
     * checked in initViews.
     */
    private int sex = 0;

    private FileUploader uploader;

    private boolean uploading = false;


    /**
     * The caller receives the result under requestCode; title becomes the title bar text.
     */
    public static void start(int requestCode,String title, Activity mActivity) {
        Bundle bundle = new Bundle();
        bundle.putString("title",title);
        Intent intent = new Intent(mActivity, RainDoctorInquiryAct.class);
        intent.putExtras(bundle);
        mActivity.startActivityForResult(intent,requestCode);
    }
    @Override
    public int contentView() {
        return R.layout.act_rain_doctor_inquiry;
    }

    @Override
    public boolean titleBarVisible() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitleBar(getIntent().getStringExtra("title"), R.drawable.icon_back, R.drawable.icon_done);

        initViews();
    }

    private void initViews() {
        menButton = (RadioButton) findViewById(R.id.rb_men);
        womenButton = (RadioButton) findViewById(R.id.rb_women);
        sexGroup = (RadioGroup) findViewById(R.id.rg_sex);
        ageEdit = (MEditText) findViewById(R.id.et_age);
        picGrid = (InternalGridView) findViewById(R.id.publish_pic_thumbnail_gv);
        picAdapter = new PicGridAdapter2(this, this);
        picGrid.setAdapter(picAdapter);
        picGrid.setVisibility(View.VISIBLE);

        contentEdit = (MEditText) findViewById(R.id.publish_content);
        // Checked before the listeners are attached, so sex keeps its initial 0 rather than being
        // set by a callback.
        menButton.setChecked(true);
        menButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    sex = 0;
                }
            }
        });
        womenButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    sex = 1;
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_right) {
            if (sex == -1) {
                Toast.makeText(mContext, "性别信息尚未填写", Toast.LENGTH_SHORT).show();
                return;
            }

            // Checks run in the order sex, age, content; the first failure shows a toast and
            // stops.
            userAge = ageEdit.getText().toString().trim();
            if (TextUtils.isEmpty(userAge)) {
                Toast.makeText(mContext, "年龄信息尚未填写", Toast.LENGTH_SHORT).show();
                return;
            }

            // The length check applies to the filtered text, and the filtered text is what gets
            // sent; for example, a 4-character question is rejected.
            problemText = SensitiveTextChecker.getInstance().filter(contentEdit.getText().toString());
            if (problemText.length() < 5) {
                Toast.makeText(this, "问题内容过短", Toast.LENGTH_SHORT).show();
                return;
            }

            // All checks passed: upload the pictures or submit straight away.
            uploadPics();
        } else if (id == R.id.btn_left) {
            finish();
        }
        // super.onClick runs after this screen's own handling, even after finish().
        super.onClick(v);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A non-OK result returns without calling super.onActivityResult.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case 186:
                addPicsFromIntent(data);
                break;
            case 2:
                // A camera result needs the file from choosePic(0) to exist on disk.
                if (photoFile == null || !photoFile.exists()) {
                    Toast.makeText(mContext,"error~ photo get fail!",Toast.LENGTH_SHORT).show();
                    return;
                }
                String filePath = photoFile.getAbsolutePath();
                if (!TextUtils.isEmpty(filePath)) {
                    imagePaths.add(filePath);
                    picAdapter.setData(imagePaths);
                    picAdapter.notifyDataSetChanged();
                    break;
                }
                // An empty path returns without reaching super.
                return;
            default:
                break;
        }

        // Reached for the picker result, a saved photo and unknown request codes.
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void addPicsFromIntent(Intent data) {
        ArrayList<String> arrayList_path = data.getStringArrayListExtra("imageFileList");
        // Paths already in the list are skipped, since indexOf gives -1 when a path is absent; for
        // example, [a, b] plus a picker result [b, c] becomes [a, b, c]. The adapter is refreshed
        // only if the result held at least one path.
        if (ListUtils.size(arrayList_path) >= 1) {
            for (String imagePath : arrayList_path) {
                if (!TextUtils.isEmpty(imagePath) && imagePaths.indexOf(imagePath) <= -1) {
                    imagePaths.add(imagePath);
                }
            }
            picAdapter.setData(imagePaths);
            picAdapter.notifyDataSetChanged();
        }
    }

    /**
     * These PageChangeListener callbacks are how the grid edits imagePaths.
     */
    @Override
    public void onAddPic() {
        // The grid's add action always opens the picker, not the camera.
        choosePic(1);
    }

    @Override
    public void onDeletePic(int position) {
        // Removes by index from the shared list; the adapter is only notified and is not handed
        // the list again.
        imagePaths.remove(position);
        picAdapter.notifyDataSetChanged();
    }

    @Override
    public void choosePic(int requestCode) {
        switch (requestCode) {
            case 0:
                photoFile = new File(FileUtils2.getAppExternalDir(this, Environment.DIRECTORY_PICTURES),
                                    ImageUtils2.createImageFileName());
                ImageUtils2.startCamera(this, photoFile);
                break;
            case 1:
                // 选图
                Intent intent = new Intent(this, PhotoSelectActivity.class);
                // Passes the room left out of nine; for example, 3 pictures already chosen gives
                // 6.
                intent.putExtra("num", 9 - imagePaths.size());
                startActivityForResult(intent, 186);
                break;
            default:
                break;
        }

    }

    @Override
    public void uploadResult(String photoIds) {
        // An empty id string from the uploader ends the attempt without submitting.
        if (TextUtils.isEmpty(photoIds)) {
            uploading = false;
        } else {
            submitInquiry(photoIds);
        }
    }

    protected void uploadPics() {
        if (uploading) {
            return;
        }
        // Set before branching, so both the upload and the direct submit are guarded; only the
        // callbacks and the login check clear it.
        uploading = true;

        if (ListUtils.size(imagePaths) > 0) {
            uploader = new FileUploader(this, imagePaths,ApiUrls.UPLOAD_FILE,this,
                    getSupportFragmentManager());
            uploader.upload();
        } else {
            // With no pictures, the inquiry is submitted with an empty image string, bypassing
            // uploadResult's empty check.
            submitInquiry("");
        }
    }

    protected void submitInquiry(String photoIds) {
        if (!UserSessionManager.getInstance().checkLogin(mContext)) {
            uploading = false;
            return;
        }
        showLoadingFrame(LOADING_FRAME_POST);

        AskRequest inquiryRequest = new AskRequest();
        inquiryRequest.userId = App.getUserInfo().user_id;
        // childId is sent only when App.getCacheSize() returns 1; the same value is always sent as
        // appType.
        if (App.getCacheSize() == 1) {
            inquiryRequest.childId = AppConfig.childId;
        }
        inquiryRequest.problemContent = problemText;
        inquiryRequest.problemImages = photoIds;
        inquiryRequest.userAge = userAge;
        inquiryRequest.userSex = sex;
        inquiryRequest.appType = App.getCacheSize();

        HttpRequester.getInstance().sendJson(mContext, ApiUrls.ASK_QUESTION,
                inquiryRequest, AskResult.class,
                new ResponseCallback<AskResult>() {
                    @Override
                    public void onSuccess(AskResult result) throws Exception {
                        uploading = false;
                        dismissLoadingFrame();
                        // Without data in the response the screen stays open, though uploading and
                        // the loading frame are already cleared.
                        if (result != null && result.data != null) {
                            setResult(Activity.RESULT_OK);
                            finish();
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, Object error) {
                        uploading = false;
                        dismissLoadingFrame();
                    }
                });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (uploader != null) {
            // Stops an upload still running if the screen closes first.
            uploader.cancel(true);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

}
