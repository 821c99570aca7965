/*
 * Collects a new child's avatar, name, gender, relation and birth date, then registers the child
 * with the server and moves on to the main screen or the child chooser. Each input handler stores
 * its value in a field and calls updateNextButton, which decides whether the next button is
 * usable. An avatar goes from choosePic through onActivityResult (album or camera, then crop) into
 * pendingImagePaths, then to FileUploader, whose uploadResult stores the first returned id in
 * avatarUrl. Submitting posts every field with submitEnabled held false while the request is in
 * flight, and a success triggers refreshUserInfo before navigation.
 */
package net.torritra.wisdomtree.parent.login;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.torvetia.publicmodule.module.dialog.DatePickerDialog;
import com.torvetia.publicmodule.mycircle.util.ClickThrottle;
import com.torritra.wisdomtree.R;
import com.nostra13.universalimageloader.b.c.d;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.torritra.utils.FileUtils2;
import net.torritra.utils.ListUtils;
import net.torritra.utils.Logger;
import net.torritra.utils.SensitiveTextChecker;
import net.torritra.utils.media.ImageUtils2;
import net.torritra.utils.media.album.PhotoSelectActivity;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.callback.OkCancelListener;
import net.torritra.wisdomtree.core.dialog.ChoosePicDialog;
import net.torritra.wisdomtree.core.dialog.OnlyYesDialog;
import net.torritra.wisdomtree.core.session.FileUploader;
import net.torritra.wisdomtree.core.utils.SessionManager;
import net.torritra.wisdomtree.core.utils.UserSessionManager;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.AddChildInfoRequest;
import net.torritra.wisdomtree.net.bean.AddChildInfoResult;
import net.torritra.wisdomtree.net.bean.InviteRefreshCacheRequest;
import net.torritra.wisdomtree.net.bean.RelationResultV6;
import net.torritra.wisdomtree.net.bean.UserInfo;
import net.torritra.wisdomtree.parent.common.MainActivity;
import net.torritra.wisdomtree.parent.common.ParentApiUrls;
import net.torritra.wisdomtree.parent.common.dialog.ChooseRelationDialog;
import net.torritra.wisdomtree.parent.me.CheckChildsFrg2;

/**
 * 输入添加孩子的信息
 */
public class AddChildInfoV6Frg extends BaseFrg implements RadioGroup.OnCheckedChangeListener,
        FileUploader.UploadCallback, ChoosePicDialog.ChoosePicListener {

    private ImageView avatarImage;
    private EditText childNameInput;
    private RadioGroup genderGroup;
    private RadioButton manRadio;
    private RadioButton womanRadio;
    private TextView relationText;
    private TextView birthText;
    private Button nextButton;

    /**
     * 当前头像返回
     */
    private String avatarUrl;
    /**
     * Birth date as "year-month-day" built from the picker; it stays null until a date is chosen,
     * which keeps the next button disabled.
     */
    private String birthDate;
    /**
     * 1 for the man button, 2 for the woman button, -1 while nothing is checked; updateNextButton
     * treats -1 as missing.
     */
    private int sex = -1;
    /**
     * Relation type id from the chosen relation entry, sent as the child's subtype; -1 means none
     * chosen yet.
     */
    private int relationType = -1;
    /**
     * Target file for the camera shot, created in choosePic and read back in the camera branch of
     * onActivityResult.
     */
    private File photoFile;
    /**
     * Path of the latest picked, shot or cropped image; showAvatar decodes whatever it holds.
     */
    private String imagePath;
    private FileUploader uploadTask;

    /**
     * 防重复提交
     */
    private boolean submitEnabled = true;


    /**
     * Queue of local paths waiting for upload; only the crop result adds to it and uploadResult
     * empties it.
     */
    private List<String> pendingImagePaths = new ArrayList<>();
    /**
     * Crop size passed to ImageUtils2.startCrop for both the album and the camera paths.
     */
    private int cropWidth = 400;
    private int cropHeight = 400;

    @Override
    public int contentView() {
        return R.layout.frg_add_child_info_v6;
    }

    @Override
    public boolean titleBarVisible() {
        return true;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        initTitleBar("添加孩子", false, "切换账号");
        avatarImage = (ImageView) findViewById(R.id.iv_setup_avatar);
        childNameInput = (EditText) findViewById(R.id.et_v6_child_name);
        genderGroup = (RadioGroup) findViewById(R.id.rg_gender_layout);
        manRadio = (RadioButton) findViewById(R.id.rb_gender_man);
        womanRadio = (RadioButton) findViewById(R.id.rb_gender_woman);
        relationText = (TextView) findViewById(R.id.tv_choice_relation);
        birthText = (TextView) findViewById(R.id.tv_choice_birth);
        nextButton = (Button) findViewById(R.id.btn_next_step);


        // The fragment itself listens for clicks on all four views, and onClick dispatches on the
        // view id.
        relationText.setOnClickListener(this);
        birthText.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        avatarImage.setOnClickListener(this);

        genderGroup.setOnCheckedChangeListener(this);
        // Only afterTextChanged does anything: each edit of the name rechecks whether the next
        // button may be enabled.
        childNameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateNextButton();
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Right title button: logs the session out and finishes the host activity instead of
        // adding a child.
        if (id == com.android.volley.R.id.btn_right_btn) {
            SessionManager.getInstance().logout(mContext, false);
            getActivity().finish();
        } else if (id == R.id.tv_choice_relation) {
            // Taps that ClickThrottle reports as repeats are ignored here and on the other dialog
            // openers.
            if (!ClickThrottle.isRepeatClick()) {
                ChooseRelationDialog.newInstance(mContext, new ChooseRelationDialog.RelationSelectListener() {
                    @Override
                    public void onRelationSelected(RelationResultV6.RelationInfo selectedInfo) {
                        // The dialog's call text is shown on screen, while its typeId is kept for
                        // the request.
                        relationText.setText(selectedInfo.call);
                        relationType = selectedInfo.typeId;
                        updateNextButton();
                    }
                }).showDialog(getFragmentManager(), "");
            }
        } else if (id == R.id.tv_choice_birth) {
            if (!ClickThrottle.isRepeatClick()) {
                DatePickerDialog.newInstance(birthText.getText().toString(), 1, new DatePickerDialog.DateSelectListener() {
                    @Override
                    public void onDateSelected(String year, String month, String day) {
                        // Joins the parts exactly as the picker gives them, e.g. year "2015",
                        // month "06", day "01" gives "2015-06-01"; no padding is added here.
                        String date = year + "-" + month + "-" + day;
                        birthText.setText(TextUtils.isEmpty(date) ? "未选择" : date);
                        birthDate = date;
                        updateNextButton();
                    }
                }).showDialog(getFragmentManager(), "DatePickerDialog");
            }
        } else if (id == R.id.iv_setup_avatar) {
            if (!ClickThrottle.isRepeatClick()) {
                ChoosePicDialog.newInstance(this).showDialog(getFragmentManager(), "avatar_dialog");
            }
        } else if (id == R.id.btn_next_step) {
            // submitEnabled is cleared before submitting, so further taps are ignored until a
            // validation failure or a response callback sets it back.
            if (!ClickThrottle.isRepeatClick() && submitEnabled) {
                submitEnabled = false;
                submitChildInfo();
            }
        } else {
            // Ids not matched above go to BaseFrg's handler.
            super.onClick(v);
        }
    }

    //监听RadioGroup的checkid变化
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Maps the checked button to the sex code sent to the server: man 1, woman 2; any other id
        // leaves sex unchanged.
        if (checkedId == R.id.rb_gender_man) {
            sex = 1;
        } else if (checkedId == R.id.rb_gender_woman) {
            sex = 2;
        }
        Logger.e("devlog", "性别+++++++++++++" + sex + "     " + checkedId);

        // Restyles every child of the group; the cast assumes each child is a RadioButton.
        int childCount = group.getChildCount();
        for (int i = 0; i < childCount; i++) {
            RadioButton rb = (RadioButton) group.getChildAt(i);
            // The checked button gets white text, a gender-specific filled background and a white
            // icon.
            if (rb.getId() == checkedId) {
                switch (checkedId) {
                    case R.id.rb_gender_man:
                        manRadio.setTextColor(getResources().getColor(net.torritra.utils.R.color.color_ffffff));
                        manRadio.setBackgroundResource(R.drawable.rb_check_man_shape);
                        setRadioDrawable(rb, R.drawable.circle_near_tag_man_white);
                        break;
                    case R.id.rb_gender_woman:
                        womanRadio.setTextColor(getResources().getColor(net.torritra.utils.R.color.color_ffffff));
                        womanRadio.setBackgroundResource(R.drawable.rb_check_woman_shape);
                        setRadioDrawable(rb, R.drawable.circle_near_tag_woman_white);
                        break;
                    default:
                        break;
                }
            } else {
                // Unchecked buttons get the coloured icon, dark 333333 text and the shared
                // unchecked background.
                switch (rb.getId()) {
                    case R.id.rb_gender_man:
                        setRadioDrawable(rb, R.drawable.circle_near_tag_man);
                        break;
                    case R.id.rb_gender_woman:
                        setRadioDrawable(rb, R.drawable.circle_near_tag_woman);
                        break;
                    default:
                        break;
                }
                rb.setTextColor(getResources().getColor(R.color.color_333333));
                rb.setBackgroundResource(R.drawable.rb_not_check_shape);
            }
        }

        // Gender is one of the required inputs, so the button state is rechecked.
        updateNextButton();
    }

    private void setRadioDrawable(RadioButton rb, int resId) {
        Drawable drawableLeft = getResources().getDrawable(resId);
        // setCompoundDrawables draws with the drawable's current bounds, so they are set to its
        // minimum size first; without this the icon would have no size.
        drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth(), drawableLeft.getMinimumHeight());
        rb.setCompoundDrawables(drawableLeft, null, null, null);
    }

    @Override
    public void choosePic(int selection) {
        // 0 opens the camera, writing into a fresh file in the app's external pictures directory;
        // 1 opens the album with extra num set to 1 under request code 1.
        switch (selection) {
            case 0:
                photoFile = new File(FileUtils2.getAppExternalDir(mContext,
                        Environment.DIRECTORY_PICTURES), ImageUtils2.createImageFileName());
                ImageUtils2.startCamera(this, photoFile);
                break;
            case 1:
                Intent intent = new Intent(mContext, PhotoSelectActivity.class);
                intent.putExtra("num", 1);
                startActivityForResult(intent, 1);
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored entirely, including the upload check below.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // Album result: takes the first path from imageFileList and sends it to cropping;
                // missing data returns before the upload check.
                case 1:
                    if (data != null) {
                        ArrayList<String> images = data.getStringArrayListExtra("imageFileList");
                        if (images.size() != 0) {
                            imagePath = images.get(0);
                            // 裁剪逻辑
                            ImageUtils2.startCrop(this, imagePath, cropWidth, cropHeight);
                        } else {
                            return;
                        }
                    } else {
                        return;
                    }
                    break;
                // Camera result: the shot is in photoFile from choosePic, so its path goes to
                // cropping.
                case 2:
                    if (photoFile != null) {
                        imagePath = photoFile.getAbsolutePath();
                        // 裁剪逻辑
                        ImageUtils2.startCrop(this, imagePath, cropWidth, cropHeight);
                    } else {
                        return;
                    }
                    break;
                // Crop result: the cropped path is queued for upload and previewed at once; an
                // empty path is logged and dropped.
                case 3:
                    if (data != null) {
                        imagePath = data.getStringExtra("image-path");
                        if (TextUtils.isEmpty(imagePath)) {
                            Log.e("devlog", "CROP PIC RECEIVED NOTHING");
                            return;
                        }

                        // 图片上传逻辑
                        pendingImagePaths.add(imagePath);
                        showAvatar();
                    } else {
                        return;
                    }
                    break;
                default:
                    break;
            }
            // Reached after any branch that breaks, so it uploads whatever paths are still queued;
            // only the crop branch adds to the queue.
            if (ListUtils.size(pendingImagePaths) != 0) {
                uploadPhotos();
            }
        }
    }

    public void showAvatar() {
        // Previews only if the file exists, so a missing path leaves the current avatar in place.
        File f = new File(imagePath);
        if (f.exists()) {
            // The EXIF rotation is read from the file and applied after decoding, so the preview
            // keeps the photo's recorded orientation.
            int photoDegree = ImageUtils2.getExifRotation(f.getAbsolutePath());
            BitmapFactory.Options bOpts = new BitmapFactory.Options();
            // Decodes at half width and half height, a quarter of the pixels: a 400 by 400 crop
            // becomes 200 by 200.
            bOpts.inSampleSize = 2;
            Bitmap showBitmap = BitmapFactory.decodeFile(f.getAbsolutePath(), bOpts);
            showBitmap = ImageUtils2.rotateBitmap(photoDegree, showBitmap);
            avatarImage.setImageDrawable(new d.a_2(showBitmap, 360, 0, ImageView.ScaleType.CENTER_CROP));
        }
    }

    protected void uploadPhotos() {
        // Builds a FileUploader over the whole queue with this fragment as callback and starts it;
        // the result comes back through uploadResult.
        if (ListUtils.size(pendingImagePaths) > 0) {
            uploadTask = new FileUploader(this, pendingImagePaths,
                    ApiUrls.UPLOAD_IMAGE, mContext, getFragmentManager());
            uploadTask.upload();
        }
    }

    @Override
    public void uploadResult(String attachmentStr) {
        // The uploader's result is split on '|' and only the first id is kept, e.g. "id1|id2"
        // gives "id1"; a string without '|' is kept whole.
        String[] imageIDs = attachmentStr.split("\\|");
        avatarUrl = imageIDs[0];
        Logger.e("devlog", "完整路径：" + attachmentStr + "   截取后：" + avatarUrl);

        //上传完成之后一定要及时清空待上传图片列表
        if (pendingImagePaths != null) {
            pendingImagePaths.clear();
        }
    }

    public void submitChildInfo() {
        // Only the name is checked here; gender, relation and birth date are guarded by the next
        // button's enabled state.
        String childName = childNameInput.getText().toString();
        // Each validation failure shows a toast and re-enables submission.
        if (TextUtils.isEmpty(childName)) {
            Toast.makeText(mContext, "请填写宝宝姓名", Toast.LENGTH_SHORT).show();
            submitEnabled = true;
        } else if (SensitiveTextChecker.getInstance().isSensitive(childName)) {
            Toast.makeText(mContext, "信息中含有非法表情，请重新输入", Toast.LENGTH_SHORT).show();
            submitEnabled = true;
        } else {
            // ChildInfo is an inner class, so it is created through the request instance; avatar
            // is whatever uploadResult last stored, or null if no upload has finished.
            AddChildInfoRequest params = new AddChildInfoRequest();
            AddChildInfoRequest.ChildInfo child = params.new ChildInfo();
            child.avatar = avatarUrl;
            child.name = childName;
            child.sex = sex;
            child.subtype = relationType;
            child.birth = birthDate;
            params.child = child;
            HttpRequester.getInstance().sendJson(mContext, ParentApiUrls.ADD_CHILD_INFO, params, AddChildInfoResult.class,
                    new ResponseCallback<AddChildInfoResult>() {
                        @Override
                        public void onSuccess(AddChildInfoResult addChildInfo) throws Exception {
                            if (addChildInfo != null) {
                                // Only code "200" counts as success; submitEnabled then stays
                                // false and refreshUserInfo's callbacks restore it.
                                if (TextUtils.equals(addChildInfo.code, "200")) {
                                    refreshUserInfo();
                                } else {
                                    // A server message is shown in a one-button dialog whose
                                    // callbacks do nothing; an empty message shows no dialog.
                                    if (!TextUtils.isEmpty(addChildInfo.msg)) {
                                        OnlyYesDialog.newInstanceWithGravity("温馨提示", addChildInfo.msg, Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, "确定", new OkCancelListener() {
                                            @Override
                                            public void ok() {}

                                            @Override
                                            public void cancel() {}
                                        }).showDialog(getFragmentManager(), "OnlyYesDialog");
                                    }
                                    submitEnabled = true;
                                }
                            }
                        }

                        @Override
                        public void onFailure(int errorType, Object error) {
                            submitEnabled = true;
                        }
                    });
        }
    }

    /**
     * 更新“下一步”按钮状态
     */
    private void updateNextButton() {
        // The avatar is not among the conditions, so a child can be submitted without one.
        if (!TextUtils.isEmpty(childNameInput.getText().toString()) &&
                sex != -1 &&
                relationType != -1 &&
                !TextUtils.isEmpty(birthDate)) {
            // Clickable and enabled are always toggled together.
            nextButton.setClickable(true);
            nextButton.setEnabled(true);
        } else {
            nextButton.setClickable(false);
            nextButton.setEnabled(false);
        }
    }

    public void refreshUserInfo() {
        // Asks the server for the refreshed user record after the child is added.
        InviteRefreshCacheRequest params = new InviteRefreshCacheRequest();
        HttpRequester.getInstance().sendJson(mContext, ParentApiUrls.REFRESH_USER_CACHE,
                params, UserInfo.class, new ResponseCallback<UserInfo>() {
                    @Override
                    public void onSuccess(UserInfo userInfo) throws Exception {
                        // Re-enables submission first, whatever the navigation below does.
                        submitEnabled = true;
                        if (userInfo != null) {
                            // The navigation below reads children from App.getUserInfo(), not from
                            // userInfo directly.
                            UserSessionManager.getInstance().saveUserInfo(mContext, userInfo);
                            //跳主页
                            if (App.getUserInfo().children != null && App.getUserInfo().children.size() > 0) {
                                int childSize = App.getUserInfo().children.size();
                                if (childSize == 1) {
                                    Intent intent = new Intent(mContext, MainActivity.class);
                                    startActivity(intent);
                                } else if (childSize > 1) {
                                    Intent intent2 = new Intent(mContext, CheckChildsFrg2.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putBoolean("login", true);
                                    intent2.putExtras(bundle);
                                    startActivity(intent2);
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(int errorType, Object error) {
                        submitEnabled = true;
                    }
                });
    }
}
