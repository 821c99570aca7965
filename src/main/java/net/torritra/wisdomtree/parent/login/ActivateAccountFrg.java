/*
 * Activates an account: the user asks for a verification code by text message or, after a
 * confirming dialog, by voice call, then enters a password and the code and submits. The fragment
 * arguments supply the account and invite mobile numbers. Whether the two numbers match sets the
 * verifyType sent with every code request, and it also picks the server call that does the
 * activation. A successful code request starts a 60-second countdown that locks both code buttons
 * until it ends or the fragment is destroyed. Matching numbers reset the password and go to the
 * child-info step; different numbers call the invite endpoint, save the session and open the main
 * screen or the child picker.
 */
package net.torritra.wisdomtree.parent.login;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.CountDownTimer;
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

import net.torritra.wisdomtree.core.analytics.StatReporter;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.callback.OkCancelListener;
import net.torritra.wisdomtree.core.dialog.YesNoDialogV2;
import net.torritra.wisdomtree.core.utils.ActivityLauncher;
import net.torritra.wisdomtree.core.utils.UserSessionManager;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.InitPasswordInviteRequest;
import net.torritra.wisdomtree.net.bean.ResetPasswordResult;
import net.torritra.wisdomtree.net.bean.SMSConfirmResult;
import net.torritra.wisdomtree.net.bean.UserInfo;
import net.torritra.wisdomtree.net.cache.CacheUtils;
import net.torritra.wisdomtree.parent.common.MainActivity;
import net.torritra.wisdomtree.parent.me.CheckChildsFrg2;

/**
 * 帐号激活页
 */
public class ActivateAccountFrg extends BaseFrg {
    private EditText codeInput;
    private EditText pwdInput;
    private TextView getCodeView;
    private TextView speechCodeView;
    private CountDownTimer countDownTimer;
    private ImageView showPwdIcon;
    private TextView warningTipsView;
    private Button activateButton;
    private String accountMobile;//账号手机号
    private String inviteMobile;//收邀请码手机号
    /**
     * Set in initView to 2 when the two numbers match and 4 otherwise, and stays 0 with no
     * arguments; passed unchanged to both sendSms calls.
     */
    private int verifyType;

    /**
     * 发送短信验证码间隔时间
     */
    private final int countDownMillis = 60 * 1000;
    /**
     * Tick length in milliseconds, and also the divisor that turns the remaining time into whole
     * seconds for the countdown label.
     */
    private final int countDownInterval = 1000;

    @Override
    public int contentView() {
        return R.layout.frg_activate_account;
    }

    @Override
    public boolean titleBarVisible() {
        return true;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        initTitleBar(R.string.welcome_to_wisdomTree, true);
        codeInput = (EditText) findViewById(R.id.et_code);
        pwdInput = (EditText) findViewById(R.id.et_pwd);
        getCodeView = (TextView) findViewById(R.id.tv_get_code);
        speechCodeView = (TextView) findViewById(R.id.tv_get_code_speech);
        showPwdIcon = (ImageView) findViewById(R.id.iv_show_pwd);
        activateButton = (Button) findViewById(R.id.btn_actovate);
        warningTipsView = (TextView) findViewById(R.id.tv_warning_tips);
        warningTipsView.setText("验证码会发送到登录手机号，如非有效手机号，请登录智慧树后台修改");
        speechCodeView.setPaintFlags(speechCodeView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        // With no parameters bean both numbers stay null; TextUtils.equals then counts them as
        // equal, so submitting takes the resetPassword branch.
        BundleParamsBean paramsBean = BundleParamsBean.getParamsBean(getArguments());
        if (paramsBean != null) {
            // The keys are spelled "Moblie" and must match exactly the keys the launching screen
            // wrote into the bundle.
            accountMobile = paramsBean.getStrParam("accountMoblie");
            inviteMobile = paramsBean.getStrParam("inviteMoblie");
            // 绑定和激活手机号一致
            if (TextUtils.equals(accountMobile, inviteMobile)) {
                verifyType = 2;
            } else {
                verifyType = 4;
            }
        }

        getCodeView.setOnClickListener(this);
        speechCodeView.setOnClickListener(this);
        showPwdIcon.setOnClickListener(this);
        activateButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The text code always goes to inviteMobile; an empty invite number makes the tap do
        // nothing.
        if (id == R.id.tv_get_code) {
            StatReporter.getInstance().checkEmpty("zP1_1.1");
            if (TextUtils.isEmpty(inviteMobile)) return;
            SmsSender.sendSms(mContext,
                    getChildFragmentManager(),
                    inviteMobile,
                    1,
                    verifyType,
                    new SmsSender.SmsSendCallback() {
                        @Override
                        public void onResult(SMSConfirmResult smsConfirmResult) {
                            // Success means a non-null result with an empty error; the toast shows
                            // second / 60 in whole minutes (120 gives 2), while the countdown
                            // itself is always 60 seconds.
                            if (smsConfirmResult != null && TextUtils.isEmpty(smsConfirmResult.error)) {
                                Toast.makeText(mContext, String.format(getString(R.string.sms_confirm_send),
                                        (smsConfirmResult.second / 60)), Toast.LENGTH_LONG).show();
                                startCountDown(countDownMillis);
                            }
                        }
                    });
        } else if (id == R.id.tv_get_code_speech) {
            StatReporter.getInstance().checkEmpty("zP1_1.2");
            if (TextUtils.isEmpty(accountMobile)) return;
            if (TextUtils.isEmpty(accountMobile)) {
                Toast.makeText(mContext, R.string.mobile_number_null,
                        Toast.LENGTH_SHORT).show();
                return;
            }
            // The number must be exactly 11 characters once surrounding whitespace is trimmed; any
            // other length shows a toast and stops.
            if (accountMobile.trim().length() != 11) {
                Toast.makeText(mContext, R.string.please_input_right_mobile,
                        Toast.LENGTH_SHORT).show();
                return;
            }
            // 收不到短信
            YesNoDialogV2.newInstance("", getString(R.string.get_sms_code_error_tips), new OkCancelListener() {
                @Override
                public void ok() {
                    sendVoiceCode();
                }

                @Override
                public void cancel() {
                }
            }).showDialog(getFragmentManager(),"show_tips");
        } else if (id == R.id.iv_show_pwd) {
            // The check compares against exactly the value set on the next line, so each tap flips
            // between visible and masked and swaps the icon to match.
            if (pwdInput.getInputType() != InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) { //确认没有点击显示密码时
                pwdInput.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                showPwdIcon.setImageResource(R.drawable.icon_plaintext);
            } else {
                pwdInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                showPwdIcon.setImageResource(R.drawable.ico_ciphertext);
            }
            String pwdContent = pwdInput.getText().toString();
            // Puts the cursor back at the end of the typed text after the input type changes.
            if (!TextUtils.isEmpty(pwdContent)) {
                pwdInput.setSelection(pwdContent.length());
            }
        } else if (id == R.id.btn_actovate) {
            // Checks run in order (empty password, password under 6 characters, empty code) and
            // the first failure shows its toast and returns; "abc12" stops at the length check.
            StatReporter.getInstance().checkLength("zP1_1.3", 1);
            String pwdContent = pwdInput.getText().toString();
            if (TextUtils.isEmpty(pwdContent)) {
                Toast.makeText(mContext, R.string.password_cant_be_null, Toast.LENGTH_SHORT).show();
                return;
            }
            if (pwdContent.length() < 6) {
                Toast.makeText(mContext, R.string.password_too_short, Toast.LENGTH_SHORT).show();
                return;
            }
            String codeContent = codeInput.getText().toString();
            if (TextUtils.isEmpty(codeContent)) {
                Toast.makeText(mContext, R.string.password_confirm_cant_be_null, Toast.LENGTH_SHORT).show();
                return;
            }
            // 绑定和激活手机号一致
            if (TextUtils.equals(accountMobile, inviteMobile)) {
                resetPassword(pwdContent, codeContent);
            } else {
                initPasswordInvite(pwdContent, codeContent, inviteMobile, accountMobile);
            }
        }
        // Reached only when no earlier return ran; every validation failure skips the base
        // handler.
        super.onClick(v);
    }

    /**
     * 发送语音验证码
     */
    private void sendVoiceCode() {
        // Same recipient and verifyType as the text branch, but passes 2 where that branch passes
        // 1.
        SmsSender.sendSms(mContext,
                getChildFragmentManager(),
                inviteMobile,
                2,
                verifyType,
                new SmsSender.SmsSendCallback() {
                    @Override
                    public void onResult(SMSConfirmResult smsConfirmResult) {
                        if (smsConfirmResult != null
                                && TextUtils.isEmpty(smsConfirmResult.error)) {
                            Toast.makeText(mContext, R.string.voice_confirm_send, Toast.LENGTH_LONG).show();
                            speechCodeView.setTextColor(getResources().getColor(com.android.volley.R.color.color_999999));
                            startCountDown(countDownMillis);
                        }
                    }
                });
    }

    /**
     * 开始倒计时
     */
    private void startCountDown(int millis) {
        // Both code controls are locked together; the voice label is locked only through
        // clickability and its grey colour.
        speechCodeView.setClickable(false);
        speechCodeView.setTextColor(getResources().getColor(
                com.android.volley.R.color.color_999999));
        getCodeView.setEnabled(false);
        getCodeView.setClickable(false);
        getCodeView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        getCodeView.setBackgroundResource(R.drawable.bg_btn_get_code_dis);
        // Each start replaces the stored timer reference, and onDestroy cancels only the latest
        // one.
        countDownTimer = new CountDownTimer(countDownMillis, countDownInterval) {

            @Override
            public void onTick(long millisUntilFinished) {
                // The remaining time is shown in whole seconds: 45300 ms left formats as "45".
                getCodeView.setText(getString(R.string.get_code_count_time, millisUntilFinished / countDownInterval + ""));
            }

            @Override
            public void onFinish() {
                // Restores both controls to their unlocked look and puts the original label back
                // on the text-code button.
                speechCodeView.setClickable(true);
                speechCodeView.setTextColor(getResources().getColor(
                        net.torritra.utils.R.color.color_28d19d));
                getCodeView.setEnabled(true);
                getCodeView.setClickable(true);
                getCodeView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                getCodeView.setBackgroundResource(R.drawable.bg_btn_color_ffbe16);
                getCodeView.setText(getString(R.string.get_mar));
            }
        }.start();
    }

    /**
     * 激活邀请用户
     */
    protected void initPasswordInvite(String pwd, String code, String toPhoneNum, String fromPhoneNum) {
        // Both callbacks below dismiss this loading frame.
        showLoadingFrame(LOADING_FRAME_POST);
        // These final copies let the anonymous callback save the credentials once the request
        // finishes.
        final String pass = pwd;
        final String toMobile = toPhoneNum;
        InitPasswordInviteRequest req = new InitPasswordInviteRequest();
        req.code = code;
        req.password = pwd;
        // From onClick, to_mobile receives the invite number and from_mobile the account number.
        req.to_mobile = toPhoneNum;
        req.from_mobile = fromPhoneNum;

        HttpRequester.getInstance().sendJson(mContext, CircleUrls.inviteSetUrl, req, UserInfo.class,
                new ResponseCallback<UserInfo>() {

                    @Override
                    public void onSuccess(UserInfo result) {
                        dismissLoadingFrame();

                        // Only status 2 counts as activated; any other status leaves the user on
                        // this screen with no message.
                        if (result.status == 2) {

                            UserSessionManager.getInstance().saveUserInfo(ActivateAccountFrg.this.mContext, result);

                            // Saves the password and the invite number as the stored login
                            // credentials.
                            CacheUtils.putString(ActivateAccountFrg.this.mContext, "upass", pass);
                            CacheUtils.putString(ActivateAccountFrg.this.mContext, "uname", toMobile);

                            // A null or empty children list, or exactly one child, opens
                            // MainActivity; two or more open CheckChildsFrg2.
                            if (result.children != null && result.children.size() > 0) {
                                int mNumberInt = result.children.size();
                                if (mNumberInt == 1) {
                                    startActivity(new Intent(mContext, MainActivity.class));
                                } else {
                                    Intent intent2 = new Intent(mContext, CheckChildsFrg2.class);
                                    startActivity(intent2);
                                }
                            } else {
                                startActivity(new Intent(mContext, MainActivity.class));
                            }
                            // Finishing the host activity means Back does not return to activation
                            // after a successful login.
                            getActivity().finish();

                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Object msg) {
                        dismissLoadingFrame();
                    }
                });
    }

    /**
     * 重置密码
     */
    private void resetPassword(String pwd, String code) {
        showLoadingFrame(LOADING_FRAME_POST);
        ResetPwdReqV2 req = new ResetPwdReqV2();
        req.code = code;
        // On this path inviteMobile equals accountMobile, so either number identifies the account.
        req.phone = inviteMobile;
        req.password = pwd;
        HttpRequester.getInstance().sendJson(
                mContext,
                CircleUrls.resetPwdUrl,
                req,
                ResetPasswordResult.class, new ResponseCallback<ResetPasswordResult>() {
                    @Override
                    public void onSuccess(ResetPasswordResult resetPasswordResult) {
                        // Any success callback moves to the child-info step without reading the
                        // result, and this screen is not finished.
                        dismissLoadingFrame();
                        ActivityLauncher.startActivity(mContext, AddChildInfoStep1V2Frg.class);
                    }

                    @Override
                    public void onFailure(int statusCode, Object msg) {
                        dismissLoadingFrame();
                    }
                });
    }

    @Override
    public void onDestroy() {
        // Cancelling stops onTick and onFinish from touching views after the fragment is
        // destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }
}
