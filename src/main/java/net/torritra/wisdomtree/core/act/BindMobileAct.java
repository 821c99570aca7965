/*
 * Screen where a logged-in user requests an SMS code, then sends that code with a new password and
 * a mobile number to the init-password endpoint. onCreate wires both buttons to onClick and adds
 * watchers that keep the two password fields alphanumeric. onResume shows the mobile input only
 * when the stored user has no mobile. The code button stores the trimmed mobile in the shared
 * field and requests the SMS; a successful send starts a 60-second countdown that locks the
 * button. The finish button checks the code and passwords before submitMobileBind posts them; on
 * status 2 the returned user info is saved and the screen closes.
 */
package net.torritra.wisdomtree.core.act;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import net.torritra.utils.TextCheckUtils;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.base.BaseFragAct;
import net.torritra.wisdomtree.core.utils.UserSessionManager;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.InitPasswordRequest;
import net.torritra.wisdomtree.net.bean.SMSConfirmRequest;
import net.torritra.wisdomtree.net.bean.SMSConfirmResult;
import net.torritra.wisdomtree.net.bean.UserInfo;

public class BindMobileAct extends BaseFragAct {
    private EditText etSmsCode;
    private EditText etConfirmPassword;
    private EditText etNewPassword;
    protected EditText etMobile;
    protected Button btnGetSmsCode;
    protected Button btnFinish;
    private TextView tvCountdown;
    private LinearLayout layoutPasswordConfirm;

    /**
     * Created only by startCountdown after a successful SMS send, so it stays null until then;
     * onDestroy checks for that before cancelling.
     */
    private CountDownTimer countDownTimer;
    /**
     * Countdown length in milliseconds: 60 * 1000 = 60000, which matches the "60" label set in
     * onCreate and restored in onFinish.
     */
    private final int countdownMillis = 60 * 1000;
    /**
     * Tick step, and also the divisor for the label: a tick with 45000 ms left shows 45000 / 1000
     * = 45.
     */
    private final int countdownInterval = 1000;

    /**
     * Trimmed mobile input shared by both buttons. The code button sets it, and submitMobileBind
     * sets it again from the input before sending, so it may be empty when the input is hidden.
     */
    protected String mobile = null;

    @Override
    public int contentView() {
        return R.layout.frg_activate_sms_confirm;
    }

    @Override
    public boolean titleBarVisible() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitleBar(R.string.mobile_bind, true);
        btnGetSmsCode = findViewById(R.id.get_sms_confirm);
        btnGetSmsCode.setOnClickListener(this);
        etSmsCode = findViewById(R.id.sms_confirm_input);
        etConfirmPassword = findViewById(R.id.new_passwd_confirm);
        etNewPassword = findViewById(R.id.new_passwd);
        layoutPasswordConfirm = findViewById(R.id.password_confirm_layout);
        btnFinish = findViewById(R.id.step1_finish);
        btnFinish.setOnClickListener(this);
        tvCountdown = findViewById(R.id.time_tick);
        // Starts the label at the full countdown of 60 seconds so it matches the value onFinish
        // restores.
        tvCountdown.setText("60");
        etMobile = findViewById(R.id.input_mobile_number);

        // The layout's finish button is relabelled with the save-change text for this screen.
        btnFinish.setText(R.string.save_change);

        // 添加密码的正则表达式检测
        etNewPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Non-empty text with any character outside A-Z, a-z and 0-9 shows a toast and
                // drops the last character, e.g. "abc#" becomes "abc". setText notifies this
                // watcher again, so the check repeats until the text passes. An empty field raises
                // no toast.
                if (!s.toString().isEmpty() && !s.toString().matches("[A-Za-z0-9]+")) {
                    Toast.makeText(mContext, R.string.please_input_limit_pwd, Toast.LENGTH_SHORT).show();
                    etNewPassword.setText(s.subSequence(0, s.length() - 1));
                    // Puts the cursor back at the end of the shortened text.
                    etNewPassword.setSelection(etNewPassword.length());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // 添加密码的正则表达式检测
        etConfirmPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same rule as the new-password watcher, applied to the confirmation field.
                if (!s.toString().isEmpty() && !s.toString().matches("[A-Za-z0-9]+")) {
                    Toast.makeText(mContext, R.string.please_input_limit_pwd, Toast.LENGTH_SHORT).show();
                    etConfirmPassword.setText(s.subSequence(0, s.length() - 1));
                    etConfirmPassword.setSelection(etConfirmPassword.length());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Nothing changes when checkLogin fails. When the user already has a mobile the input is
        // hidden, because requestSmsCode then skips validating the typed number.
        if (UserSessionManager.getInstance().checkLogin(mContext)) {
            if (TextUtils.isEmpty(App.getUserInfo().mobile)) {
                etMobile.setVisibility(View.VISIBLE);
            } else {
                etMobile.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v == null) return;
        int vId = v.getId();
        if (vId == R.id.get_sms_confirm) {
            // Stored in the shared field so the finish branch later passes the same number that
            // the code was requested for.
            mobile = etMobile.getText() == null ? null : etMobile.getText().toString().trim();
            requestSmsCode(mobile);
        } else if (vId == R.id.step1_finish) {
            // Checks run in order, code first and then the passwords. Each failure shows its own
            // toast and stops the submit.
            if (!isSmsCodeFilled()) {
                return;
            }
            // Null text becomes "" so that checkPasswordsMatch rejects it as too short instead of
            // throwing.
            String pwd1 = etNewPassword.getText() == null ? "" : etNewPassword.getText().toString();
            String pwd2 = etConfirmPassword.getText() == null ? "" : etConfirmPassword.getText().toString();
            if (checkPasswordsMatch(pwd1, pwd2)) {
                // Passes the mobile captured at code request. submitMobileBind rereads the input
                // and uses it if this value is empty.
                submitMobileBind(pwd1, etSmsCode.getText() == null ? "" : etSmsCode.getText()
                        .toString(), App.getUserInfo().user_id, mobile);
            }
        }
    }

    /**
     * 手机号码验证
     */
    private boolean validateMobile(String phoneNumber) {
        // True only for a non-empty number that TextCheckUtils.isMobileNumber accepts. Otherwise a
        // toast names the reason and the result stays false.
        boolean result = false;
        if (TextUtils.isEmpty(phoneNumber)) {
            Toast.makeText(mContext, R.string.mobile_number_null, Toast.LENGTH_SHORT).show();
        } else if (!TextCheckUtils.isMobileNumber(phoneNumber)) {
            Toast.makeText(mContext, R.string.please_input_right_mobile, Toast.LENGTH_SHORT).show();
        } else {
            result = true;
        }
        return result;
    }

    /**
     * 获取动态验证码
     */
    private void requestSmsCode(String phoneNumber) {
        // Sends nothing when checkLogin fails.
        if (UserSessionManager.getInstance().checkLogin(mContext)) {
            int userId = App.getUserInfo().user_id;
            // The || short-circuits, so a user with a stored mobile never reaches validateMobile
            // or its toasts. The request still carries phoneNumber as typed.
            if (!TextUtils.isEmpty(App.getUserInfo().mobile) ||
                    validateMobile(phoneNumber)) {
                Toast.makeText(mContext, R.string.sms_confirm_sending,
                        Toast.LENGTH_SHORT).show();

                SMSConfirmRequest request = new SMSConfirmRequest();
                request.user_id = userId;
                request.mobile = phoneNumber;
                request.is_audio = 0;
                HttpRequester.getInstance().sendJson(mContext, ApiUrls.SMS_CONFIRM, request,
                        SMSConfirmResult.class,
                        new ResponseCallback<SMSConfirmResult>() {
                            @Override
                            public void onSuccess(SMSConfirmResult result) {
                                // expires_in / 60 fills the format string, e.g. 300 gives 5.
                                Toast.makeText(
                                        mContext,
                                        String.format(
                                                getString(R.string.sms_confirm_send),
                                                result.expires_in / 60),
                                        Toast.LENGTH_LONG).show();
                                // The countdown starts only after the server accepts the send, so
                                // a failed send leaves the button usable.
                                startCountdown();
                            }

                            @Override
                            public void onFailure(int code, Object errorThrowable) {
                                Toast.makeText(mContext,
                                        R.string.sms_confirm_send_fail,
                                        Toast.LENGTH_SHORT).show();
                            }
                        }, false);
            }
        }
    }

    /**
     * Checks only that the code is non-empty. An empty code shows a toast and returns false.
     */
    private boolean isSmsCodeFilled() {
        String code = etSmsCode.getText() == null ? "" : etSmsCode.getText().toString();
        if (TextUtils.isEmpty(code)) {
            Toast.makeText(mContext, R.string.password_confirm_cant_be_null, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    private void startCountdown() {
        // Disabled and unclickable during the countdown so the user cannot send again; onFinish
        // restores both.
        btnGetSmsCode.setEnabled(false);
        btnGetSmsCode.setClickable(false);
        // Each call builds and starts a new timer and replaces the reference. It can only run
        // while the button is enabled, which is between countdowns.
        countDownTimer = new CountDownTimer(countdownMillis, countdownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division of the remaining time, e.g. 59400 / 1000 shows 59.
                tvCountdown.setText(millisUntilFinished / countdownInterval + "");
            }

            @Override
            public void onFinish() {
                btnGetSmsCode.setEnabled(true);
                btnGetSmsCode.setClickable(true);
                tvCountdown.setText("60");
            }
        }.start();
    }

    /**
     * Rules are checked in order: shorter than 6, longer than 30, then equality. The first rule
     * that fails shows a toast and returns false, e.g. "abc123" and "abc124" pass both length
     * checks and fail on equality.
     */
    private boolean checkPasswordsMatch(String pwd1, String pwd2) {
        if (pwd1.length() < 6 || pwd2.length() < 6) {
            Toast.makeText(mContext, R.string.password_too_short, Toast.LENGTH_SHORT).show();
            return false;
        } else if (pwd1.length() > 30 || pwd2.length() > 30) {
            Toast.makeText(mContext, R.string.password_too_long, Toast.LENGTH_SHORT).show();
            return false;
        } else if (!pwd1.equals(pwd2)) {
            Toast.makeText(mContext, R.string.password_confirm_fail, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    protected void submitMobileBind(final String password, String sms_code, int userId,
                                    String mobileNumber) {
        // Rereads the input, overwriting the shared field, so an edit made after the code request
        // is seen here.
        mobile = etMobile.getText() == null ? null : etMobile.getText().toString().trim();
        // 传入的号码为空时使用输入框中的号码
        if (TextUtils.isEmpty(mobileNumber) && !TextUtils.isEmpty(mobile)) {
            mobileNumber = mobile;
        }
        InitPasswordRequest request = new InitPasswordRequest();
        request.code = sms_code;
        request.user_id = userId;
        request.new_password = password;
        // Both fields carry the same value because checkPasswordsMatch has already confirmed the
        // two entries are equal.
        request.new_password2 = password;
        request.mobile = mobileNumber;

        HttpRequester.getInstance().sendJson(mContext, ApiUrls.INIT_PASSWORD, request, UserInfo.class, new ResponseCallback<UserInfo>() {
            @Override
            public void onSuccess(UserInfo result) {
                // Only status 2 counts as success. A successful response with any other status
                // gets the same failure toast as a network failure.
                if (result.status == 2) {
                    if (App.getUserInfo() != null) {
                        // Copies the current session's style onto the returned user, so saving it
                        // as the session user keeps that style.
                        result.style = App.getUserInfo().style;
                    }
                    UserSessionManager.getInstance().saveUserInfo(mContext, result);
                    Toast.makeText(mContext, R.string.bind_mobile_success, Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    Toast.makeText(mContext, R.string.bind_mobile_fail, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int code, Object errorThrowable) {
                Toast.makeText(mContext, R.string.bind_mobile_fail, Toast.LENGTH_SHORT).show();
            }
        }, false);
    }

    @Override
    public void onDestroy() {
        // Stops further ticks and onFinish from touching the views of a destroyed activity.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }
}
