/*
 * Runs the sign-in screen, which takes a phone number and password, or a WeChat authorization, and
 * trades either one for a server session. Taps reach onClick, which starts doLogin for passwords
 * or wechatLogin, then fetchWechatUserInfo, then doTokenLogin for WeChat. Both login methods post
 * a LoginRequest to ApiUrls.loginUrl and branch on error_code. On success they call
 * handleLoginResult, which picks the next screen and returns whether login is complete. Only then
 * are credentials cached and the activity finished. Both paths first need a 32-character
 * "secret_key" in the cache, and showSecretKeyError offers requestSecretKey to fetch it. onResume
 * replays a cached AutoLogin once.
 */
package net.torritra.wisdomtree.parent.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.wechat.friends.Wechat;

import com.torvetia.plugin.sharelibrary.ShareHelper;
import com.torvetia.publicmodule.mycircle.util.ClickThrottle;
import com.torritra.wisdomtree.R;

import java.util.HashMap;

import net.torritra.utils.Logger;
import net.torritra.utils.ScreenUtils;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.act.ChoiceEnvironmentAct;
import net.torritra.wisdomtree.core.act.WebViewDetailAct;
import net.torritra.wisdomtree.core.analytics.StatReporter;
import net.torritra.wisdomtree.core.base.BaseFragAct;
import net.torritra.wisdomtree.core.bean.AutoLogin;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.callback.OkCancelListener;
import net.torritra.wisdomtree.core.dialog.ChoiceDialogHelper;
import net.torritra.wisdomtree.core.dialog.YesNoDialogV2;
import net.torritra.wisdomtree.core.dialog.YesNoDialogV3;
import net.torritra.wisdomtree.core.net.manager.DirectFlowManager;
import net.torritra.wisdomtree.core.sensorsanalytics.SCHelperUtil;
import net.torritra.wisdomtree.core.session.LoginManager;
import net.torritra.wisdomtree.core.utils.ActivityLauncher;
import net.torritra.wisdomtree.core.utils.AppUpdater;
import net.torritra.wisdomtree.core.utils.MeiqiaManager;
import net.torritra.wisdomtree.core.utils.UserSessionManager;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.config.AppConfig;
import net.torritra.wisdomtree.net.bean.GeIsOpenResult;
import net.torritra.wisdomtree.net.bean.GetWeChatUserInfoRequest;
import net.torritra.wisdomtree.net.bean.GetWeChatUserInfoResult;
import net.torritra.wisdomtree.net.bean.LoginRequest;
import net.torritra.wisdomtree.net.bean.MeiQiaResult;
import net.torritra.wisdomtree.net.bean.RequestCfgBean;
import net.torritra.wisdomtree.net.bean.SecretKeyResult;
import net.torritra.wisdomtree.net.bean.SecretRequest;
import net.torritra.wisdomtree.net.bean.UserInfo;
import net.torritra.wisdomtree.net.cache.AppStatePrefs;
import net.torritra.wisdomtree.net.cache.CacheUtils;
import net.torritra.wisdomtree.parent.common.MainActivity;
import net.torritra.wisdomtree.parent.common.ParentApiUrls;
import net.torritra.wisdomtree.parent.me.CheckChildsFrg2;

public class GeLoginActV7 extends BaseFragAct {

    /**
     * The view fields are bound once in onCreate and are read later by onClick, by both login
     * callbacks and by the text watchers.
     */
    private EditText phoneInput;            // 手机号输入框
    private EditText pwdInput;              // 密码输入框
    private TextView forgetPwdText;         // 忘记密码
    private TextView contactClientText;     // 联系客服
    private TextView registerText;          // 手机注册
    private ImageView wechatLoginIcon;      // 微信登录
    private ImageView showPwdIcon;          // 明文\密文显示
    private ImageView cleanPhoneIcon;       // 清空手机号码图标
    private ImageView cleanPwdIcon;         // 清空密码图标
    private Button loginButton;             // 登录按钮
    /**
     * Failed-password counter shared by the password and token paths. It lives as long as this
     * activity instance and returns to 0 only when the confirm button of the recovery dialog is
     * pressed.
     */
    private int wrongPwdCount = 0;          // 密码输错次数
    /**
     * Taken from the launching intent's "key_web_url" extra. After a successful login it is opened
     * in WebViewDetailAct on top of MainActivity, or handed to CheckChildsFrg2 under the same key.
     */
    private String webUrl;
    /**
     * testLayout, environmentText and switchButton form a panel that onResume shows only when
     * AppConfig.isDebug is true.
     */
    private LinearLayout testLayout;
    private TextView environmentText;       // 当前环境
    private Button switchButton;            // 切换环境

    @Override
    public int contentView() {
        // Layout inflated for this screen. The views looked up in onCreate must exist in it, or
        // the findViewById casts return null and the setOnClickListener calls throw.
        return R.layout.act_login_v7;
    }

    @Override
    public boolean titleBarVisible() {
        // Returning false tells BaseFragAct that this screen has no title bar.
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The base onCreate has to run first so the content view exists before the findViewById
        // lookups below.
        super.onCreate(savedInstanceState);

        phoneInput = (EditText) findViewById(R.id.et_v7_mobile);
        pwdInput = (EditText) findViewById(R.id.et_v7_pwd);
        loginButton = (Button) findViewById(R.id.btn_v7_login);
        forgetPwdText = (TextView) findViewById(R.id.tv_v7_forget_pwd);
        contactClientText = (TextView) findViewById(R.id.tv_v7_contact_client);
        registerText = (TextView) findViewById(R.id.tv_v7_register);
        wechatLoginIcon = (ImageView) findViewById(R.id.iv_v7_wechat_login);
        showPwdIcon = (ImageView) findViewById(R.id.iv_v7_show_pwd);
        cleanPhoneIcon = (ImageView) findViewById(R.id.iv_v7_clean_phone);
        cleanPwdIcon = ((ImageView) findViewById(R.id.iv_v7_clean_password));
        testLayout = (LinearLayout) findViewById(R.id.ll_test);
        environmentText = (TextView) findViewById(R.id.tv_now_environment);
        switchButton = (Button) findViewById(R.id.btn_switch);
        // Every clickable view uses this activity as its listener, so all taps go through the
        // single switch in onClick.
        switchButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        wechatLoginIcon.setOnClickListener(this);
        contactClientText.setOnClickListener(this);
        forgetPwdText.setOnClickListener(this);
        showPwdIcon.setOnClickListener(this);
        cleanPhoneIcon.setOnClickListener(this);
        cleanPwdIcon.setOnClickListener(this);
        registerText.setOnClickListener(this);

        Intent intent = getIntent();
        if (intent != null) {
            // Stays null when no extra is supplied. handleLoginResult then only checks it with
            // TextUtils.isEmpty.
            webUrl = intent.getStringExtra("key_web_url");
        }

        // Pre-fills the phone field with the last account that completed a login, because doLogin
        // and doTokenLogin write "uname" only after handleLoginResult succeeds.
        String userName = CacheUtils.getPrefString(mContext, "uname");
        if (!TextUtils.isEmpty(userName)) {
            phoneInput.setText(userName);
            // Set by hand because the watcher is attached after this setText, so it does not fire
            // for the pre-filled value.
            cleanPhoneIcon.setVisibility(View.VISIBLE);
        }

        // 监听输入框，显示\隐藏清除图标
        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                // Shows the clear icon once the field has text and hides it when the field is
                // empty. The GONE check keeps it from setting VISIBLE again on every keystroke.
                if (!TextUtils.isEmpty(s) && cleanPhoneIcon.getVisibility() == View.GONE) {
                    cleanPhoneIcon.setVisibility(View.VISIBLE);
                } else if (TextUtils.isEmpty(s)) {
                    cleanPhoneIcon.setVisibility(View.GONE);
                }
            }
        });
        pwdInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same show/hide rule as the phone field, but run in onTextChanged. Clearing
                // through the clean icon leads here and hides the icon.
                if (!TextUtils.isEmpty(s) && cleanPwdIcon.getVisibility() == View.GONE) {
                    cleanPwdIcon.setVisibility(View.VISIBLE);
                } else if (TextUtils.isEmpty(s)) {
                    cleanPwdIcon.setVisibility(View.GONE);
                }
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 查找密码
            case R.id.tv_v7_forget_pwd:
                StatReporter.getInstance().reportEventSimple("JZ_Denglu_ZhaoHuiMiMa", "click");
                // Each navigation or network action is guarded by ClickThrottle.isRepeatClick, so
                // a fast double tap does not open two screens or send two requests. The analytics
                // event above is still reported for every tap.
                if (!ClickThrottle.isRepeatClick()) {
                    BundleParamsBean paramsBean = new BundleParamsBean();
                    // GeRegisterAndForgetPwdRphoneFrg reads skip_type to choose its mode. This
                    // file uses 0 for register, 1 for password recovery and 2 for WeChat binding.
                    paramsBean.addParam("skip_type", 1);      // 0 注册, 1 找回密码
                    ActivityLauncher.startActivityWithParams(mContext, GeRegisterAndForgetPwdRphoneFrg.class, paramsBean);
                }
                break;
            // 登录
            case R.id.btn_v7_login:
                StatReporter.getInstance().reportEventSimple("Denglu_0_Denglu_TJDL", "click");
                if (!ClickThrottle.isRepeatClick()) {
                    // Passing nulls makes doLogin read whatever the user typed into the two
                    // fields.
                    doLogin(null, null);
                }
                break;
            // 明文\密文
            case R.id.iv_v7_show_pwd:
                // Toggles between plain and masked password. The icon drawable is switched along
                // with it, and the wrong-password branch in the login callbacks uses the same
                // pair, so the two always agree.
                if (pwdInput.getInputType() != InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) {
                    pwdInput.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    showPwdIcon.setImageResource(R.drawable.icon_login_plaintext);
                } else {
                    pwdInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    showPwdIcon.setImageResource(R.drawable.icon_login_ciphertext);
                }
                // Holds the password text. Changing the input type can move the cursor, so it is
                // put back at the end of the text.
                String phone = pwdInput.getText().toString();
                if (!TextUtils.isEmpty(phone)) {
                    pwdInput.setSelection(phone.length());
                }
                break;
            // 联系客服
            case R.id.tv_v7_contact_client:
                StatReporter.getInstance().reportEventSimple("JZ_Denglu_LianXiKeFu", "click");
                // Opens the support chat only when the cached result has a non-empty meiqia_url.
                // Otherwise the tap does nothing visible.
                MeiqiaManager.getInstance().loadCachedSensitiveWords(mContext, new MeiqiaManager.ResultCallback() {
                    @Override
                    public void onResult(MeiQiaResult result) {
                        if(result!=null && !TextUtils.isEmpty(result.meiqia_url)){
                            BundleParamsBean bundle = new BundleParamsBean();
                            bundle.addParam("web_url", result.meiqia_url).addParam("type", 2);
                            ActivityLauncher.startActivityWithParams(mContext, WebViewDetailAct.class, bundle);
                        }
                    }
                });
                break;

            // 清除手机号
            case R.id.iv_v7_clean_phone:
                // Setting the field to empty also fires the text watcher, which hides this icon
                // again.
                phoneInput.setText("");
                break;

            // 清除密码
            case R.id.iv_v7_clean_password:
                pwdInput.setText("");
                break;

            // 微信登录
            case R.id.iv_v7_wechat_login:
                StatReporter.getInstance().reportEventSimple("JZ_Denglu_WXDL", "click");
                if (!ClickThrottle.isRepeatClick()) {
                    wechatLogin();
                }
                break;

            case R.id.tv_v7_register:
                StatReporter.getInstance().reportEventSimple("JZ_Denglu_ShouJiZhuCe", "click");
                if (!ClickThrottle.isRepeatClick()) {
                    // Registration opens only after the server confirms it is enabled. See
                    // checkRegisterOpen.
                    checkRegisterOpen();
                }
                break;
            case R.id.btn_switch:
                BundleParamsBean bundle = new BundleParamsBean();
                // Opens the environment picker with "iform" set to 0. The button can be reached
                // only when the debug panel is visible.
                bundle.addParam("iform", 0);
                ActivityLauncher.startActivityWithParams(mContext,ChoiceEnvironmentAct.class,bundle);
                break;
            default:
                // Any other view id is passed to BaseFragAct's own click handling.
                super.onClick(v);
                break;
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not only on first creation, so an AutoLogin cached by another
        // screen is picked up when the user returns here.
        autoLogin();
        if (AppConfig.isDebug) {
            testLayout.setVisibility(View.VISIBLE);
            // Shows the label of the environment currently selected in ChoiceEnvironmentAct, so
            // the text is refreshed after returning from the picker.
            environmentText.setText("当前环境：" + ChoiceEnvironmentAct.environmentLabel(ChoiceEnvironmentAct.currentEnvironment));
        } else {
            testLayout.setVisibility(View.GONE);
        }
    }


    // 账户自动登录
    private void autoLogin() {
        // Fires only when the cached object has isLogin set and both a user name and a password. A
        // missing object or any empty field skips it silently.
        AutoLogin autoLogin = CacheUtils.readObject(mContext, "autoLogin", AutoLogin.class);
        if (null != autoLogin) {
            if (autoLogin.isLogin) {
                if (!TextUtils.isEmpty(autoLogin.pwd) && !TextUtils.isEmpty(autoLogin.userName)) {
                    doLogin(autoLogin.userName, autoLogin.pwd);
                    // The flag is cleared and saved right after the request is sent, before any
                    // result arrives. Later resumes therefore do not resend it, even if this
                    // attempt fails.
                    autoLogin.isLogin = false;
                    CacheUtils.saveObject(mContext, "autoLogin", autoLogin);
                }
            }
        }
    }

    /**
     * 用户名密码登录
     */
    private void doLogin(String username, String password) {
        // 如果username和pass有值，说明是自动登录，将其设置值
        if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)) {
            // For auto-login the values are written into the fields, so the code below reads its
            // inputs from the fields on both paths.
            phoneInput.setText(username);
            pwdInput.setText(password);
        }
        // Any previous session is dropped before the inputs are checked, so an empty field or a
        // missing key still leaves the user logged out.
        UserSessionManager.getInstance().logout(mContext, false);
        // Null text falls back to an empty string, which the empty checks below then reject with a
        // toast.
        final String userName = phoneInput.getText() == null ? "" : phoneInput.getText().toString();
        final String pass = pwdInput.getText() == null ? "" : pwdInput.getText().toString();

        if (TextUtils.isEmpty(userName)) {
            Toast.makeText(mContext, R.string.login_user_null, Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(pass)) {
            Toast.makeText(mContext, R.string.login_pwd_null, Toast.LENGTH_SHORT).show();
            return;
        }
        String secretKey = CacheUtils.readString(mContext, "secret_key");
        // The cached key must be exactly 32 characters. A missing or shorter key blocks the
        // request and offers a retry through showSecretKeyError.
        if (TextUtils.isEmpty(secretKey) || secretKey.length() != 32) {
            showSecretKeyError();
            return;
        }

        // The loading frame is dismissed at the start of both callbacks, so it never outlives the
        // request.
        showLoadingFrame(LOADING_FRAME_POST);
        LoginRequest loginRequest = new LoginRequest();
        loginRequest.username = userName;
        loginRequest.password = pass;
        // client_type comes from App.resolveCacheSize(), and versionCode is the installed app's
        // version code.
        loginRequest.client_type = App.getInstance().resolveCacheSize();
        loginRequest.versionCode = ScreenUtils.getVersionCode(mContext);
        loginRequest.targetUrl = ApiUrls.loginUrl;

        HttpRequester.getInstance().sendPost(mContext, loginRequest, new ResponseCallback<UserInfo>() {
            @Override
            public void requestSucceed(UserInfo userInfo) {
                dismissLoadingFrame();
                // A null body only hides the loading frame and gives no message.
                if (userInfo == null) {
                    return;
                }
                Logger.e("xu", "userId=" + userInfo.user_id);
                // Codes not handled below, including 9527, finish with the loading frame hidden
                // and no other feedback.
                if (userInfo.error_code == 9527) {
                    // 9527 不做处理
                } else if (userInfo.error_code == 10000) {
                    // 客户端不匹配，弹出提示
                    YesNoDialogV3 dialogFragment = YesNoDialogV3.newInstance(userInfo.title, userInfo.content, "", "我知道了", Gravity.CENTER,
                            new YesNoDialogV3.DialogListener() {
                                @Override
                                public void ok() {
                                }

                                @Override
                                public void cancel() {

                                }

                                @Override
                                public void onClose() {

                                }
                            });
                    // The dialog is informational only. All three listener methods are empty, so
                    // the user stays on this screen.
                    dialogFragment.showDialog(getSupportFragmentManager(), "wrong_client_dialog");

                } else if (userInfo.error_code == 20202) {    // 密码错误
                    // First failure, count 0 to 1: a toast with the server title, and the password
                    // is unmasked. Second and later failures, count 2 or more: a dialog offering
                    // password recovery.
                    wrongPwdCount++;
                    //如果密码错误两次以上，则弹出提示
                    if (wrongPwdCount > 1) {
                        YesNoDialogV3 dialogFragment = YesNoDialogV3.newInstance(userInfo.title, userInfo.content, "取消", "找回密码", Gravity.CENTER,
                                new YesNoDialogV3.DialogListener() {
                                    @Override
                                    public void ok() {
                                        // The counter is reset only when the user picks recovery.
                                        // Cancelling leaves it at 2 or more, so every later
                                        // failure shows the dialog again.
                                        wrongPwdCount = 0;
                                        // 进入找回密码
                                        BundleParamsBean paramsBean = new BundleParamsBean();
                                        paramsBean.addParam("skip_type", 1);      // 0 注册, 1 找回密码
                                        ActivityLauncher.startActivityWithParams(mContext, GeRegisterAndForgetPwdRphoneFrg.class, paramsBean);
                                    }

                                    @Override
                                    public void cancel() {
                                    }

                                    @Override
                                    public void onClose() {

                                    }
                                });
                        dialogFragment.showDialog(getSupportFragmentManager(), "find_password_dialog");

                    } else {
                        // Switches the field to plain text and sets the matching icon, so the
                        // show/hide toggle in onClick stays in step.
                        pwdInput.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                        showPwdIcon.setImageResource(R.drawable.icon_login_plaintext);
                        Toast.makeText(mContext, userInfo.title, Toast.LENGTH_SHORT).show();
                    }
                } else if (userInfo.error_code == 0) {
                    // The session is recorded before the mandatory-update check, so it is saved
                    // even when the update dialog then stops the flow.
                    UserSessionManager.getInstance().requestLoginEnd(mContext, userInfo);
                    // 是否强制升级
                    if (userInfo.mandatory != null) {
                        // With a mandatory update, handleLoginResult is skipped. No navigation or
                        // caching happens, and the activity stays open under the update dialog.
                        AppUpdater.mandatoryUpdate = userInfo.mandatory;
                        AppUpdater.showUpdateDialog((Activity) mContext, getSupportFragmentManager());
                    } else {
                        // Only a true result caches the credentials, stores login_type 1 for
                        // password login and closes this screen. A false result keeps the user
                        // here with the toast shown by handleLoginResult.
                        if (handleLoginResult(userInfo, mContext)) {
                            CacheUtils.putPrefString(mContext, "upass", pass);
                            CacheUtils.putPrefString(mContext, "uname", userName);
                            CacheUtils.putPrefInt(mContext, "login_type", 1);
                            CacheUtils.saveString(mContext, "school_name", userInfo.school_name);
                            finish();
                        }
                        // Runs whether or not handleLoginResult succeeded, and only on the
                        // password path. doTokenLogin does not call it.
                        DirectFlowManager.fetchDirectFlowUser(mContext);
                    }
                }
            }

            @Override
            public void requestFailed(int errorType, Object errorMsg) {
                dismissLoadingFrame();
            }
        });
    }

    /**
     * Token授权登录
     */
    private void doTokenLogin(final String username, final String tokenId) {
        // Same flow as doLogin, but there are no input fields to check. The server-supplied
        // token_id and account_type 1 take the place of the password.
        UserSessionManager.getInstance().logout(mContext, false);
        String secretKey = CacheUtils.readString(mContext, "secret_key");
        if (TextUtils.isEmpty(secretKey) || secretKey.length() != 32) {
            showSecretKeyError();
            return;
        }

        showLoadingFrame(LOADING_FRAME_POST);
        LoginRequest loginRequest = new LoginRequest();
        loginRequest.username = username;
        loginRequest.token_id = tokenId;
        loginRequest.account_type = 1;
        loginRequest.client_type = App.getInstance().resolveCacheSize();
        loginRequest.versionCode = ScreenUtils.getVersionCode(mContext);
        loginRequest.targetUrl = ApiUrls.loginUrl;

        HttpRequester.getInstance().sendPost(mContext, loginRequest, new ResponseCallback<UserInfo>() {
            @Override
            public void requestSucceed(UserInfo userInfo) {
                dismissLoadingFrame();
                if (userInfo == null) {
                    return;
                }
                // The error_code handling follows doLogin. Unlisted codes are dropped silently.
                if (userInfo.error_code == 9527) {
                    // 9527 不做处理
                } else if (userInfo.error_code == 10000) {
                    // 客户端不匹配，弹出提示
                    YesNoDialogV3 dialogFragment = YesNoDialogV3.newInstance(userInfo.title, userInfo.content, "", "我知道了", Gravity.CENTER,
                            new YesNoDialogV3.DialogListener() {
                                @Override
                                public void ok() {
                                }

                                @Override
                                public void cancel() {

                                }

                                @Override
                                public void onClose() {

                                }
                            });
                    dialogFragment.showDialog(getSupportFragmentManager(), "wrong_client_dialog");

                } else if (userInfo.error_code == 20202) {    // 密码错误
                    wrongPwdCount++;
                    //如果密码错误两次以上，则弹出提示
                    if (wrongPwdCount > 1) {
                        YesNoDialogV3 dialogFragment = YesNoDialogV3.newInstance(userInfo.title, userInfo.content, "取消", "找回密码", Gravity.CENTER,
                                new YesNoDialogV3.DialogListener() {
                                    @Override
                                    public void ok() {
                                        wrongPwdCount = 0;
                                        // Here the recovery button opens ForceEditPWDFrg with no
                                        // parameters, while doLogin opens the recovery mode of
                                        // GeRegisterAndForgetPwdRphoneFrg.
                                        ActivityLauncher.startActivity(mContext, ForceEditPWDFrg.class);
                                    }

                                    @Override
                                    public void cancel() {
                                    }

                                    @Override
                                    public void onClose() {

                                    }
                                });
                        dialogFragment.showDialog(getSupportFragmentManager(), "find_password_dialog");

                    } else {
                        // Unmasks the password field and swaps its icon even though token login
                        // did not use that field.
                        pwdInput.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                        showPwdIcon.setImageResource(R.drawable.icon_login_plaintext);
                        Toast.makeText(mContext, userInfo.title, Toast.LENGTH_SHORT).show();
                    }
                } else if (userInfo.error_code == 0) {
                    UserSessionManager.getInstance().requestLoginEnd(mContext, userInfo);
                    // 是否强制升级
                    if (userInfo.mandatory != null) {
                        AppUpdater.mandatoryUpdate = userInfo.mandatory;
                        AppUpdater.showUpdateDialog((Activity) mContext, getSupportFragmentManager());
                    } else {
                        if (handleLoginResult(userInfo, mContext)) {
                            // Stores login_type 2 and the token_id instead of a password, so the
                            // cache shows which method last succeeded.
                            CacheUtils.putPrefInt(mContext, "login_type", 2);
                            CacheUtils.putPrefString(mContext, "token_id", tokenId);
                            CacheUtils.putPrefString(mContext, "uname", username);
                            CacheUtils.saveString(mContext, "school_name", userInfo.school_name);
                            finish();
                        }
                    }
                }
            }

            @Override
            public void requestFailed(int errorType, Object errorMsg) {
                dismissLoadingFrame();
            }
        });
    }

    /**
     * 微信登录
     */
    private void wechatLogin() {
        // Asks the WeChat platform for the user's profile. Only onComplete continues the login.
        // Errors and cancellation just discard the platform account.
        ShareHelper.getDefaultInstance().showUser(Wechat.NAME, new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                PlatformDb platDB = platform.getDb();
                // The "unionid" value is sent to the server as token_id to look up a bound
                // account. The nickname, avatar and gender are kept for a possible registration.
                String tokenId = platDB.get("unionid");      // unionid
                String originName = platDB.getUserName();    // 微信个人昵称
                String avatar = platDB.getUserIcon();        // 微信个人头像
                String sex = platDB.getUserGender();         // 性别
                fetchWechatUserInfo(tokenId, originName, avatar, sex);
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                // Removes the stored platform account, so a later attempt starts a new
                // authorization.
                platform.removeAccount(true);
            }

            @Override
            public void onCancel(Platform platform, int i) {
                // Any exception during cleanup is only printed, so a cancelled authorization never
                // crashes the screen.
                try {
                    platform.removeAccount(true);
                    // 如果键盘打开，切换键盘状态
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    // toggleSoftInput flips the keyboard's current state instead of only hiding
                    // it, and it runs only when the input method reports itself active.
                    if (imm.isActive()) {
                        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void showSecretKeyError() {
        // Error dialog with cancel and retry buttons. Retry calls requestSecretKey, whose failure
        // paths call this method again, so the user can keep retrying until they cancel.
        final YesNoDialogV2 dialog = YesNoDialogV2.newInstance(getString(R.string.secret_key_request_fail)
                , getString(R.string.secret_key_request_fail_retry)
                , getString(net.torritra.utils.R.string.cancel)
                , getString(R.string.re_request));
        dialog.setOnDialogListener(new OkCancelListener() {

            @Override
            public void ok() {
                dialog.dismissDialog();
                // The dialog is dismissed before the request so that a failure can show a fresh
                // instance under the same tag.
                requestSecretKey();
            }

            @Override
            public void cancel() {
                dialog.dismissDialog();
            }
        });
        dialog.showDialog(getSupportFragmentManager(), "get_sign_key");
    }

    private void requestSecretKey() {
        // Sent with AES turned off and the generic failure message suppressed, because this method
        // reports failures itself through showSecretKeyError.
        showLoadingFrame(LOADING_FRAME_POST);
        SecretRequest secretRequest = new SecretRequest();
        secretRequest.init(mContext);
        secretRequest.targetUrl = ApiUrls.secretKeyUrl;
        secretRequest.showFailMsg = false;
        secretRequest.needAES = false;
        HttpRequester.getInstance().sendPost(mContext, secretRequest, new ResponseCallback<SecretKeyResult>() {
            @Override
            public void requestSucceed(SecretKeyResult result) {
                dismissLoadingFrame();
                if (null == result) {
                    // A null body counts as a failure and reopens the retry dialog.
                    showSecretKeyError();
                } else {
                    Toast.makeText(mContext, getString(R.string.secret_key_request_success), Toast.LENGTH_SHORT).show();
                    // key_code is saved without checking its length. The next login attempt
                    // applies the 32-character rule again and may show the error again.
                    CacheUtils.saveString(mContext, "secret_key", result.key_code);
                }
            }

            @Override
            public void requestFailed(int errorType, Object errorMsg) {
                dismissLoadingFrame();
                showSecretKeyError();
            }
        });
    }

    /**
     * Returns true when the server sent a navigation instruction that was carried out, and false
     * only when the account type is not 1. Callers cache credentials and finish only on true.
     */
    public boolean handleLoginResult(UserInfo userInfo, Context context) {
        boolean isSuccess = true;
        // jump2page 2 is checked before type, so it returns true without saving user info or
        // checking the account type.
        if (userInfo.jump2page == 2) {// 判断是否跳转页面
            BundleParamsBean paramsBean = new BundleParamsBean();
            paramsBean.addParam("inviteMoblie", userInfo.to_mobile);
            paramsBean.addParam("accountMoblie", userInfo.from_mobile);
            ActivityLauncher.startActivityWithParams(context, ActivateAccountFrg.class, paramsBean);
        } else {
            switch (userInfo.type) {
                case 1:
                    // User info is saved for every type-1 account before the jump2page branches,
                    // so all those screens start with the session stored.
                    UserSessionManager.getInstance().saveUserInfo(mContext, userInfo);

                    if (userInfo.jump2page == 0) {
                        // The child count picks the home route. Exactly one child, or none, opens
                        // MainActivity plus any pending webUrl. Two or more open CheckChildsFrg2
                        // with "login" set to true and the URL forwarded.
                        AppStatePrefs.putLong(mContext, "login_time", System.currentTimeMillis());

                        if (null != userInfo.children && userInfo.children.size() > 0) {
                            int childSize = userInfo.children.size();

                            if (childSize == 1) {
                                startActivity(new Intent(context, MainActivity.class));
                                if (!TextUtils.isEmpty(webUrl)) {
                                    BundleParamsBean bundle = new BundleParamsBean();
                                    bundle.addParam("web_url", webUrl);
                                    ActivityLauncher.startActivityWithParams(mContext, WebViewDetailAct.class, bundle);
                                }

                            } else if (childSize > 1) {
                                Intent intent = new Intent(mContext, CheckChildsFrg2.class);
                                Bundle extras = new Bundle();
                                extras.putBoolean("login", true);
                                extras.putString("key_web_url", webUrl);
                                intent.putExtras(extras);
                                startActivity(intent);
                            }
                        } else {
                            startActivity(new Intent(context, MainActivity.class));
                            if (!TextUtils.isEmpty(webUrl)) {
                                BundleParamsBean bundle = new BundleParamsBean();
                                bundle.addParam("web_url", webUrl);
                                ActivityLauncher.startActivityWithParams(mContext, WebViewDetailAct.class, bundle);
                            }
                        }
                        // 展示提醒弹框
                        if (App.getCacheSize() == 1) {
                            ChoiceDialogHelper.getInstance().showRemindDialog(this, App.getCacheSize(), 1, "", "");
                        } else {
                            ChoiceDialogHelper.getInstance().requestRemind(mContext);
                        }
                        // 更新Tag
                        LoginManager.updateJPushTags(userInfo, mContext);

                    } else if (userInfo.jump2page == 1) {
                        // Unlike jump2page 2, both parameters here carry the user's own mobile
                        // number.
                        BundleParamsBean paramsBean = new BundleParamsBean();
                        paramsBean.addParam("inviteMoblie", userInfo.mobile);
                        paramsBean.addParam("accountMoblie", userInfo.mobile);
                        ActivityLauncher.startActivityWithParams(context, ActivateAccountFrg.class, paramsBean);
                    } else if (userInfo.jump2page == 3) {
                        ActivityLauncher.startActivity(context, AddChildInfoStep1V2Frg.class);
                    } else if (userInfo.jump2page == 5) {
                        BundleParamsBean paramsBean = new BundleParamsBean();
                        paramsBean.addParam("moblie", userInfo.mobile);
                        // The key is spelled "moblie" as it is. ForceEditPWDFrg has to read it
                        // under that spelling.
                        ActivityLauncher.startActivityWithParams(mContext, ForceEditPWDFrg.class, paramsBean);
                    } else if (userInfo.jump2page == 6) {
                        ActivityLauncher.startActivity(mContext, RelativesInviteRemindFrg.class);
                    } else if (userInfo.jump2page == 7) {
                        ActivityLauncher.startActivity(mContext, AddChildInfoV6Frg.class);
                    } else {
                        // Any jump2page value not matched above, other than 0, goes home like case
                        // 0 but skips the check on the number of children.
                        AppStatePrefs.putLong(mContext, "login_time", System.currentTimeMillis());
                        startActivity(new Intent(context, MainActivity.class));
                        if (!TextUtils.isEmpty(webUrl)) {
                            BundleParamsBean bundle = new BundleParamsBean();
                            bundle.addParam("web_url", webUrl);
                            ActivityLauncher.startActivityWithParams(mContext, WebViewDetailAct.class, bundle);
                        }
                        // 展示提醒弹框
                        if (App.getCacheSize() == 1) {
                            ChoiceDialogHelper.getInstance().showRemindDialog(this, App.getCacheSize(), 1, "", "");
                        } else {
                            ChoiceDialogHelper.getInstance().requestRemind(mContext);
                        }
                        // 更新Tag
                        LoginManager.updateJPushTags(userInfo, mContext);
                    }

                    // Analytics login and profile are set for every type-1 result, including the
                    // jump2page branches that do not reach MainActivity.
                    SCHelperUtil.getInstance().login(mContext, "" + userInfo.user_id);
                    SCHelperUtil.getInstance().profileSet(mContext, userInfo);
                    break;
                case 2:
                    // Type 2 and every other non-1 type show the same unAuthUser toast and return
                    // false, so callers do not cache credentials or finish.
                    isSuccess = false;
                    Toast.makeText(context, R.string.unAuthUser, Toast.LENGTH_SHORT).show();
                    break;
                default:
                    isSuccess = false;
                    Toast.makeText(context, R.string.unAuthUser, Toast.LENGTH_SHORT).show();
                    break;
            }
        }

        return isSuccess;
    }

    /**
     * 判断是否开启注册
     */
    public void checkRegisterOpen() {
        // No loading frame is shown for this request, and a network failure is ignored, so the tap
        // may give no feedback.
        RequestCfgBean bean = new RequestCfgBean();
        bean.targetUrl = ParentApiUrls.registOpenUrl;
        HttpRequester.getInstance().sendPost(mContext, bean, new ResponseCallback<GeIsOpenResult>() {
            @Override
            public void requestSucceed(GeIsOpenResult result) throws Exception {

                // The request succeeds only when error and message are both empty. Code "000" with
                // is_open true opens registration. Code "000" with is_open false does nothing. Any
                // other code shows result.msg in a toast.
                if (result != null && TextUtils.isEmpty(result.error) && TextUtils.isEmpty(result.message)) {
                    if (TextUtils.equals(result.code, "000")) {
                        if (result.data.is_open) {
                            BundleParamsBean paramsBean = new BundleParamsBean();
                            paramsBean.addParam("skip_type", 0);      // 0 注册, 1 找回密码
                            ActivityLauncher.startActivityWithParams(mContext, GeRegisterAndForgetPwdRphoneFrg.class, paramsBean);
                        }
                    } else {
                        Toast.makeText(mContext, result.msg, Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void requestFailed(int errorType, Object errorMsg) {

            }
        });
    }


    /**
     * 拉取weChatUser
     *
     * @param tokenId
     * @param originName
     * @param avatar
     * @param sex
     */
    public void fetchWechatUserInfo(final String tokenId, final String originName, final String avatar, final String sex) {
        // The WeChat token_id is posted to the endpoint that checks third-party binding. The
        // profile fields are kept only for the unbound case.
        showLoadingFrame(LOADING_FRAME_POST);
        GetWeChatUserInfoRequest getWeChatUserInfoRequest = new GetWeChatUserInfoRequest();
        getWeChatUserInfoRequest.token_id = tokenId;
        getWeChatUserInfoRequest.targetUrl = ParentApiUrls.isBindThirdAccountUrl;
        HttpRequester.getInstance().sendPost(mContext, getWeChatUserInfoRequest, new ResponseCallback<GetWeChatUserInfoResult>() {
            @Override
            public void requestSucceed(GetWeChatUserInfoResult result) throws Exception {
                dismissLoadingFrame();
                // As in checkRegisterOpen, a null body or a non-empty error or message is ignored.
                // A "000" code with null data is also ignored.
                if (result != null && TextUtils.isEmpty(result.error) && TextUtils.isEmpty(result.message)) {
                    if (TextUtils.equals(result.code, "000")) {
                        if (result.data != null) {
                            // An empty username means no account is bound. The user goes to the
                            // bind or register flow with skip_type 2 and the WeChat profile.
                            if (TextUtils.isEmpty(result.data.username)) {
                                BundleParamsBean paramsBean = new BundleParamsBean();
                                paramsBean.addParam("skip_type", 2);      // 0 注册, 1 找回密码，2 微信登录
                                paramsBean.addParam("token_id", tokenId);
                                paramsBean.addParam("origin_name", originName);
                                paramsBean.addParam("avatar", avatar);
                                paramsBean.addParam("sex", sex);
                                ActivityLauncher.startActivityWithParams(mContext, GeRegisterAndForgetPwdRphoneFrg.class, paramsBean);
                            } else {
                                // For a bound account the login uses the username and token_id
                                // returned by the server, not the local unionid.
                                doTokenLogin(result.data.username, result.data.token_id);
                            }
                        }
                    } else {
                        Toast.makeText(mContext, result.msg, Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void requestFailed(int errorType, Object errorMsg) {
                dismissLoadingFrame();
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A touch outside the inputs hides the keyboard when some view has focus, and returns
        // hideSoftInputFromWindow's result as the consumed flag. With no focus, the default
        // handling applies.
        return this.getCurrentFocus() != null ? ((InputMethodManager) this
                .getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(this.getCurrentFocus()
                        .getWindowToken(), 0) : super.onTouchEvent(event);

    }
}
