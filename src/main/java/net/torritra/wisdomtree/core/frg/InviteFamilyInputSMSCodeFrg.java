package net.torritra.wisdomtree.core.frg;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.act.InviteFamilyMainAct;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.InviteFamilyRequest;
import net.torritra.wisdomtree.net.bean.SMSConfirmRequest;
import net.torritra.wisdomtree.net.bean.SMSConfirmResult;

/**
 * 邀请家人第二步：向家人的手机发送验证码并输入
 */
public class InviteFamilyInputSMSCodeFrg extends BaseFrg {

    private TextView tipText;
    private EditText codeInput;
    private Button resendButton;
    private CountDownTimer countDownTimer;

    @Override
    public int contentView() {
        return R.layout.frg_invite_family_step;
    }

    @Override
    public boolean titleBarVisible() {
        return false;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        tipText = (TextView) findViewById(R.id.tv_invite_tip);
        codeInput = (EditText) findViewById(R.id.et_invite_input);
        codeInput.setHint("请输入验证码");
        codeInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        resendButton = (Button) findViewById(R.id.btn_invite_resend);
        resendButton.setVisibility(View.VISIBLE);
        resendButton.setOnClickListener(this);
    }

    /**
     * 进入本步时自动发送验证码
     */
    public void onStepEntered() {
        InviteFamilyRequest request = ((InviteFamilyMainAct) getActivity()).getInviteRequest();
        if (tipText != null) {
            tipText.setText("验证码已发送至 " + request.mobile);
        }
        sendSmsCode();
    }

    /**
     * 返回上一步时停止倒计时
     */
    public void onBackStep() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        if (resendButton != null) {
            resendButton.setEnabled(true);
            resendButton.setText("获取验证码");
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_invite_resend) {
            sendSmsCode();
        } else {
            super.onClick(v);
        }
    }

    private void sendSmsCode() {
        InviteFamilyRequest inviteRequest = ((InviteFamilyMainAct) getActivity()).getInviteRequest();
        SMSConfirmRequest request = new SMSConfirmRequest();
        request.user_id = inviteRequest.user_id;
        request.mobile = inviteRequest.mobile;
        request.is_audio = 0;
        HttpRequester.getInstance().sendJson(mContext, ApiUrls.SMS_CONFIRM, request, SMSConfirmResult.class,
                new ResponseCallback<SMSConfirmResult>() {
                    @Override
                    public void onSuccess(SMSConfirmResult result) {
                        startCountdown();
                    }

                    @Override
                    public void onFailure(int code, Object msg) {
                        Toast.makeText(mContext, R.string.sms_confirm_send_fail, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void startCountdown() {
        resendButton.setEnabled(false);
        countDownTimer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                resendButton.setText(millisUntilFinished / 1000 + "秒");
            }

            @Override
            public void onFinish() {
                resendButton.setEnabled(true);
                resendButton.setText("重新发送");
            }
        }.start();
    }

    public void onNextStep() {
        String code = codeInput.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            Toast.makeText(mContext, "请输入验证码", Toast.LENGTH_SHORT).show();
            return;
        }
        InviteFamilyMainAct act = (InviteFamilyMainAct) getActivity();
        act.getInviteRequest().code = code;
        onBackStep();
        act.goToNextStep();
    }

    @Override
    public void onDestroy() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }
}
