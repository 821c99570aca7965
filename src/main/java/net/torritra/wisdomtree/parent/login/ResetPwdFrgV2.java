/*
 * Provides a base screen for resetting a password with a phone number, a verification code sent by
 * SMS or voice, and a new password, and then logs in with the new credentials. Every click goes
 * through onClick. The code button sends an SMS and starts a countdown that locks both code
 * buttons. The voice link asks for confirmation before requesting a code. The reset button
 * validates the input before posting the reset request. A successful reset leads straight into a
 * login request, and subclasses decide what follows through onLoginSuccess and onResetFailed. The
 * countdown timer is the only state the callbacks share, and onDestroy cancels it.
 */
package net.torritra.wisdomtree.parent.login;

import android.app.Activity;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.torvetia.publicmodule.module.CircleUrls;
import com.torvetia.publicmodule.module.bean.req.ResetPwdReqV2;
import com.torvetia.publicmodule.module.helper.SmsSender;
import com.torritra.wisdomtree.R;

import net.torritra.utils.ScreenUtils;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.analytics.StatReporter;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.callback.OkCancelListener;
import net.torritra.wisdomtree.core.dialog.YesNoDialogV2;
import net.torritra.wisdomtree.core.utils.AppUpdater;
import net.torritra.wisdomtree.core.utils.UserSessionManager;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.LoginRequest;
import net.torritra.wisdomtree.net.bean.ResetPasswordResult;
import net.torritra.wisdomtree.net.bean.SMSConfirmResult;
import net.torritra.wisdomtree.net.bean.UserInfo;
import net.torritra.wisdomtree.net.cache.CacheUtils;

public abstract class ResetPwdFrgV2 extends BaseFrg {
    protected EditText phoneInput;
    protected EditText codeInput;
    protected EditText pwdInput;
    private TextView getCodeText;
    private TextView speechCodeText;
    private ImageView showPwdIcon;
    protected Button resetButton;
    private CountDownTimer countDownTimer;
    /**
     * Length of the countdown in milliseconds. The timer in startCountDown is built from this
     * value, so the code button stays locked for 60 seconds after each successful send.
     */
    private final int totalMillis = 60000;
    /**
     * Tick interval. onTick divides the remaining milliseconds by it to show whole seconds, so
     * 59000 ms left shows 59 and 58500 ms shows 58.
     */
    private final int tickMillis = 1000;
    public TextView warningTips;
    /**
     * Set in initView whenever the arguments carry a params bean, whatever phone value that bean
     * holds.
     */
    protected boolean phonePrefilled = false;

    @Override
    public int contentView() {
        return R.layout.frg_reset_pwd_v2;
    }

    @Override
    public boolean titleBarVisible() {
        return true;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        initTitleBar(R.string.reset_password, true);
        findViewById(com.android.volley.R.id.top_line).setVisibility(View.GONE);

        phoneInput = (EditText) findViewById(R.id.et_phone);
        codeInput = (EditText) findViewById(R.id.et_code);
        pwdInput = (EditText) findViewById(R.id.et_pwd);
        getCodeText = (TextView) findViewById(R.id.tv_get_code);
        speechCodeText = (TextView) findViewById(R.id.tv_get_code_speech);
        showPwdIcon = (ImageView) findViewById(R.id.iv_show_pwd);
        resetButton = (Button) findViewById(R.id.btn_reset_pwd);
        warningTips = (TextView) findViewById(R.id.tv_warning_tips);

        // The tips string is parsed as HTML, so markup in the resource shows as styled text
        // instead of raw tags.
        warningTips.setText(Html.fromHtml(getString(R.string.get_code_error_tips)));
        // OR-ing in the underline flag keeps the existing paint flags.
        speechCodeText.setPaintFlags(speechCodeText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        // The password starts out visible with the plaintext icon. The toggle in onClick compares
        // against exactly this input type.
        pwdInput.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        showPwdIcon.setImageResource(R.drawable.icon_plaintext);

        // The phone field is filled only when the arguments carry a params bean, and it is read
        // under the key spelled here, which the caller must use too.
        BundleParamsBean bundleParamsBean = BundleParamsBean.getParamsBean(getArguments());
        if (bundleParamsBean != null) {
            String prefilledPhone = bundleParamsBean.getStrParam("moblie");
            phoneInput.setText(prefilledPhone);
            phonePrefilled = true;
        }

        getCodeText.setOnClickListener(this);
        speechCodeText.setOnClickListener(this);
        showPwdIcon.setOnClickListener(this);
        resetButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_get_code) {
            // Each handled click reports a statistic event under its own tag before it acts.
            StatReporter.getInstance().checkEmpty("zgP1_3.1");
            final String phoneNum = phoneInput.getText().toString();
            // The phone number goes to SmsSender without checks here. This call differs from the
            // one in sendVoiceCode only in its first int argument, which is 1 here and 2 there.
            SmsSender.sendSms(mContext, getChildFragmentManager(), phoneNum, 1, 2, new SmsSender.SmsSendCallback() {
                @Override
                public void onResult(SMSConfirmResult result) {
                    // A send counts only when the result is non-null and its error is empty. The
                    // voice link is then greyed out and made unclickable until the countdown's
                    // onFinish turns it back on.
                    if (result != null && TextUtils.isEmpty(result.error)) {
                        speechCodeText.setClickable(false);
                        speechCodeText.setTextColor(getResources().getColor(com.android.volley.R.color.color_999999));
                        // result.second is divided by 60 with integer division, so 300 shows 5 and
                        // 90 shows 1.
                        Toast.makeText(mContext, String.format(getString(R.string.sms_confirm_send), result.second / 60), Toast.LENGTH_LONG).show();
                        startCountDown(totalMillis);
                    }
                }
            });
        } else if (id == R.id.tv_get_code_speech) {
            StatReporter.getInstance().checkEmpty("zgP1_3.2");
            final String phoneNum = phoneInput.getText().toString();
            // The voice path checks the phone before it shows the dialog: an empty field is
            // rejected, and so is any length other than 11 after trimming, so a 10-character entry
            // stops here.
            if (TextUtils.isEmpty(phoneNum)) {
                Toast.makeText(mContext, R.string.mobile_number_null, Toast.LENGTH_SHORT).show();
                return;
            } if (phoneNum.trim().length() != 11) {
                Toast.makeText(mContext, R.string.please_input_right_mobile, Toast.LENGTH_SHORT).show();
                return;
            }
            // The voice code is requested only when the user confirms. Cancel does nothing.
            YesNoDialogV2 nb_dialog = YesNoDialogV2.newInstance("", getString(R.string.get_sms_code_error_tips), new OkCancelListener() {
                @Override
                public void ok() {
                    sendVoiceCode();
                }

                @Override
                public void cancel() {

                }
            });
            nb_dialog.showDialog(getFragmentManager(), "show_tips");
        } else if (id == R.id.iv_show_pwd) {
            // Any input type other than the visible-password value counts as hidden. Because
            // initView sets the visible type, the first click hides the text.
            if (pwdInput.getInputType() != InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) {
                pwdInput.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                showPwdIcon.setImageResource(R.drawable.icon_plaintext);
            } else {
                pwdInput.setInputType(InputType.TYPE_CLASS_TEXT
                        | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                showPwdIcon.setImageResource(R.drawable.ico_ciphertext);
            }
            // Changing the input type moves the cursor, so it is put back at the end of any text.
            String pwd = pwdInput.getText().toString();
            if (!TextUtils.isEmpty(pwd)) {
                pwdInput.setSelection(pwd.length());
            }
        } else if (id == R.id.btn_reset_pwd) {
            StatReporter.getInstance().checkEmpty("zgP1_3.3");
            submitReset();
        }
        // The base class also gets every click, including the ones handled above.
        super.onClick(view);
    }

    /**
     * The checks run in order and stop at the first failure: an empty phone, a phone that is not
     * 11 characters after trimming, an empty code, a password of 1 to 5 characters, then a
     * password over 30. For example "abc" gets the too-short message and a 31-character password
     * gets the too-long one.
     */
    private void submitReset() {
        String phone = phoneInput.getText().toString();
        String smsCode = codeInput.getText().toString();
        String pwd = pwdInput.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            Toast.makeText(mContext, R.string.mobile_number_null, Toast.LENGTH_SHORT).show();
        } else if (phone.trim().length() != 11) {
            Toast.makeText(mContext, R.string.please_input_right_mobile, Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(smsCode)) {
            Toast.makeText(mContext, R.string.please_input_sms_number, Toast.LENGTH_SHORT).show();
        } else if (!TextUtils.isEmpty(pwd) && pwd.length() < 6) {
            Toast.makeText(getActivity(), R.string.password_too_short, Toast.LENGTH_SHORT).show();
        } else if (!TextUtils.isEmpty(pwd) && pwd.length() > 30) {
            Toast.makeText(getActivity(), R.string.password_too_long, Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(pwd) || pwd.length() < 6){
            Toast.makeText(mContext, R.string.password_cant_be_null, Toast.LENGTH_SHORT).show();
        } else {
            requestReset(smsCode, phone, pwd);
        }
    }

    /**
     * The phone is not checked here because onClick checked it before showing the confirmation
     * dialog.
     */
    private void sendVoiceCode() {
        final String phone = phoneInput.getText().toString();
        SmsSender.sendSms(mContext, getChildFragmentManager(), phone, 2, 2, new SmsSender.SmsSendCallback() {
            @Override
            public void onResult(SMSConfirmResult result) {
                // Unlike the SMS path, no countdown starts and the link stays clickable. Only its
                // colour turns grey.
                if (result != null && TextUtils.isEmpty(result.error)) {
                    Toast.makeText(mContext, R.string.voice_confirm_send, Toast.LENGTH_LONG).show();
                    speechCodeText.setTextColor(getResources().getColor(com.android.volley.R.color.color_999999));
                }
            }
        });
    }

    /**
     * The loading frame is shown before the post, and both callbacks dismiss it. phone and pwd are
     * final so that the success callback can reuse them for the login.
     */
    private void requestReset(String smsCode, final String phone, final String pwd) {
        showLoadingFrame(LOADING_FRAME_POST);
        ResetPwdReqV2 request = new ResetPwdReqV2();
        request.code = smsCode;
        request.phone = phone;
        request.password = pwd;
        HttpRequester.getInstance().sendJson(mContext,
                CircleUrls.resetPwdUrl, request,
                ResetPasswordResult.class, new ResponseCallback<ResetPasswordResult>() {
                    @Override
                    public void onSuccess(ResetPasswordResult t) {
                        dismissLoadingFrame();
                        Toast.makeText(mContext, R.string.reset_password_success, Toast.LENGTH_SHORT).show();
                        loginAfterReset(phone, pwd);
                    }

                    @Override
                    public void onFailure(int reqCode, Object error) {
                        dismissLoadingFrame();
                        // The error details are dropped, and the subclass decides what to show.
                        onResetFailed();
                    }
                });
    }

    /**
     * Logs in with the credentials that were just reset. Only error codes 9527 and 0 move on. A
     * null reply or any other code just ends with the loading frame dismissed and no message.
     */
    public void loginAfterReset(final String username, final String password) {
        showLoadingFrame(LOADING_FRAME_POST);
        LoginRequest loginRequest = new LoginRequest();
        loginRequest.username = username;
        loginRequest.password = password;
        loginRequest.client_type = App.getInstance().resolveCacheSize();
        loginRequest.versionCode = ScreenUtils.getVersionCode(mContext);
        HttpRequester.getInstance().sendJson(getActivity(), ApiUrls.loginUrl, loginRequest, UserInfo.class, new ResponseCallback<UserInfo>() {
            @Override
            public void onSuccess(UserInfo xxtUserInfo) {
                dismissLoadingFrame();
                if (xxtUserInfo != null && (xxtUserInfo.error_code == 9527 || xxtUserInfo.error_code == 0)) {
                    // A 9527 reply stops here: no session is saved and no subclass callback runs.
                    if (xxtUserInfo.error_code == 9527) {
                        return;
                    }
                    // A mandatory update takes priority. It is stored for AppUpdater and its
                    // dialog is shown, and the session is not saved. mContext must be an Activity
                    // here, or the cast throws.
                    if (xxtUserInfo.mandatory != null) {
                        AppUpdater.mandatoryUpdate = xxtUserInfo.mandatory;
                        AppUpdater.showUpdateDialog((Activity) mContext, getChildFragmentManager());
                        return;
                    }
                    // The session is completed before the credentials and school name are cached,
                    // and only then is the subclass handed the user info.
                    UserSessionManager.getInstance().requestLoginEnd(mContext, xxtUserInfo);
                    CacheUtils.saveLoginValue(mContext, "upass", password);
                    CacheUtils.saveLoginValue(mContext, "uname", username);
                    CacheUtils.saveValue(mContext, "school_name", xxtUserInfo.school_name);
                    onLoginSuccess(xxtUserInfo);
                }
            }

            @Override
            public void onFailure(int reqCode, Object error) {
                // A login failure only hides the loading frame, even though the password has
                // already been reset.
                dismissLoadingFrame();
            }
        });
    }

    /**
     * Called only after a login reply with code 0 and no mandatory update.
     */
    public abstract void onLoginSuccess(UserInfo xxtUserInfo);

    /**
     * Called when the reset request fails, after the loading frame is dismissed.
     */
    public abstract void onResetFailed();

    /**
     * Locks the code button, shrinks its text and swaps its background, then starts a timer built
     * from totalMillis and tickMillis.
     */
    private void startCountDown(final int count) {
        getCodeText.setEnabled(false);
        getCodeText.setClickable(false);
        getCodeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f);
        getCodeText.setBackgroundResource(R.drawable.bg_btn_get_code_dis);

        countDownTimer = new CountDownTimer(totalMillis, tickMillis) {
            @Override
            public void onTick(long l) {
                // A null activity means the fragment is detached, and getString would throw then,
                // so that tick's update is skipped.
                if (getActivity() != null) {
                    getCodeText.setText(getString(R.string.get_code_count_time, l / tickMillis + ""));
                }
            }

            @Override
            public void onFinish() {
                // onFinish can fire after the fragment is detached. The try/catch stops a failed
                // resource lookup from crashing while the voice link and code button get their
                // enabled look back.
                try {
                    speechCodeText.setClickable(true);
                    speechCodeText.setTextColor(getResources().getColor(net.torritra.utils.R.color.color_28d19d));

                    getCodeText.setEnabled(true);
                    getCodeText.setClickable(true);
                    getCodeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f);
                    getCodeText.setBackgroundResource(R.drawable.bg_btn_color_ffbe16);
                    getCodeText.setText(getString(R.string.get_mar));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    @Override
    public void onDestroy() {
        // Cancelling stops callbacks from touching views after destruction. The timer stays null
        // if no code was ever sent.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }
}
