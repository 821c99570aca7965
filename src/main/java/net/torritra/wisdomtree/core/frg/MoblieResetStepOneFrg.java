package net.torritra.wisdomtree.core.frg;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import net.torritra.utils.TextCheckUtils;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.sensorsanalytics.SCHelperUtil;
import net.torritra.wisdomtree.core.utils.UserSessionManager;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.BaseRequest;
import net.torritra.wisdomtree.net.bean.BaseResult;
import net.torritra.wisdomtree.net.bean.SMSConfirmRequest;
import net.torritra.wisdomtree.net.bean.SMSConfirmResult;
import net.torritra.wisdomtree.net.bean.UserInfo;
import net.torritra.wisdomtree.net.cache.CacheUtils;

/**
 * 更换绑定手机。第一步用短信验证原手机号，第二步输入新手机号和它收到的验证码。
 */
public class MoblieResetStepOneFrg extends BaseFrg {

    private static final String CHECK_OLD_MOBILE = ApiUrls.baseUrl + "service/v3/user/check_mobile_code";
    private static final String MODIFY_MOBILE = ApiUrls.baseUrl + "service/v3/user/modify_mobile";

    private TextView tipText;
    private EditText mobileInput, codeInput;
    private Button smsButton, nextButton;
    private CountDownTimer countDownTimer;
    // 1 验证原手机号，2 绑定新手机号
    private int step = 1;
    private String oldCode;

    public static class MobileCodeRequest extends BaseRequest {
        public int user_id;
        public String mobile;
        public String code;
        public String old_code;
    }

    @Override
    public int contentView() {
        return R.layout.frg_mobile_reset;
    }

    @Override
    public boolean titleBarVisible() {
        return true;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        initTitleBar("更换绑定手机", true);
        tipText = (TextView) findViewById(R.id.tv_mobile_tip);
        mobileInput = (EditText) findViewById(R.id.et_mobile);
        codeInput = (EditText) findViewById(R.id.et_sms_code);
        smsButton = (Button) findViewById(R.id.btn_get_sms_code);
        nextButton = (Button) findViewById(R.id.btn_next_step);
        smsButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        showStep(1);
        SCHelperUtil.getInstance().track_app_browse(mContext, "更换绑定手机", "", "", "", "");
    }

    private void showStep(int step) {
        this.step = step;
        codeInput.setText("");
        stopCountdown();
        if (step == 1) {
            String mobile = App.getUserInfo() == null ? "" : App.getUserInfo().mobile;
            tipText.setText("为了您的账号安全，请先验证当前绑定的手机号 " + maskMobile(mobile));
            mobileInput.setVisibility(View.GONE);
            nextButton.setText("下一步");
        } else {
            tipText.setText("请输入新的手机号");
            mobileInput.setVisibility(View.VISIBLE);
            nextButton.setText("完成");
        }
    }

    private String maskMobile(String mobile) {
        if (mobile == null || mobile.length() < 11) {
            return mobile == null ? "" : mobile;
        }
        return mobile.substring(0, 3) + "****" + mobile.substring(7);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_get_sms_code) {
            sendSmsCode();
        } else if (id == R.id.btn_next_step) {
            String code = codeInput.getText().toString().trim();
            if (TextUtils.isEmpty(code)) {
                Toast.makeText(mContext, "请输入验证码", Toast.LENGTH_SHORT).show();
                return;
            }
            if (step == 1) {
                checkOldMobile(code);
            } else {
                modifyMobile(mobileInput.getText().toString().trim(), code);
            }
        } else {
            super.onClick(v);
        }
    }

    private void sendSmsCode() {
        if (!UserSessionManager.getInstance().checkLogin(mContext)) {
            return;
        }
        String mobile = App.getUserInfo().mobile;
        if (step == 2) {
            mobile = mobileInput.getText().toString().trim();
            if (!TextCheckUtils.isMobileNumber(mobile)) {
                Toast.makeText(mContext, R.string.please_input_right_mobile, Toast.LENGTH_SHORT).show();
                return;
            }
        }
        SMSConfirmRequest request = new SMSConfirmRequest();
        request.user_id = App.getUserInfo().user_id;
        request.mobile = mobile;
        request.is_audio = 0;
        HttpRequester.getInstance().sendJson(mContext, ApiUrls.SMS_CONFIRM, request, SMSConfirmResult.class,
                new ResponseCallback<SMSConfirmResult>() {
                    @Override
                    public void onSuccess(SMSConfirmResult result) {
                        Toast.makeText(mContext, "验证码已发送", Toast.LENGTH_SHORT).show();
                        startCountdown();
                    }

                    @Override
                    public void onFailure(int code, Object msg) {
                        Toast.makeText(mContext, R.string.sms_confirm_send_fail, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void checkOldMobile(final String code) {
        MobileCodeRequest request = new MobileCodeRequest();
        request.user_id = App.getUserInfo().user_id;
        request.mobile = App.getUserInfo().mobile;
        request.code = code;
        showLoadingFrame(LOADING_FRAME_POST);
        HttpRequester.getInstance().sendJson(mContext, CHECK_OLD_MOBILE, request, BaseResult.class,
                new ResponseCallback<BaseResult>() {
                    @Override
                    public void onSuccess(BaseResult result) {
                        dismissLoadingFrame();
                        oldCode = code;
                        showStep(2);
                    }

                    @Override
                    public void onFailure(int errorCode, Object msg) {
                        dismissLoadingFrame();
                    }
                });
    }

    private void modifyMobile(final String mobile, String code) {
        if (!TextCheckUtils.isMobileNumber(mobile)) {
            Toast.makeText(mContext, R.string.please_input_right_mobile, Toast.LENGTH_SHORT).show();
            return;
        }
        MobileCodeRequest request = new MobileCodeRequest();
        request.user_id = App.getUserInfo().user_id;
        request.mobile = mobile;
        request.code = code;
        request.old_code = oldCode;
        showLoadingFrame(LOADING_FRAME_POST);
        HttpRequester.getInstance().sendJson(mContext, MODIFY_MOBILE, request, BaseResult.class,
                new ResponseCallback<BaseResult>() {
                    @Override
                    public void onSuccess(BaseResult result) {
                        dismissLoadingFrame();
                        UserInfo userInfo = App.getUserInfo();
                        userInfo.mobile = mobile;
                        UserSessionManager.getInstance().saveUserInfo(mContext, userInfo);
                        // 手机号即登录账号
                        CacheUtils.putString(mContext, "uname", mobile);
                        Toast.makeText(mContext, "手机号更换成功", Toast.LENGTH_SHORT).show();
                        getActivity().finish();
                    }

                    @Override
                    public void onFailure(int errorCode, Object msg) {
                        dismissLoadingFrame();
                    }
                });
    }

    private void startCountdown() {
        smsButton.setEnabled(false);
        countDownTimer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                smsButton.setText(millisUntilFinished / 1000 + "秒");
            }

            @Override
            public void onFinish() {
                smsButton.setEnabled(true);
                smsButton.setText("获取验证码");
            }
        }.start();
    }

    private void stopCountdown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        smsButton.setEnabled(true);
        smsButton.setText("获取验证码");
    }

    @Override
    public void onDestroy() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }
}
