/*
 * Runs the login screen: it restores saved credentials, checks input, sends the login request and
 * routes each server reply to a dialog, a toast or the success path. It needs a 32-character
 * signing key in the cache before any login is sent, and it offers to fetch a new key when that
 * key is missing. A successful login saves the credentials and the user session, starts a
 * roll-machine lookup and then hands off to the abstract onLoginSuccess, whose return value
 * decides whether the screen closes. A layout listener tracks the soft keyboard so the logo can
 * shrink and slide out of its way.
 */
package net.torritra.wisdomtree.core.act;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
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
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

import net.torritra.utils.Logger;
import net.torritra.utils.ScreenUtils;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.analytics.StatReporter;
import net.torritra.wisdomtree.core.base.BaseFragAct;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.callback.OkCancelListener;
import net.torritra.wisdomtree.core.dialog.ChoiceDialogHelper;
import net.torritra.wisdomtree.core.dialog.YesNoDialogV2;
import net.torritra.wisdomtree.core.dialog.YesNoDialogV3;
import net.torritra.wisdomtree.core.session.LoginManager;
import net.torritra.wisdomtree.core.utils.ActivityLauncher;
import net.torritra.wisdomtree.core.utils.AppUpdater;
import net.torritra.wisdomtree.core.utils.MeiqiaManager;
import net.torritra.wisdomtree.core.utils.UserSessionManager;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.config.AppConfig;
import net.torritra.wisdomtree.net.bean.IsRollMachineRequest;
import net.torritra.wisdomtree.net.bean.IsRollMachineResult;
import net.torritra.wisdomtree.net.bean.LoginRequest;
import net.torritra.wisdomtree.net.bean.MeiQiaResult;
import net.torritra.wisdomtree.net.bean.SecretKeyResult;
import net.torritra.wisdomtree.net.bean.SecretRequest;
import net.torritra.wisdomtree.net.bean.UserInfo;
import net.torritra.wisdomtree.net.cache.CacheUtils;

/**
 * 登陆
 */
public abstract class LoginAct extends BaseFragAct {
    private static final String TAG = LoginAct.class.getSimpleName();
    public EditText mobileEt, passwordEt;

    private TextView forgetPasswordView, customerView, userTypeView;
    public ImageView cleanPhoneView, showPwdView;
    private ImageView cleanPasswordView, loginLogoView, logoView;

    private View loginButton;

    private ScrollView scrollView;

    // 登陆密码错误次数
    private int wrongPwdCount = 0;

    private boolean pendingFlag = false;

    private int screenHeight = 0;//屏幕高度

    /**
     * Set in initViews to one third of the screen height; the scroll view's bottom edge must move
     * by more than this before a layout change counts as the keyboard opening or closing.
     */
    private int keyboardHeight = 0;//键盘弹出判断阈值

    /**
     * Holds how far the keyboard pushed the layout up, or 0 when it is closed; onStop reads it to
     * decide whether the keyboard still needs hiding.
     */
    private int keyboardOffset;

    private LinearLayout testLayout;

    private TextView environmentText;

    private Button switchButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();

        StatReporter.getInstance().reportEvent("DengLu-0-DengLu-P", "load");
    }

    private void initViews() {
        screenHeight = this.getWindowManager().getDefaultDisplay().getHeight();
        // For example, a 1920-pixel-high display gives a threshold of 640, so smaller layout
        // shifts such as a suggestion bar appearing are ignored.
        keyboardHeight = screenHeight / 3;

        loginButton = findViewById(R.id.btn_login);

        cleanPasswordView = (ImageView) findViewById(R.id.clean_password);

        loginLogoView = (ImageView) findViewById(R.id.login_logo_iv);
        userTypeView = (TextView) findViewById(R.id.user_type);
        // Only values 2 and 3 swap the header image and role label; any other value keeps what the
        // layout defines.
        if (App.getCacheSize() == 2) {
            // 老师登陆
            loginLogoView.setBackgroundResource(R.drawable.background_head_in_teacher_login);
            userTypeView.setText(getResources().getString(R.string.login_teacher));
        } else if (App.getCacheSize() == 3) {
            // 园长登陆
            loginLogoView.setBackgroundResource(R.drawable.background_head_in_master_login);
            userTypeView.setText(getResources().getString(R.string.login_master));
        }

        mobileEt = (EditText) findViewById(R.id.et_mobile);
        passwordEt = (EditText) findViewById(R.id.et_password);

        customerView = (TextView) findViewById(R.id.tv_customer);

        showPwdView = (ImageView) findViewById(R.id.iv_show_pwd);
        cleanPhoneView = (ImageView) findViewById(R.id.iv_clean_phone);
        forgetPasswordView = (TextView) findViewById(R.id.forget_password);

        testLayout = findViewById(R.id.ll_test);
        environmentText = findViewById(R.id.tv_now_environment);
        switchButton = findViewById(R.id.btn_switch);

        switchButton.setFocusable(true);
        switchButton.setOnClickListener(this);

        cleanPhoneView.setOnClickListener(this);
        cleanPasswordView.setOnClickListener(this);
        showPwdView.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        forgetPasswordView.setOnClickListener(this);
        customerView.setOnClickListener(this);

        // The flag defaults to true when nothing was stored, so saved credentials are restored
        // unless the flag was written as false.
        boolean isRemember = CacheUtils.getBoolean(mContext, "remeber", true);
        logoView = (ImageView) findViewById(R.id.logo);

        if (isRemember) {
            mobileEt.setText(CacheUtils.getAccountValue(mContext, "uname"));
            passwordEt.setText(CacheUtils.getAccountValue(mContext, "upass"));
        }
        // The saved user name is filled in again whatever the remember flag says, and the clear
        // button is shown because no text watcher is attached yet to show it.
        String username = CacheUtils.getAccountValue(mContext, "uname");
        if (!TextUtils.isEmpty(username)) {
            mobileEt.setText(username);
            cleanPhoneView.setVisibility(View.VISIBLE);
        }

        mobileEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Shows the clear-phone button once the field has text and hides it when the field
                // becomes empty.
                if (!TextUtils.isEmpty(editable) && cleanPhoneView.getVisibility() == View.GONE) {
                    cleanPhoneView.setVisibility(View.VISIBLE);
                } else if (TextUtils.isEmpty(editable)) {
                    cleanPhoneView.setVisibility(View.GONE);
                }
            }
        });

        passwordEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (!TextUtils.isEmpty(charSequence)
                    && cleanPasswordView.getVisibility() == View.GONE) {
                    cleanPasswordView.setVisibility(View.VISIBLE);
                } else if (TextUtils.isEmpty(charSequence)) {
                    cleanPasswordView.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (!editable.toString().isEmpty()) {
                    // When the text is not purely ASCII letters and digits, the last character is
                    // removed; that deletion fires this watcher again, so characters keep coming
                    // off the end until the rest matches. For example, "a!b" loses "b" and then
                    // "!", which leaves "a".
                    if (!editable.toString().matches("[A-Za-z0-9]+")) {
                        String temp = editable.toString();
                        Toast.makeText(mContext, R.string.please_input_limit_pwd, Toast.LENGTH_SHORT)
                            .show();
                        editable.delete(temp.length() - 1, temp.length());
                        passwordEt.setSelection(editable.length());
                    }
                }
            }
        });

        scrollView = (ScrollView) this.findViewById(R.id.scrollview);
        // Returning true consumes every touch, so the user cannot drag the scroll view; it only
        // moves through the smoothScrollTo calls in the layout listener.
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        scrollView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {

            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // A bottom edge that rises by more than the threshold means the keyboard opened.
                // For example, with a 640 threshold and the bottom going from 1800 to 1000, the
                // 800 shift moves the logo up by 160 pixels and stores 800 as the offset.
                if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom > keyboardHeight)) {
                    Logger.e("zhangsan", "up------>");
                    // The scroll is posted rather than run at once, so it happens after the
                    // current layout pass and scrollView.getHeight() reflects the new size.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            scrollView.smoothScrollTo(0, scrollView.getHeight());
                        }
                    }, 0);

                    // Only the part of the shift beyond the threshold is used as the logo's upward
                    // move, which keeps the movement small next to the keyboard's size.
                    animateViewUp(logoView, oldBottom - bottom - keyboardHeight);
                    userTypeView.setVisibility(View.INVISIBLE);
                    customerView.setVisibility(View.GONE);
                    keyboardOffset = oldBottom - bottom;
                } else if (oldBottom != 0 && bottom != 0 && (bottom - oldBottom > keyboardHeight)) {
                    Logger.e("zhangsan", "down------>");
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            scrollView.smoothScrollTo(0, scrollView.getHeight());
                        }
                    }, 0);

                    animateViewDown(logoView, bottom - oldBottom - keyboardHeight);
                    userTypeView.setVisibility(View.VISIBLE);
                    customerView.setVisibility(View.VISIBLE);
                    keyboardOffset = 0;
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (AppConfig.isTestEnv) {
            testLayout.setVisibility(View.VISIBLE);
            environmentText.setText("当前环境：" + ChoiceEnvironmentAct.environmentLabel(ChoiceEnvironmentAct.currentEnvironment));
        } else {
            testLayout.setVisibility(View.GONE);
        }
    }
    //  以下是动画代码
    public void animateViewUp(View v, float finalMove) {
        // The pivot sits at the bottom centre, so the halving scale shrinks the logo toward its
        // lower edge while the translation lifts it.
        v.setPivotY(v.getHeight());
        v.setPivotX(v.getWidth() / 2);
        AnimatorSet set = new AnimatorSet();
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(v, "scaleX", 1.0f, 0.5f);
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(v, "scaleY", 1.0f, 0.5f);
        ObjectAnimator animator3 = ObjectAnimator.ofFloat(v, "translationY", 0.0f, -finalMove);
        // These two play/with calls tie the translation and both scales into one group, so all
        // three run together over the same 200 ms.
        set.play(animator3).with(animator1);
        set.play(animator1).with(animator2);
        set.setDuration(200);
        set.start();
    }

    public void animateViewDown(View v, float finalMove) {
        v.setPivotY(v.getHeight());
        v.setPivotX(v.getWidth() / 2);
        AnimatorSet set = new AnimatorSet();
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(v, "scaleX", 0.5f, 1.0f);
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(v, "scaleY", 0.5f, 1.0f);
        // The translation starts from the view's current offset rather than a computed one, so it
        // returns to 0 from wherever animateViewUp left it.
        ObjectAnimator animator3 = ObjectAnimator.ofFloat(v, "translationY", v.getTranslationY(), 0.0f);
        set.play(animator3).with(animator1);
        set.play(animator1).with(animator2);
        set.setDuration(200);
        set.start();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        final int id = v.getId();
        if (id == R.id.btn_login) {
            StatReporter
                .getInstance()
                .reportEvent("DengLu-0-DengLu-LianXiKeFu", "click");
            login();
        } else if (id == R.id.iv_show_pwd) {
            // Flips between visible and masked password input and switches the eye icon to match;
            // the first branch sets the same input type that the first wrong-password reply sets.
            if (passwordEt.getInputType() != 144) {
                passwordEt.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);//显示密码
                showPwdView.setImageResource(R.drawable.icon_plaintext);
            } else {
                passwordEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);//隐藏密码
                showPwdView.setImageResource(R.drawable.ico_ciphertext);
            }
            //这个代码要放在设置了显示密码或者隐藏密码代码之后
            String text = passwordEt.getText().toString();
            // Changing the input type moves the cursor, so it is put back at the end, and this
            // must come after setInputType.
            if (!TextUtils.isEmpty(text)) {
                passwordEt.setSelection(text.length());
            }
        } else if (id == R.id.iv_clean_phone) {
            mobileEt.setText("");
        } else if (id == R.id.clean_password) {
            passwordEt.setText("");
        } else if (id == R.id.forget_password) {
            handleForgetPassword();
        } else if (id == R.id.tv_customer) {
            StatReporter
                .getInstance()
                .reportEvent("DengLu-0-DengLu-LianXiKeFu", "click");
            MeiqiaManager.getInstance().loadCachedSensitiveWords(mContext,
                new MeiqiaManager.ResultCallback() {
                    @Override
                    public void onResult(MeiQiaResult result) {
                        if (result != null && !TextUtils.isEmpty(result.meiqia_url)) {
                            BundleParamsBean paramsBean = new BundleParamsBean();
                            paramsBean.addParam("web_url", result.meiqia_url)
                                .addParam("type", 2);
                            ActivityLauncher.startActivityWithParams(mContext, WebViewDetailAct.class, paramsBean);
                        }
                    }
                });
        } else if (id == R.id.btn_switch) {
            BundleParamsBean paramsBean = new BundleParamsBean();
            paramsBean.addParam("iform", 0);
            ActivityLauncher.startActivityWithParams(mContext, ChoiceEnvironmentAct.class, paramsBean);
        }
    }

    private void login() {
        // The current session is cleared before the fields are even checked, so a login attempt
        // always starts from a logged-out state.
        UserSessionManager.getInstance().logout(mContext, false);

        String userName = "", password = "";
        if (mobileEt.getText() != null) {
            userName = mobileEt.getText().toString();
        }
        if (passwordEt.getText() != null) {
            password = passwordEt.getText().toString();
        }

        if (TextUtils.isEmpty(userName)) {
            Toast.makeText(getBaseContext(), R.string.login_user_null, Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(password)) {
            Toast.makeText(getBaseContext(), R.string.login_pwd_null, Toast.LENGTH_SHORT).show();
            return;
        }
        // 校验签名密钥,如果没有密钥，重新请求
        String key = CacheUtils.getString(mContext, "secret_key");
        // The cached signing key must be exactly 32 characters; otherwise no login request is sent
        // and the user is offered a key request instead, after which they have to tap login again.
        if (TextUtils.isEmpty(key) || key.length() != 32) {
            showSecretKeyRetryDialog();
        } else {
            LoginRequest request = new LoginRequest();
            request.username = userName;
            request.password = password;
            // client_type comes from resolveCacheSize(), while the header branches above read
            // getCacheSize().
            request.client_type = App.getInstance().resolveCacheSize();
            request.versionCode = ScreenUtils.getVersionCode(mContext);
            request.targetUrl = ApiUrls.LOGIN;
            showLoadingFrame(LOADING_FRAME_POST);
            // Final copies let the callback save exactly the name and password that were sent,
            // even if the fields change while the request is in flight.
            final String pwd = password;
            final String uname = userName;
            HttpRequester.getInstance().sendPost(LoginAct.this, request, new ResponseCallback<UserInfo>() {
                @Override
                public void onSuccess(final UserInfo userInfo) {
                    dismissLoadingFrame();
                    if (userInfo != null) {
                        // The error code picks the reaction: 9527 opens the download dialog with
                        // the server's link, 10000 shows the server's title and content with one
                        // dismiss button, 20202 is the wrong-password path and 0 is success; any
                        // other code only closes the loading frame.
                        if (userInfo.error_code == 9527) {
                            showWrongVersionDialog(userInfo.error, userInfo.url_9527);
                        } else if (userInfo.error_code == 10000) {
                            YesNoDialogV3.newInstance(userInfo.title, userInfo.content, "", "我知道了", Gravity.CENTER,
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
                                }).showDialog(getSupportFragmentManager(), "wrong_client_dialog");
                        } else if (userInfo.error_code == 20202) {
                            // The counter only grows on this reply and is reset only when the user
                            // picks password recovery, so the first wrong password reveals the
                            // typed password with a toast and every later one shows the recovery
                            // dialog.
                            wrongPwdCount++;
                            if (wrongPwdCount > 1) {
                                YesNoDialogV3.newInstance(userInfo.title, userInfo.content, "取消", "找回密码", Gravity.CENTER,
                                    new YesNoDialogV3.DialogListener() {
                                        @Override
                                        public void ok() {
                                            wrongPwdCount = 0;
                                            handleForgetPassword();
                                        }

                                        @Override
                                        public void cancel() {
                                        }

                                        @Override
                                        public void onClose() {
                                        }
                                    }).showDialog(getSupportFragmentManager(), "find_password_dialog");

                            } else {
                                // 第一次密码错误，密码可见
                                passwordEt.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                                showPwdView.setImageResource(R.drawable.icon_plaintext);
                                Toast.makeText(LoginAct.this, userInfo.title,
                                    Toast.LENGTH_SHORT).show();
                            }
                        } else if (userInfo.error_code == 0) {
                            // A mandatory update takes over the success path: the update dialog is
                            // shown and nothing is saved, so the user stays logged out.
                            if (userInfo.mandatory != null) {
                                AppUpdater.mandatoryUpdate = userInfo.mandatory;
                                AppUpdater
                                    .showUpdateDialog((Activity) mContext, getSupportFragmentManager());
                            } else {
                                // Credentials are written here no matter what the remember flag
                                // says; initViews reads these same keys on the next launch.
                                CacheUtils.putAccountValue(mContext, "upass", pwd);
                                CacheUtils.putAccountValue(mContext, "uname", uname);

                                CacheUtils.putString(mContext, "school_name", userInfo.school_name);
                                Logger.log(true, TAG, "----------------------" + userInfo.school_name);

                                // 登录成功，保存用户信息
                                UserSessionManager.getInstance().saveUserInfo(mContext, userInfo);
                                // The roll-machine lookup runs in the background and saves the
                                // session a second time once it returns, so attendance_type may be
                                // missing when onLoginSuccess first reads it.
                                checkRollMachine(userInfo);
                                // Super accounts get an extra cached copy of their user info and
                                // skip both the choice dialog and the push-tag update below.
                                if (userInfo.is_super == 1) {
                                    // 超级账号登录，把用户信息保存一份
                                    CacheUtils.putObject(mContext, "super_user_info", userInfo);
                                }

                                boolean result = onLoginSuccess(userInfo, mContext);

                                if (userInfo.is_super != 1) {
                                    // A cache size of 1 uses showForClient; every other value uses
                                    // the plain show.
                                    if (App.getCacheSize() == 1) {
                                        ChoiceDialogHelper.getInstance()
                                            .showForClient(mContext, App.getCacheSize(), 1, "", "");
                                    } else {
                                        ChoiceDialogHelper.getInstance().show(mContext);
                                    }
                                    LoginManager.updateJPushTags(userInfo, mContext);
                                }

                                // The subclass decides through its return value whether this
                                // screen closes; false leaves it open after a successful login.
                                if (result) {
                                    finish();
                                }
                            }
                        }
                    }
                }

                @Override
                public void onFailure(int errorType, Object url) {
                    dismissLoadingFrame();
                }
            });
        }
    }

    public abstract boolean handleForgetPassword();

    public abstract boolean onLoginSuccess(final UserInfo userInfo, final Context mContext);

    /**
     * Asks whether the user's school has a roll machine and saves attendance_type as 1 or 0 into
     * the session; a failure or an empty result leaves the earlier saved info unchanged.
     */
    private void checkRollMachine(final UserInfo userInfo) {
        IsRollMachineRequest request = new IsRollMachineRequest();
        request.schoolId = userInfo.school_id;
        HttpRequester.getInstance().sendJson(mContext, ApiUrls.IS_ROLL_MACHINE, request, IsRollMachineResult.class, new ResponseCallback<IsRollMachineResult>() {
            @Override
            public void onSuccess(IsRollMachineResult result) throws Exception {
                if (result != null && result.data != null) {
                    if (result.data.exist) {
                        userInfo.attendance_type = 1;
                    } else {
                        userInfo.attendance_type = 0;
                    }
                    UserSessionManager.getInstance().saveUserInfo(mContext, userInfo);
                }
            }

            @Override
            public void onFailure(int error, Object msg) {

            }
        });
    }

    /**
     * Shows the server's message with a download button that opens the given url through an
     * ACTION_VIEW intent; the null left-button text is passed through to the dialog.
     */
    private void showWrongVersionDialog(String msg, final String url) {
        final YesNoDialogV2 dialog = YesNoDialogV2.newInstance(getString(R.string.login_tips_wrong_version), msg,
            null, getString(R.string.login_tips_wrong_version_download));
        dialog.setListener(new OkCancelListener() {
            @Override
            public void ok() {
                //立即下载
                dialog.dismissDialog();
                Intent intent = new Intent();
                Uri uri = Uri.parse(url);
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(uri);
                startActivity(intent);
            }

            @Override
            public void cancel() {
                //关闭
                dialog.dismissDialog();
            }
        });
        dialog.showDialog(getSupportFragmentManager(), "login_wrong_version");
    }

    /**
     * Choosing the retry button dismisses this dialog and starts requestSecretKey, which brings
     * the dialog back if the request fails again, so the user can retry until they cancel.
     */
    private void showSecretKeyRetryDialog() {
        final YesNoDialogV2 dialog = YesNoDialogV2.newInstance(getString(R.string.secret_key_request_fail),
            getString(R.string.secret_key_request_fail_retry), getString(R.string.cancel),
            getString(R.string.re_request));
        dialog.setListener(new OkCancelListener() {
            @Override
            public void ok() {
                //重新请求
                dialog.dismissDialog();
                requestSecretKey();
            }

            @Override
            public void cancel() {
                //取消
                dialog.dismissDialog();
            }
        });
        dialog.showDialog(getSupportFragmentManager(), "get_sign_key");
    }

    // 点击空白处隐藏软键盘
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While a view has focus, the touch is spent only on hiding the keyboard and its result is
        // returned, so super.onTouchEvent is skipped for that event.
        if (getCurrentFocus() != null)
        //点击非键盘上的其它view，键盘消失
        {
            return ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus()
                .getWindowToken(), 0);
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onStop() {
        // Hides the keyboard when the screen stops while it is still up, judged by keyboardOffset
        // being non-zero.
        super.onStop();
        // 键盘仍弹出时切换软键盘
        if (keyboardOffset != 0) {
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Fetches a new signing key and stores it under the same cache key that login() checks; it
     * does not start a login afterward.
     */
    private void requestSecretKey() {
        //请求密钥
        SecretRequest request = new SecretRequest();
        request.init(this);
        request.targetUrl = ApiUrls.SECRET_KEY;
        // The key request turns off both the failure message and AES, and failures are handled
        // here by showing the retry dialog.
        request.showFailMsg = false;
        request.needAES = false;
        showLoadingFrame(LOADING_FRAME_POST);

        HttpRequester.getInstance().sendPost(this, request, new ResponseCallback<SecretKeyResult>() {
            @Override
            public void onSuccess(SecretKeyResult secretKeyResult) {
                Logger.log(true, TAG, "requestSucceed");
                dismissLoadingFrame();
                // A null result counts as a failure and shows the retry dialog again.
                if (secretKeyResult == null) {
                    showSecretKeyRetryDialog();
                } else {
                    Toast.makeText(LoginAct.this, getString(R.string.secret_key_request_success), Toast.LENGTH_SHORT)
                        .show();
                    // The returned key is cached without a length check; login() checks its length
                    // the next time it runs.
                    CacheUtils.putString(mContext, "secret_key", secretKeyResult.key_code);
                }
            }

            @Override
            public void onFailure(int errorType, Object url) {
                dismissLoadingFrame();
                showSecretKeyRetryDialog();
            }
        });
    }
}
