/*
 * Collects a nickname, an optional real name, a gender and an avatar from a user who has just
 * registered by phone (skipType 0) or arrived from a third-party login (skipType 2), sends them to
 * the server, then logs in automatically and routes to the next screen. The arguments read in
 * initView fix the mode. The avatar is picked through ChoosePicDialog, comes back through
 * onActivityResult (album or camera, then crop), is uploaded by FileUploader, and the returned URL
 * lands in avatarUrl for the later request. The submit button posts either a setup request or an
 * account-creation request, and only a "000" reply leads to loginAfterSetup. That login needs a
 * 32-character cached secret key and hands a successful UserInfo to handleLoginInfo, whose routing
 * decides whether credentials are cached and the activity finished.
 */
package net.torritra.wisdomtree.parent.login;

import android.app.Activity;
import android.content.Context;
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

import com.torvetia.publicmodule.mycircle.util.ClickThrottle;
import com.torritra.wisdomtree.R;
import com.nostra13.universalimageloader.b.c.d;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.torritra.utils.FileUtils2;
import net.torritra.utils.ListUtils;
import net.torritra.utils.Logger;
import net.torritra.utils.ScreenUtils;
import net.torritra.utils.SensitiveTextChecker;
import net.torritra.utils.image.AvatarLoader;
import net.torritra.utils.media.album.PhotoSelectActivity;
import net.torritra.utils.media.ImageUtils2;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.analytics.StatReporter;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.callback.OkCancelListener;
import net.torritra.wisdomtree.core.dialog.ChoiceDialogHelper;
import net.torritra.wisdomtree.core.dialog.ChoosePicDialog;
import net.torritra.wisdomtree.core.dialog.OnlyYesDialog;
import net.torritra.wisdomtree.core.dialog.YesNoDialogV2;
import net.torritra.wisdomtree.core.dialog.YesNoDialogV3;
import net.torritra.wisdomtree.core.session.FileUploader;
import net.torritra.wisdomtree.core.session.LoginManager;
import net.torritra.wisdomtree.core.utils.ActivityLauncher;
import net.torritra.wisdomtree.core.utils.AppUpdater;
import net.torritra.wisdomtree.core.utils.UserSessionManager;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.CreateUserInfoRequest;
import net.torritra.wisdomtree.net.bean.CreateUserInfoResult;
import net.torritra.wisdomtree.net.bean.LoginRequest;
import net.torritra.wisdomtree.net.bean.SecretKeyResult;
import net.torritra.wisdomtree.net.bean.SecretRequest;
import net.torritra.wisdomtree.net.bean.SetupUserInfoRequest;
import net.torritra.wisdomtree.net.bean.SetupUserInfoResult;
import net.torritra.wisdomtree.net.bean.UserInfo;
import net.torritra.wisdomtree.net.cache.AppStatePrefs;
import net.torritra.wisdomtree.net.cache.CacheUtils;
import net.torritra.wisdomtree.parent.common.MainActivity;
import net.torritra.wisdomtree.parent.common.ParentApiUrls;
import net.torritra.wisdomtree.parent.me.CheckChildsFrg2;

/**
 * As its own RadioGroup, upload and photo-source listener, the fragment receives gender changes,
 * the uploaded avatar URL and the chosen picture source directly in the methods below.
 */
public class SetupPersonalInfoFrg extends BaseFrg
        implements RadioGroup.OnCheckedChangeListener, FileUploader.UploadCallback, ChoosePicDialog.ChoosePicListener {
    private TextView tv_v7_back;
    // skipType:0注册，2完善信息
    private int skipType;
    // 手机号码
    private String mobile;
    // 密码
    private String password;
    // 拍照生成的照片
    private File camareTemp;
    /**
     * Path of the image currently being handled: the album pick or camera file before cropping,
     * then the cropped file that showAvatarPreview decodes.
     */
    private String picturePath;
    /**
     * Stays -1 until a gender is chosen; refreshSubmitButton keeps submit disabled while it is -1,
     * and 1 or 2 is sent as the sex field.
     */
    private int genderCode = -1;
    // 上传照片的列表
    private List<String> picturePaths = new ArrayList<String>();
    // 头像裁剪大小
    private int cropWidth = 400;
    /**
     * Both crop sizes go to ImageUtils2.startCrop for album and camera images alike.
     */
    private int cropHeight = 400;
    private ImageView iv_v7_avatar;
    /**
     * Held so the upload started by uploadPhotos stays referenced; uploadResult receives its
     * outcome.
     */
    private FileUploader uploadTask;
    private EditText et_v7nickname;
    private EditText et_v7_name;
    private Button btn_v7_enter_torvetia;
    private RadioGroup rg_gender_group;
    private RadioButton rg_gender_man;
    private RadioButton rg_gender_woman;
    /**
     * Public fields filled from the arguments in initView; tokenId is sent at login only when
     * skipType is 2, and is then cached.
     */
    public String tokenId;
    // 第三方昵称
    public String originName;
    // 性别：m为男
    public String sex;
    // 头像链接地址
    public String avatarUrl;
    // userId
    public int userId;
    private int wrongClientCount = 0;//登录返回20202的次数

    @Override
    public int contentView() {
        return R.layout.frg_setup_personal_info;
    }

    @Override
    public boolean titleBarVisible() {
        return false;
    }


    @Override
    public void initView(Bundle savedInstanceState) {
        // 参数附带类型 0注册，2完善信息
        BundleParamsBean paramsBean = BundleParamsBean.getParamsBean(getArguments());
        if (paramsBean != null) {
            // A missing bean leaves skipType at its default 0, so the fragment then follows the
            // phone-registration path.
            skipType = paramsBean.getIntParam("skip_type");
            mobile = paramsBean.getStrParam("mobile");
            password = paramsBean.getStrParam("pwd");
            // 第三方登录传递的参数
            tokenId = paramsBean.getStrParam("token_id");
            originName = paramsBean.getStrParam("origin_name");
            avatarUrl = paramsBean.getStrParam("avatar");
            sex = paramsBean.getStrParam("sex");
            userId = paramsBean.getIntParam("user_id");
        }
        tv_v7_back = (TextView) findViewById(R.id.tv_v7_back);
        iv_v7_avatar = (ImageView) findViewById(R.id.iv_v7_avatar);
        rg_gender_group = (RadioGroup) findViewById(R.id.rg_gender_group);
        rg_gender_man = (RadioButton) findViewById(R.id.rg_gender_man);
        rg_gender_woman = (RadioButton) findViewById(R.id.rg_gender_woman);
        et_v7nickname = (EditText) findViewById(R.id.et_v7nickname);
        et_v7_name = (EditText) findViewById(R.id.et_v7_name);
        btn_v7_enter_torvetia = (Button) findViewById(R.id.btn_v7_enter_torvetia);
        // The listener is attached before the skipType 2 prefill below, so checking a button there
        // runs onCheckedChanged, which swaps the radio icons and refreshes the button after the
        // nickname is already set.
        rg_gender_group.setOnCheckedChangeListener(this);
        btn_v7_enter_torvetia.setOnClickListener(this);
        tv_v7_back.setOnClickListener(this);
        iv_v7_avatar.setOnClickListener(this);
        if (skipType == 2) {
            // The nickname is set before the TextWatcher is added further down, so this prefill
            // does not trigger refreshSubmitButton through the watcher.
            et_v7nickname.setText(TextUtils.isEmpty(originName) ? "" : originName);
            // Any sex value other than "m", including null, preselects woman.
            if (TextUtils.equals(sex, "m")) {
                rg_gender_man.setChecked(true);
                // Overwrites whatever onCheckedChanged derived from the button tag, so the value
                // here follows sex.
                genderCode = 1;
            } else {
                rg_gender_woman.setChecked(true);
                genderCode = 2;
            }
            if (!TextUtils.isEmpty(avatarUrl)) {
                AvatarLoader.displayAvatar(avatarUrl, iv_v7_avatar);
            }
        }
        et_v7nickname.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Re-evaluates the submit button after every edit; for example, clearing the
                // nickname disables it even with a gender chosen.
                refreshSubmitButton();
            }
        });
    }

    /**
     * Routes taps: back finishes the host activity, submit picks the request by skipType, the
     * avatar opens the source dialog, and other ids fall through to BaseFrg.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_v7_back) {
            getActivity().finish();
        } else if (id == R.id.btn_v7_enter_torvetia) {
            // The event is reported before the throttle check, so rapid repeat taps are still
            // counted even though they are then ignored.
            StatReporter.getInstance().reportEventSimple("JZ_Zhuce_ZiLiaoTiJiao", "click");
            // 防止重复点击处理
            if (ClickThrottle.isRepeatClick()) {
                return;
            }
            // Only 0 and 2 have a branch; any other skipType makes submit a no-op.
            if (skipType == 2) {
                // 完善头像昵称性别
                submitSetupInfo();
            } else if (skipType == 0) {
                // 创建用户
                createAccount();
            }
        } else if (id == R.id.iv_v7_avatar) {
            // 选择照片来源
            ChoosePicDialog.newInstance(this).showDialog(getFragmentManager(), "avatar_dialog");
        } else {
            super.onClick(v);
        }


    }


    /**
     * 性别选择
     *
     * @param group     单选控件组
     * @param checkedId int 选中的ID
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Walks every child and casts each one to RadioButton, so the group must contain only
        // radio buttons. The checked one gets the selected icon and sets genderCode from its tag
        // ("man" gives 1, anything else gives 2); the rest get the unselected icon.
        int count = group.getChildCount();

        for (int i = 0; i < count; i++) {
            RadioButton rb = (RadioButton) group.getChildAt(i);
            if (rb.getId() == checkedId) {
                setCheckIcon(rb, R.drawable.icon_login_radio_y);
                String selectedTag = (String) rb.getTag();
                if (TextUtils.equals(selectedTag, "man")) {
                    genderCode = 1;
                } else {
                    genderCode = 2;
                }
                Logger.e("xu", "性别--------->" + selectedTag + "   " + genderCode);
            } else {
                setCheckIcon(rb, R.drawable.icon_login_radio_n);
            }
        }
        refreshSubmitButton();
    }

    /**
     * 设置radiobutton不同状态的图片
     *
     * @param rb      RadioButton
     * @param drawSrc 资源图片ID
     */
    public void setCheckIcon(RadioButton rb, int drawSrc) {
        // setBounds is required because setCompoundDrawables, unlike the intrinsic-bounds variant,
        // draws the drawable with its current bounds; without it the icon would have no size.
        Drawable drawable = getResources().getDrawable(drawSrc);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                drawable.getMinimumHeight());
        rb.setCompoundDrawables(drawable, null, null, null);
    }

    // ----------调用本地、相机选照片
    @Override
    public void choosePic(int resultCode) {
        // 0 launches the camera, writing into a fresh file in the app's external pictures
        // directory that camareTemp keeps for the result. 1 opens the album limited to one image
        // with request code 1. Other codes do nothing.
        switch (resultCode) {
            // 从照相机获取
            case 0:
                camareTemp = new File(
                        FileUtils2.getAppExternalDir(mContext, Environment.DIRECTORY_PICTURES),
                        ImageUtils2.createImageFileName());
                ImageUtils2.startCamera(this, camareTemp);
                break;
            // 从相册获取
            case 1:
                Intent it = new Intent(mContext, PhotoSelectActivity.class);
                it.putExtra("num", 1);
                startActivityForResult(it, 1);
                break;
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Cancelled results are ignored entirely, including the upload check below.
        if (resultCode == Activity.RESULT_OK) {
            List<String> l;
            switch (requestCode) {
                // Album result: the first path from "imageFileList" is sent to cropping, and the
                // upload waits for the crop result.
                case 1:
                    if (intent == null)
                        return;
                    l = intent.getStringArrayListExtra("imageFileList");
                    if (l.size() == 0)
                        return;
                    picturePath = l.get(0);
                    ImageUtils2.startCrop(this, picturePath, cropWidth, cropHeight);
                    break;

                // Handled as the camera result, since it reads the file created in choosePic; it
                // returns if that file reference is null.
                case 2:
                    if (null == camareTemp)
                        return;
                    picturePath = camareTemp.getAbsolutePath();
                    ImageUtils2.startCrop(this, picturePath, cropWidth, cropHeight);
                    break;

                // Crop result: the cropped path is queued in picturePaths and previewed before
                // upload.
                case 3:
                    if (intent == null) {
                        return;
                    }
                    picturePath = intent.getStringExtra("image-path");
                    if (TextUtils.isEmpty(picturePath)) {
                        Log.e("xu", "CROP PIC RECEIVED NOTHING");
                        return;
                    }
                    picturePaths.add(picturePath);
                    showAvatarPreview();
                    break;
                default:
                    break;
            }
            // Runs after every successful result, so any path still queued is uploaded; after a
            // crop the list holds the new path, e.g. size 1, and uploadPhotos starts.
            if (ListUtils.size(picturePaths) != 0) {
                uploadPhotos();
            }
        }

    }

    /**
     * Decodes the cropped file at half width and height, so a 400 by 400 crop becomes 200 by 200
     * in memory, rotates it by its EXIF angle and shows it. A missing file leaves the old avatar
     * in place.
     */
    public void showAvatarPreview() {
        File file = new File(picturePath);
        if (!file.exists()) {
            return;
        }

        int rotate = ImageUtils2.getExifRotation(file.getAbsolutePath());
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inSampleSize = 2;
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), opts);
        bitmap = ImageUtils2.rotateBitmap(rotate, bitmap);
        iv_v7_avatar.setImageDrawable(
                new d.a_2(bitmap, 360, 0, ImageView.ScaleType.CENTER_CROP));
    }

    // 上传选中的头像图片
    protected void uploadPhotos() {
        // The size check repeats the caller's guard, so an empty list never creates an upload.
        if (ListUtils.size(picturePaths) > 0) {
            uploadTask = new FileUploader(this, picturePaths, ApiUrls.uploadFileUrl,
                    mContext, getFragmentManager());
            uploadTask.upload();
        }
    }

    @Override
    public void uploadResult(String results) {
        // Only the text before the first "|" is kept: for "a|b" avatarUrl becomes "a", and a
        // result without "|" is used whole.
        String[] choose = results.split("\\|");
        avatarUrl = choose[0];
        Logger.e("xu", "完整路径：" + results + "   截取后：" + avatarUrl);
        // Clearing the queue keeps the same photo from being uploaded again on the next activity
        // result.
        if (picturePaths != null) {
            picturePaths.clear();
        }
    }

    /**
     * 设置按钮的状态
     */
    public void refreshSubmitButton() {
        // Submit is enabled only when the nickname is non-empty and a gender has been chosen; the
        // real name is not required. Example: nickname "Amy" with genderCode -1 keeps it disabled.
        boolean valud = TextUtils.isEmpty(et_v7nickname.getText().toString()) || genderCode == -1;
        if (!valud) {
            btn_v7_enter_torvetia.setEnabled(true);
            btn_v7_enter_torvetia.setClickable(true);
        } else {
            btn_v7_enter_torvetia.setEnabled(false);
            btn_v7_enter_torvetia.setClickable(false);
        }
    }


    /**
     * 完善第三方信息请求
     */
    public void submitSetupInfo() {
        // Updates the existing third-party account. The nickname must be non-empty, and both
        // nickname and real name must pass the sensitive-text check. avatarUrl is sent as it
        // stands: the prefilled third-party URL unless an upload replaced it.
        final String realName = et_v7nickname.getText().toString();
        String fullName = et_v7_name.getText().toString();
        if (TextUtils.isEmpty(realName)) {
            Toast.makeText(mContext, "昵称不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        // 敏感词过滤
        if (SensitiveTextChecker.getInstance().containsIllegal(realName) || SensitiveTextChecker.getInstance().containsIllegal(fullName)) {
            Toast.makeText(mContext, "信息中含有非法表情，请重新输入", Toast.LENGTH_SHORT).show();
            return;
        }
        SetupUserInfoRequest request = new SetupUserInfoRequest();
        // 用户ID
        request.user_id = userId;
        // 账号类型
        request.account_type = 1;
        // 头像
        request.avatar = avatarUrl;
        // 昵称
        request.nickname = realName;
        // 真实姓名
        request.realname = fullName;
        // 性别
        request.sex = genderCode;

        HttpRequester.getInstance().sendJson(mContext, ParentApiUrls.registSetUserInfoUrl, request, SetupUserInfoResult.class, new ResponseCallback<SetupUserInfoResult>() {
            @Override
            public void requestSucceed(SetupUserInfoResult result) throws Exception {
                // A reply counts only when it is present and both error and message are empty;
                // otherwise nothing is shown.
                if (result != null && TextUtils.isEmpty(result.error) && TextUtils.isEmpty(result.message)) {
                    if (TextUtils.equals(result.code, "000")) {
                        loginAfterSetup();
                    } else {//错误提示
                        // A non-"000" code with an empty msg shows nothing.
                        if (!TextUtils.isEmpty(result.msg)) {
                            OnlyYesDialog.newInstance("温馨提示", result.msg, Gravity.CENTER, "确定", new OkCancelListener() {
                                @Override
                                public void ok() {

                                }

                                @Override
                                public void cancel() {

                                }
                            }).showDialog(getFragmentManager(), "error");
                        }
                    }
                }
            }

            // Network failures are not reported to the user here.
            @Override
            public void requestFailed(int requestType, Object data) {

            }
        });
    }

    /**
     * 创建账户
     */
    private void createAccount() {
        // Registers a new phone account with the mobile and password from the arguments, using the
        // same nickname checks as submitSetupInfo. A "000" reply continues to loginAfterSetup;
        // other codes toast msg.
        String realName = et_v7nickname.getText().toString();
        String fullName = et_v7_name.getText().toString();
        if (TextUtils.isEmpty(realName)) {
            Toast.makeText(mContext, "昵称不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        // 敏感词过滤
        if (SensitiveTextChecker.getInstance().containsIllegal(realName) || SensitiveTextChecker.getInstance().containsIllegal(fullName)) {
            Toast.makeText(mContext, "信息中含有非法表情，请重新输入", Toast.LENGTH_SHORT).show();
            return;
        }

        CreateUserInfoRequest request = new CreateUserInfoRequest();
        // 注册类型，默认（手机注册）
        request.register_type = 0;
        // 密码
        request.password = password;
        // 手机号
        request.mobile = mobile;
        // 头像
        request.avatar = avatarUrl;
        // 昵称
        request.nickname = realName;
        // 真实姓名
        request.realname = fullName;
        // 性别
        request.sex = genderCode;

        HttpRequester.getInstance().sendJson(mContext, ParentApiUrls.registCreateUserUrl, request, CreateUserInfoResult.class, new ResponseCallback<CreateUserInfoResult>() {
            @Override
            public void requestSucceed(CreateUserInfoResult result) throws Exception {
                if (result != null && TextUtils.isEmpty(result.error) && TextUtils.isEmpty(result.message)) {
                    if (TextUtils.equals(result.code, "000")) {
                        loginAfterSetup();
                    } else {//错误提示
                        Toast.makeText(mContext, result.msg, Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void requestFailed(int requestType, Object data) {

            }
        });
    }

    // 完善信息之后的自动登录
    private void loginAfterSetup() {
        // 清除数据
        UserSessionManager.getInstance().logout(mContext, false);
        // Logs in with the new account after clearing any previous session. The cached key must be
        // exactly 32 characters; otherwise the key dialog is shown and this login is abandoned.
        // Fetching the key does not resume it, so submit must be pressed again.
        final String secretKey = CacheUtils.getString(mContext, "secret_key");
        if (TextUtils.isEmpty(secretKey) || secretKey.length() != 32) {
            // 密钥无效，提示重新获取
            showSecretKeyDialog();
            return;
        }
        showLoadingFrame(LOADING_FRAME_POST);
        LoginRequest request = new LoginRequest();
        // Phone accounts log in with the password, third-party accounts with token_id and
        // account_type 1; username is mobile in both cases.
        if (skipType == 0) {
            request.password = password;
        } else if (skipType == 2) {
            request.token_id = tokenId;
            request.account_type = 1;
        }
        request.username = mobile;
        request.client_type = App.getInstance().getClientType();
        request.versionCode = ScreenUtils.getVersionCode(mContext);
        HttpRequester.getInstance().sendJson(mContext, ApiUrls.loginUrl, request, UserInfo.class, new ResponseCallback<UserInfo>() {
            @Override
            public void requestSucceed(UserInfo info) {
                SetupPersonalInfoFrg.this.dismissLoadingFrame();
                // A null reply or error_code 9527 ends the flow silently, with the loading frame
                // already closed.
                if (info == null || info.error_code == 9527) {
                    return;
                }
                // 10000 shows the server's title and content in a dialog whose buttons do nothing
                // further.
                if (info.error_code == 10000) {
                    YesNoDialogV3.newInstance(info.title, info.content, "", "我知道了", Gravity.CENTER, new YesNoDialogV3.YesNoListener() {
                        @Override
                        public void onClose() {

                        }

                        @Override
                        public void ok() {

                        }

                        @Override
                        public void cancel() {

                        }
                    }).showDialog(getFragmentManager(), "wrong_client_dialog");
                } else if (info.error_code == 20202) {
                    // The counter lives as long as the fragment: the first 20202 only toasts the
                    // title, and every later one shows the find-password dialog. Example: the
                    // first reply sets it to 1 and toasts; the second sets 2 and shows the dialog;
                    // ok resets it to 0, while cancel leaves it at 2.
                    wrongClientCount = wrongClientCount + 1;
                    if (wrongClientCount > 1) {
                        YesNoDialogV3.newInstance(info.title, info.content, "取消", "找回密码", Gravity.CENTER, new YesNoDialogV3.YesNoListener() {
                            @Override
                            public void onClose() {

                            }

                            @Override
                            public void ok() {
                                wrongClientCount = 0;
                                BundleParamsBean bundle = new BundleParamsBean();
                                // skip_type 1 is passed to the password-recovery screen.
                                bundle.addParam("skip_type", 1);
                                ActivityLauncher.startActivityWithParams(mContext, GeRegisterAndForgetPwdRphoneFrg.class, bundle);
                            }

                            @Override
                            public void cancel() {

                            }
                        }).showDialog(getFragmentManager(), "find_password_dialog");

                    } else {
                        Toast.makeText(mContext, info.title, Toast.LENGTH_SHORT).show();
                    }
                } else if (info.error_code == 0) {
                    // The login end is recorded before the mandatory-update check, so it happens
                    // even when the update dialog replaces the normal routing.
                    UserSessionManager.getInstance().requestLoginEnd(mContext, info);
                    // With a mandatory update, handleLoginInfo is skipped: no credentials are
                    // cached and the activity stays open.
                    if (info.mandatory != null) {
                        //强制更新返回码
                        AppUpdater.mandatoryUpdate = info.mandatory;
                        AppUpdater.showUpdateDialog((Activity) mContext, getFragmentManager());
                    } else {
                        if (handleLoginInfo(info, mContext)) {
                            // Credentials are cached only when handleLoginInfo reports success.
                            // The password cached is the argument value, which for skipType 2 is
                            // whatever was passed in.
                            CacheUtils.putString(mContext, "upass", password);
                            CacheUtils.putString(mContext, "uname", mobile);
                            if (skipType == 2) {
                                // login_type 2 marks a third-party login, stored together with its
                                // token; 1 marks a phone login.
                                CacheUtils.putInt(mContext, "login_type", 2);
                                CacheUtils.putString(mContext, "token_id", tokenId);
                            } else if (skipType == 0) {
                                CacheUtils.putInt(mContext, "login_type", 1);
                            }
                            CacheUtils.saveString(mContext, "school_name", info.school_name);
                            // 删除当前页面
                            getActivity().finish();
                        }
                    }

                }
            }

            @Override
            public void requestFailed(int requestType, Object data) {
                SetupPersonalInfoFrg.this.dismissLoadingFrame();
            }
        });
    }

    /**
     * Offers a retry when the secret key is missing or malformed; ok fetches a new key, and cancel
     * only closes the dialog.
     */
    private void showSecretKeyDialog() {
        final YesNoDialogV2 dialog = YesNoDialogV2.newInstance(getString(R.string.secret_key_request_fail), getString(R.string.secret_key_request_fail_retry),
                getString(net.torritra.utils.R.string.cancel), getString(R.string.re_request));
        dialog.setListener(new OkCancelListener() {
            @Override
            public void ok() {
                dialog.dismissDialog();
                requestSecretKey();
            }

            @Override
            public void cancel() {
                dialog.dismissDialog();
            }
        });
        dialog.showDialog(getFragmentManager(), "get_sign_key");
    }

    /**
     * Fetches the secret key without AES. A null result or a failure reopens the retry dialog, so
     * the user loops until a key arrives or they cancel. On success the key is stored under
     * "secret_key", the same cache entry loginAfterSetup checks.
     */
    private void requestSecretKey() {
        showLoadingFrame(LOADING_FRAME_POST);
        SecretRequest requestBean = new SecretRequest();
        requestBean.init(mContext);
        requestBean.targetUrl = ApiUrls.getSecretKeyUrl;
        requestBean.needAES = false;
        HttpRequester.getInstance().sendPost(mContext, requestBean, new ResponseCallback<SecretKeyResult>() {
            @Override
            public void requestSucceed(SecretKeyResult result) {
                dismissLoadingFrame();
                if (result == null) {
                    showSecretKeyDialog();
                } else {
                    Toast.makeText(mContext, getString(R.string.secret_key_request_success), Toast.LENGTH_SHORT).show();
                    CacheUtils.saveString(mContext, "secret_key", result.key_code);
                }
            }

            @Override
            public void requestFailed(int requestType, Object data) {
                dismissLoadingFrame();
                showSecretKeyDialog();
            }
        });
    }

    /**
     * Routes the logged-in user and returns whether the login counts as successful. jump2page 2 is
     * checked before type: it goes to the activation screen with the invite and account numbers
     * and returns true without saving user info. For type 1 the info is saved and jump2page
     * selects the screen. Any other type toasts unAuthUser and returns false, which stops the
     * caller from caching credentials or finishing.
     */
    public boolean handleLoginInfo(UserInfo info, Context context) {
        boolean loginSuccess = true;
        if (info.jump2page == 2) {
            BundleParamsBean paramsbean = new BundleParamsBean();
            paramsbean.addParam("inviteMoblie", info.to_mobile);
            paramsbean.addParam("accountMoblie", info.from_mobile);
            ActivityLauncher.startActivityWithParams(context, ActivateAccountFrg.class, paramsbean);
            return true;
        }
        switch (info.type) {
            case 1:
                UserSessionManager.getInstance().saveUserInfo(mContext, info);
                // jump2page 0 records the login time, opens the child chooser when more than one
                // child is returned and the main screen otherwise, then shows the choice dialog
                // and updates tags through LoginManager.
                if (info.jump2page == 0) {
                    // 记录本次登录时间
                    AppStatePrefs.putLong(mContext, "login_time", System.currentTimeMillis());
                    // 跳转到首页
                    if (info.children != null && info.children.size() > 0) {
                        int childNum = info.children.size();
                        if (childNum == 1) {
                            startActivity(new Intent(context, MainActivity.class));
                        } else if (childNum > 1) {
                            Intent intent = new Intent(mContext, CheckChildsFrg2.class);
                            Bundle bundle = new Bundle();
                            bundle.putBoolean("login", true);
                            intent.putExtras(bundle);
                            startActivity(intent);
                        }
                    } else {
                        startActivity(new Intent(context, MainActivity.class));
                    }
                    // App type 1 gets the configured choice dialog; any other type gets the
                    // default one.
                    if (App.getAppType() == 1) {
                        ChoiceDialogHelper.getInstance().show(mContext, App.getAppType(), 1, "", "");
                    } else {
                        ChoiceDialogHelper.getInstance().showDefault(mContext);

                    }
                    LoginManager.updateJPushTags(info, mContext);
                } else if (info.jump2page == 1) {
                    // 跳转到激活账号页
                    BundleParamsBean paramsbean = new BundleParamsBean();
                    // Unlike jump2page 2, both activation parameters here use the user's own
                    // mobile.
                    paramsbean.addParam("inviteMoblie", info.mobile);
                    paramsbean.addParam("accountMoblie", info.mobile);
                    ActivityLauncher.startActivityWithParams(context, ActivateAccountFrg.class, paramsbean);
                } else if (info.jump2page == 3) {
                    ActivityLauncher.startActivity(context, AddChildInfoStep1V2Frg.class);
                } else if (info.jump2page == 5) {//跳转到强制修改密码页
                    BundleParamsBean paramsbean = new BundleParamsBean();
                    paramsbean.addParam("moblie", info.mobile);
                    ActivityLauncher.startActivityWithParams(mContext, ForceEditPWDFrg.class, paramsbean);
                } else if (info.jump2page == 6) {//跳转到亲友邀请提醒页
                    ActivityLauncher.startActivity(mContext, RelativesInviteRemindFrg.class);
                } else if (info.jump2page == 7) {//添加孩子，补录信息
                    ActivityLauncher.startActivity(mContext, AddChildInfoV6Frg.class);
                } else {
                    // 记录本次登录时间
                    AppStatePrefs.putLong(mContext, "login_time", System.currentTimeMillis());
                    // 跳转到首页
                    startActivity(new Intent(context, MainActivity.class));
                    // Any jump2page without its own branch, such as 4, follows the home path of 0
                    // but opens MainActivity without checking the children count. App type then
                    // chooses the dialog as above.
                    if (App.getAppType() == 1) {
                        ChoiceDialogHelper.getInstance().show(mContext, App.getAppType(), 1, "", "");
                    } else {
                        ChoiceDialogHelper.getInstance().showDefault(mContext);

                    }
                    LoginManager.updateJPushTags(info, mContext);
                }
                break;

            // Type 2 and any other type behave the same: a toast and a false result.
            case 2:
                Toast.makeText(context, R.string.unAuthUser, Toast.LENGTH_SHORT).show();
                loginSuccess = false;
                break;

            default:
                Toast.makeText(context, R.string.unAuthUser, Toast.LENGTH_SHORT).show();
                loginSuccess = false;
                break;
        }

        return loginSuccess;
    }
}
