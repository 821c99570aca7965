/*
 * Runs the screen where a parent types the SMS code sent to a mobile number that arrives in the
 * fragment arguments, alongside a 60-second resend countdown. A completed pin is posted by
 * checkMobileCode. A "000" reply then does one of three things: with resultCode "101" it binds the
 * account and logs in, with skipType 2 it creates the user and opens the personal-info screen, and
 * otherwise it opens password setup. Login needs a cached 32-character secret key, and
 * requestSecretKey can fetch one through a retry dialog. jumpByLoginInfo then picks the next
 * screen from the login reply, and the fragment finishes only when that routing returns true.
 */
package net.torritra.wisdomtree.parent.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.torvetia.publicmodule.module.bean.result.SMSConfirmResultV7;
import com.torvetia.publicmodule.module.helper.SmsConfirmSender;
import com.torritra.wisdomtree.R;

import net.torritra.utils.ScreenUtils;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.analytics.StatReporter;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.callback.OkCancelListener;
import net.torritra.wisdomtree.core.dialog.ChoiceDialogHelper;
import net.torritra.wisdomtree.core.dialog.YesNoDialogV2;
import net.torritra.wisdomtree.core.dialog.YesNoDialogV3;
import net.torritra.wisdomtree.core.session.LoginManager;
import net.torritra.wisdomtree.core.utils.AppUpdater;
import net.torritra.wisdomtree.core.utils.ActivityLauncher;
import net.torritra.wisdomtree.core.utils.UserSessionManager;
import net.torritra.wisdomtree.core.view.PinEntryEditText;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.CheckMobileCodeRequest;
import net.torritra.wisdomtree.net.bean.CheckMobileCodeResult;
import net.torritra.wisdomtree.net.bean.CreateUserInfoRequest;
import net.torritra.wisdomtree.net.bean.CreateUserInfoResult;
import net.torritra.wisdomtree.net.bean.GeV7BindRequest;
import net.torritra.wisdomtree.net.bean.GeV7BindResult;
import net.torritra.wisdomtree.net.bean.LoginRequest;
import net.torritra.wisdomtree.net.bean.SecretKeyResult;
import net.torritra.wisdomtree.net.bean.SecretRequest;
import net.torritra.wisdomtree.net.bean.UserInfo;
import net.torritra.wisdomtree.net.cache.AppStatePrefs;
import net.torritra.wisdomtree.net.cache.CacheUtils;
import net.torritra.wisdomtree.parent.common.MainActivity;
import net.torritra.wisdomtree.parent.common.ParentApiUrls;
import net.torritra.wisdomtree.parent.me.CheckChildsFrg2;

/**
 * desc 获取验证码
 */
public class VerifyCodeFrg extends BaseFrg {
    /**
     * The countdown runs 60000 ms with 1000 ms ticks. Each tick shows the remaining time as whole
     * seconds by integer division, so 45300 ms left shows "45s".
     */
    private final int countDownTotalMillis = 60000;
    private final int countDownIntervalMillis = 1000;
    private PinEntryEditText pinEntry;
    private TextView backView, timeView, receptionMobileView;
    private CountDownTimer countDownTimer;
    private String mobile, tokenId, sex, originName, avatar, resultCode;
    /**
     * Stays -1 when no arguments were supplied, and sendVerifyCode refuses to send while it is -1.
     */
    private int skipType = -1;
    private int type = -1;
    /**
     * Starts at 1 and is raised by onFinish after every countdown, which chooses the resend label
     * and the sendType passed to sendVerifyCode. login also changes this counter on error code
     * 20202, so the two flows share it.
     */
    private int sendCount = 1; // 发送次数

    @Override
    public int contentView() {
        return R.layout.frg_verify_code;
    }

    @Override
    public boolean titleBarVisible() {
        return false;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // Resizes the window and opens the keyboard so the pin field stays visible above it.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        // When the arguments are missing, every string field stays null and both int fields stay
        // -1.
        BundleParamsBean paramsBean = BundleParamsBean.getParamsBean(getArguments());
        if (paramsBean != null) {
            skipType = paramsBean.getIntParam("skip_type");
            mobile = paramsBean.getStrParam("mobile");
            type = paramsBean.getIntParam("type");
            tokenId = paramsBean.getStrParam("token_id");
            originName = paramsBean.getStrParam("origin_name");
            avatar = paramsBean.getStrParam("avatar");
            sex = paramsBean.getStrParam("sex");
            resultCode = paramsBean.getStrParam("resultCode");
        }
        backView = (TextView) findViewById(R.id.tv_v7_back);
        timeView = (TextView) findViewById(R.id.tv_v7_time);
        receptionMobileView = (TextView) findViewById(R.id.tv_v7_reception_mobile);
        backView.setOnClickListener(this);
        timeView.setOnClickListener(this);
        pinEntry = (PinEntryEditText) findViewById(R.id.txt_pin_entry);
        // Fires once the pin field is full, then reports the event and posts the code from a new
        // thread rather than from the listener's own thread.
        pinEntry.setOnPinEnteredListener(new PinEntryEditText.PinEnteredListener() {
            @Override
            public void onPinEntered(CharSequence str) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        StatReporter.getInstance().reportEventSimple("JZ_Zhuce_YanZhengMaTiJiao", "click");
                        checkMobileCode(str.toString().trim());
                    }
                }).start();
            }
        });
        // The label is left blank when no mobile was passed.
        receptionMobileView.setText(TextUtils.isEmpty(mobile) ? "" : "验证码已发送至  " + mobile);
        // The first countdown starts at once without sending anything, so the resend control stays
        // locked for the first 60 seconds.
        startCountDown();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_v7_back) {
            getActivity().finish();
        } else if (id == R.id.tv_v7_time) {
            // Worked trace: the first countdown ends with sendCount at 2, so a tap sends type 1.
            // The second countdown ends with it at 3, so later taps send type 2, matching the
            // voice-code label that onFinish sets at that point.
            if (sendCount > 2) {
                sendVerifyCode(2);
            } else {
                sendVerifyCode(1);
            }
        } else {
            super.onClick(view);
        }
    }


    @Override
    public void onDestroy() {
        // Cancels the timer so that onTick and onFinish stop updating timeView after the fragment
        // is destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    private void sendVerifyCode(int sendType) {
        // Strips spaces so that a formatted number such as "138 0000 0000" goes out as digits
        // only.
        if (mobile != null) {
            mobile = mobile.replace(" ", "");
        }
        // Sends only when skipType is something other than -1 and at most 2, and a mobile is
        // present; otherwise the tap does nothing.
        if (skipType != -1 && skipType <= 2 && !TextUtils.isEmpty(mobile)) {
            SmsConfirmSender.sendConfirmSms(mContext, getChildFragmentManager(), mobile, type, sendType, new SmsConfirmSender.SmsConfirmCallback() {
                @Override
                public void onResult(SMSConfirmResultV7 result) {
                    // A null result, or one carrying error or message text, resets the label to
                    // the send prompt without a new countdown. The view stays enabled from the
                    // last onFinish, so the user can tap again.
                    if (result == null || (!TextUtils.isEmpty(result.error) || !TextUtils.isEmpty(result.message))) {
                        timeView.setText(Html.fromHtml(String.format(mContext.getString(R.string.get_v7_sms_code))));
                        if (getActivity() != null && result != null) {
                            Toast.makeText(mContext, result.msg, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // Any code other than "000" shows the server msg. Code "108" also resets
                        // the label and returns, while every other code, "000" included, goes on
                        // to restart the countdown.
                        if (!TextUtils.equals(result.code, "000")) {
                            Toast.makeText(mContext, result.msg, Toast.LENGTH_SHORT).show();
                            if (TextUtils.equals(result.code, "108")) {

                                timeView.setText(Html.fromHtml(String.format(mContext.getString(R.string.get_v7_sms_code))));
                                return;
                            }

                        }
                        startCountDown();
                    }
                }
            });
        }
    }

    private void startCountDown() {
        // Locks the resend control for the whole countdown; only onFinish unlocks it.
        timeView.setEnabled(false);
        timeView.setClickable(false);
        // Each call replaces countDownTimer. A resend is only possible after onFinish re-enables
        // the view, so by then the previous timer has already finished.
        countDownTimer = new CountDownTimer(countDownTotalMillis, countDownIntervalMillis) {
            @Override
            public void onTick(long millisUntilFinished) {
                timeView.setText(Html.fromHtml(String.format(mContext.getString(R.string.receive_note_hint), millisUntilFinished / 1000 + "s")));
            }

            @Override
            public void onFinish() {
                timeView.setEnabled(true);
                timeView.setClickable(true);
                // Reads sendCount before onFinish increments it: the first finish (sendCount 1)
                // shows the get_v7_mar label, and later finishes show the voice-code label.
                if (sendCount > 1) {
                    timeView.setText(Html.fromHtml(String.format(mContext.getString(R.string.get_v7_voice_code))));
                } else {
                    timeView.setText(Html.fromHtml(String.format(mContext.getString(R.string.get_v7_mar))));
                }
                sendCount++;
            }
        };
        countDownTimer.start();
    }

    /*校验验证码*/
    public void checkMobileCode(String mobileCode) {
        CheckMobileCodeRequest request = new CheckMobileCodeRequest();
        request.mobile = mobile;
        request.code = mobileCode;
        request.type = type;
        // The reply arrives in the callback below; only code "000" moves on to binding, creating
        // the account or setting a password.
        HttpRequester.getInstance().sendJson(mContext, ParentApiUrls.CHECK_MOBILE_CODE, request, CheckMobileCodeResult.class, new ResponseCallback<CheckMobileCodeResult>() {
            @Override
            public void onSuccess(CheckMobileCodeResult result) throws Exception {
                // A null result, or one with error or message text, is dropped silently and the
                // entered pin stays as it is.
                if (result == null || !TextUtils.isEmpty(result.error) || !TextUtils.isEmpty(result.message)) {
                    return;
                }
                if (TextUtils.equals(result.code, "000")) {
                    // The resultCode from the arguments is checked first, so "101" binds the
                    // account whatever skipType holds.
                    if (TextUtils.equals(resultCode, "101")) { // 绑定账号
                        bindAccount(tokenId, originName);
                    } else {
                        if (skipType == 2) { // 创建账号
                            createUserInfo();
                        } else {
                            BundleParamsBean bean = new BundleParamsBean();
                            bean.addParam("mobile", mobile);
                            bean.addParam("skip_type", skipType);
                            // Request code 1000 is the one that onActivityResult watches.
                            ActivityLauncher.startActivityForResultWithParams(getActivity(), SetupPasswordFrg.class, bean, 1000);
                        }
                    }
                } else {
                    Toast.makeText(mContext, result.msg, Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(int statusCode, Object error) {
            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1000:
                // Clears the pin only when the returned Intent carries flag=true, so that a
                // completed entry can be typed again.
                if (data != null && data.getBooleanExtra("flag", false)) {
                    pinEntry.setText(null);
                }
                break;
        }
    }


    /*创建账号*/
    public void createUserInfo() {
        // register_type and account_type are fixed at 1, and the nickname reuses originName.
        CreateUserInfoRequest request = new CreateUserInfoRequest();
        request.register_type = 1;
        request.mobile = mobile;
        request.token_id = tokenId;
        request.account_type = 1;
        request.origin_name = originName;
        request.avatar = avatar;
        request.nickname = originName;
        // Maps sex "m" to 1; every other value, null included, becomes 2.
        request.sex = TextUtils.equals(sex, "m") ? 1 : 2;
        HttpRequester.getInstance().sendJson(mContext, ParentApiUrls.CREATE_USER_INFO, request, CreateUserInfoResult.class, new ResponseCallback<CreateUserInfoResult>() {
            @Override
            public void onSuccess(CreateUserInfoResult result) throws Exception {
                if (result == null || !TextUtils.isEmpty(result.error) || !TextUtils.isEmpty(result.message)) {
                    return;
                }
                if (TextUtils.equals(result.code, "000")) {
                    BundleParamsBean bean = new BundleParamsBean();
                    bean.addParam("mobile", mobile);
                    bean.addParam("skip_type", skipType);
                    bean.addParam("token_id", tokenId);
                    bean.addParam("origin_name", originName);
                    bean.addParam("avatar", avatar);
                    bean.addParam("sex", sex);
                    // user_id is added only when the reply carries a data object.
                    if (result.data != null) {
                        bean.addParam("user_id", result.data.user_id);
                    }
                    // Uses request code 1000 again, so the pin is cleared when this screen returns
                    // flag=true.
                    ActivityLauncher.startActivityForResultWithParams(getActivity(), SetupPersonalInfoFrg.class, bean, 1000);
                } else {
                    Toast.makeText(mContext, result.msg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Object error) {
            }
        });
    }

    /*绑定账号*/
    public void bindAccount(String tokenId, String originName) {
        // The account is bound under the mobile number as its username, using the token and name
        // given as parameters.
        GeV7BindRequest request = new GeV7BindRequest();
        request.token_id = tokenId;
        request.origin_name = originName;
        request.account_type = 1;
        request.username = mobile;
        HttpRequester.getInstance().sendJson(mContext, ParentApiUrls.GE_V7_BIND, request, GeV7BindResult.class, new ResponseCallback<GeV7BindResult>() {
            @Override
            public void onSuccess(GeV7BindResult result) throws Exception {
                if (result == null || !TextUtils.isEmpty(result.error) || !TextUtils.isEmpty(result.message)) {
                    return;
                }
                if (TextUtils.equals(result.code, "000")) {
                    // Only a "000" bind goes on to login, with the stored mobile and the token
                    // that was bound.
                    login(mobile, tokenId); // 登录接口
                } else {
                    Toast.makeText(mContext, result.msg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Object error) {
            }
        });
    }

    /*登陆*/
    private void login(final String username, String tokenId) {
        // Ends any current session before the new login is attempted.
        UserSessionManager.getInstance().logout(mContext, false);
        String secretKey = CacheUtils.getString(mContext, "secret_key");
        // Requires a cached key of exactly 32 characters. Otherwise it offers a retry dialog and
        // stops, and a later successful fetch does not resume this login by itself.
        if (TextUtils.isEmpty(secretKey) || secretKey.length() != 32) {
            showSecretKeyRetryDialog();
            return;
        }

        // The loading frame is dismissed in both onSuccess and onFailure.
        showLoadingFrame(LOADING_FRAME_POST);
        LoginRequest request = new LoginRequest();
        request.username = username;
        request.token_id = tokenId;
        request.account_type = 1;
        request.client_type = App.getInstance().resolveCacheSize();
        request.versionCode = ScreenUtils.getVersionCode(mContext);
        HttpRequester.getInstance().sendJson(mContext, ApiUrls.LOGIN, request, UserInfo.class, new ResponseCallback<UserInfo>() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                dismissLoadingFrame();
                // A null reply or error_code 9527 ends handling silently, with the loading frame
                // already dismissed.
                if (userInfo == null || userInfo.error_code == 9527) {
                    return;
                }
                if (userInfo.error_code == 10000) {
                    // error_code 10000 shows the server title and content with a single button,
                    // and none of the dialog callbacks takes any action.
                    YesNoDialogV3.newInstance(userInfo.title, userInfo.content, "", "我知道了", Gravity.CENTER, new YesNoDialogV3.DialogListener() {
                        @Override
                        public void ok() {

                        }

                        @Override
                        public void cancel() {

                        }

                        @Override
                        public void onNeutral() {

                        }
                    }).showDialog(getFragmentManager(), "wrong_client_dialog");
                } else if (userInfo.error_code == 20202) {
                    // Because sendCount is normally at least 1, this increment makes it at least
                    // 2, so the find-password dialog appears. Only after that dialog's ok has set
                    // it to 0 does the next 20202 raise it to 1 and show a toast instead.
                    sendCount++;
                    // 找回密码提示
                    if (sendCount > 1) {
                        YesNoDialogV3.newInstance(userInfo.title, userInfo.content, "取消", "找回密码", Gravity.CENTER, new YesNoDialogV3.DialogListener() {
                            @Override
                            public void ok() {
                                // Resetting to 0 also affects the countdown labels and resend
                                // type, since onFinish and onClick read the same counter.
                                sendCount = 0;
                                ActivityLauncher.startActivity(mContext, ForceEditPWDFrg.class);
                            }

                            @Override
                            public void cancel() {

                            }

                            @Override
                            public void onNeutral() {

                            }
                        }).showDialog(getFragmentManager(), "find_password_dialog");
                    } else {
                        Toast.makeText(mContext, userInfo.title, Toast.LENGTH_SHORT).show();
                    }
                } else if (userInfo.error_code == 0) { // 登录成功
                    // Hands the reply to the session manager first. A mandatory update then takes
                    // priority over the normal screen routing.
                    UserSessionManager.getInstance().requestLoginEnd(mContext, userInfo);
                    if (userInfo.mandatory != null) {
                        AppUpdater.mandatoryUpdate = userInfo.mandatory;
                        AppUpdater.showUpdateDialog((Activity) mContext, getFragmentManager());
                    } else {
                        // The username and school name are cached, and this screen finished, only
                        // when routing accepted the user.
                        if (jumpByLoginInfo(userInfo, mContext)) {
                            CacheUtils.saveString(mContext, "uname", username);
                            CacheUtils.putString(mContext, "school_name", userInfo.school_name);
                            getActivity().finish();

                        }
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Object error) {
                // Only hides the loading frame; no message is shown.
                dismissLoadingFrame();
            }
        });
    }

    /*密匙为空，提示请求*/
    private void showSecretKeyRetryDialog() {
        // Built as a two-button dialog in which ok starts the key request and cancel only closes
        // the dialog.
        final YesNoDialogV2 dialog = YesNoDialogV2.newInstance(
                getString(R.string.secret_key_request_fail),
                getString(R.string.secret_key_request_fail_retry),
                getString(net.torritra.utils.R.string.cancel),
                getString(R.string.re_request));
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

    /*请求密钥*/
    private void requestSecretKey() {
        showLoadingFrame(LOADING_FRAME_POST);
        SecretRequest request = new SecretRequest();
        // init fills the request from the context; needAES is switched off for this call.
        request.init(mContext);
        request.targetUrl = ApiUrls.SECRET_KEY;
        request.needAES = false;
        HttpRequester.getInstance().sendPost(mContext, request, new ResponseCallback<SecretKeyResult>() {
            @Override
            public void onSuccess(SecretKeyResult result) {
                dismissLoadingFrame();
                // A null reply reopens the retry dialog. A non-null reply caches key_code without
                // checking its length, so login enforces the 32-character rule the next time it
                // runs.
                if (result == null) {
                    showSecretKeyRetryDialog();
                } else {
                    Toast.makeText(mContext, getString(R.string.secret_key_request_success), Toast.LENGTH_SHORT).show();
                    CacheUtils.putString(mContext, "secret_key", result.key_code);
                }

            }

            @Override
            public void onFailure(int statusCode, Object error) {
                dismissLoadingFrame();
                showSecretKeyRetryDialog();
            }
        });
    }

    /**
     * 根据登录返回结果跳转页面
     */
    public boolean jumpByLoginInfo(UserInfo userInfo, Context context) {
        // jump2page 2 is checked before type, so it opens the activation screen and returns true
        // for any user type.
        if (userInfo.jump2page == 2) {
            BundleParamsBean paramsBean = new BundleParamsBean();
            paramsBean.addParam("inviteMoblie", userInfo.to_mobile);
            paramsBean.addParam("accountMoblie", userInfo.from_mobile);
            ActivityLauncher.startActivityWithParams(context, ActivateAccountFrg.class, paramsBean);
            return true;
        }

        // Only type 1 returns true. Type 2 and every other value show the same unAuthUser toast
        // and return false, so login keeps this screen open.
        switch (userInfo.type) {
            case 1: {
                // User info is saved before routing, whichever jump2page branch follows.
                UserSessionManager.getInstance().saveUserInfo(mContext, userInfo);
                if (userInfo.jump2page == 0) {
                    AppStatePrefs.putLong(mContext, "login_time", System.currentTimeMillis());
                    // One child, or an empty or null list, opens MainActivity. More than one child
                    // opens the child-choosing screen with login=true.
                    if (userInfo.children != null && userInfo.children.size() > 0) {
                        int size = userInfo.children.size();
                        if (size == 1) { // 进入主页
                            startActivity(new Intent(context, MainActivity.class));
                        } else if (size > 1) { // 进入选择孩子页面
                            Intent intent = new Intent(mContext, CheckChildsFrg2.class);
                            Bundle bundle = new Bundle();
                            bundle.putBoolean("login", true);
                            intent.putExtras(bundle);
                            startActivity(intent);
                        }
                    } else { // 如果孩子列表为空
                        startActivity(new Intent(context, MainActivity.class));
                    }
                    // A cache size of 1 shows the login dialog; any other size goes through
                    // handleLogin instead.
                    if (App.getCacheSize() == 1) {
                        ChoiceDialogHelper.getInstance().showLoginDialog(getActivity(), App.getCacheSize(), 1, "", "");
                    } else {
                        ChoiceDialogHelper.getInstance().handleLogin(mContext);
                    }
                    LoginManager.updateJPushTags(userInfo, mContext);
                } else if (userInfo.jump2page == 1) {
                    BundleParamsBean paramsBean = new BundleParamsBean();
                    // Passes the user's own mobile under both keys; the key names are kept as
                    // spelled.
                    paramsBean.addParam("inviteMoblie", userInfo.mobile);
                    paramsBean.addParam("accountMoblie", userInfo.mobile);
                    ActivityLauncher.startActivityWithParams(context, ActivateAccountFrg.class, paramsBean);
                } else if (userInfo.jump2page == 3) { // 填补孩子信息
                    ActivityLauncher.startActivity(context, AddChildInfoStep1V2Frg.class);
                } else if (userInfo.jump2page == 5) { // 修改登录密码
                    BundleParamsBean paramsBean = new BundleParamsBean();
                    // The key is spelled "moblie" as it stands, so the receiving screen must read
                    // that exact key.
                    paramsBean.addParam("moblie", userInfo.mobile);
                    ActivityLauncher.startActivityWithParams(mContext, ForceEditPWDFrg.class, paramsBean);
                } else if (userInfo.jump2page == 6) {
                    ActivityLauncher.startActivity(mContext, RelativesInviteRemindFrg.class);
                } else if (userInfo.jump2page == 7) {
                    ActivityLauncher.startActivity(mContext, AddChildInfoV6Frg.class);
                } else {
                    // Any jump2page value without its own branch, such as 4, goes to MainActivity
                    // like case 0 but without looking at the children list.
                    AppStatePrefs.putLong(mContext, "login_time", System.currentTimeMillis());
                    startActivity(new Intent(context, MainActivity.class));
                    if (App.getCacheSize() == 1) {
                        ChoiceDialogHelper.getInstance().showLoginDialog(getActivity(), App.getCacheSize(), 1, "", "");
                    } else {
                        ChoiceDialogHelper.getInstance().handleLogin(mContext);
                    }
                    LoginManager.updateJPushTags(userInfo, mContext);
                }

            }
            // Every type 1 path reaches this return, so each sub-branch counts as accepted.
            return true;

            case 2: {
                Toast.makeText(context, R.string.unAuthUser, Toast.LENGTH_SHORT).show();
                return false;
            }
            default: {
                Toast.makeText(context, R.string.unAuthUser, Toast.LENGTH_SHORT).show();
                return false;
            }
        }
    }
}
