/*
 * Verifies the user by a code sent to their phone before leaving a school. It shows the stored
 * mobile number and lets the user request a text code, which locks the button for a 60-second
 * countdown. A voice code can be requested after confirming a dialog. On confirm it parses the
 * entered code to an int and starts ExitKindergartenSuccessAct with the school id, and that
 * activity makes the exit request. countDownTimer is shared between startCountDown and onDestroy.
 */
package com.torvetia.publicmodule.paradise.frg;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.torvetia.publicmodule.R;
import com.torvetia.publicmodule.module.helper.SmsSender;
import com.torvetia.publicmodule.paradise.act.ExitKindergartenSuccessAct;

import net.torritra.utils.DoubleClickTextView;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.callback.OkCancelListener;
import net.torritra.wisdomtree.core.dialog.YesNoDialogV2;
import net.torritra.wisdomtree.net.bean.SMSConfirmResult;

public class ExitKindergartenFrg extends BaseFrg {

    private String mobile;
    private Button confirmButton;
    private TextView yourNumberText;
    private EditText codeEdit;
    private int schoolId;
    private TextView getCodeText;
    private TextView getCodeSpeechText;
    private TextView warningText;
    private CountDownTimer countDownTimer;
    /**
     * The lockout is 60000 ms with a tick every 1000 ms.
     */
    private final int totalMillis = 60 * 1000;
    private final int intervalMillis = 1000;

    @Override
    public int contentView() {
        return R.layout.frg_exit_kindergarten;
    }

    @Override
    public boolean titleBarVisible() {
        return true;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        mobile = App.getUserInfo().mobile;
        ((DoubleClickTextView)findViewById(R.id.tv_title)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 19);
        initTitleBar(R.string.exit_kindergarten_validate, R.drawable.icon_back);
        yourNumberText = (TextView) findViewById(R.id.tv_your_number);
        codeEdit = (EditText) findViewById(R.id.et_code);
        confirmButton = (Button) findViewById(R.id.bt_confirm);
        confirmButton.setOnClickListener(this);
        // A null mobile leaves the layout's placeholder text.
        if (mobile != null) {
            yourNumberText.setText(mobile);
        }
        BundleParamsBean bundleParamsBean = BundleParamsBean.getParamsBean(getArguments());
        if (bundleParamsBean != null) {
            // Without arguments, schoolId stays 0, which is what the success activity then
            // receives.
            schoolId = bundleParamsBean.getIntParam("school_id");
        }
        getCodeText = (TextView) findViewById(R.id.tv_get_code);
        getCodeSpeechText = (TextView) findViewById(R.id.tv_get_code_speech);
        warningText = (TextView) findViewById(R.id.tv_warning_tips);
        warningText.setText(Html.fromHtml(getString(R.string.get_code_error_tips)));
        getCodeSpeechText.setPaintFlags(getCodeSpeechText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        getCodeText.setOnClickListener(this);
        getCodeSpeechText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        final int viewId = v.getId();
        if (viewId == R.id.btn_left) {
            getActivity().finish();
        } else if (viewId == R.id.tv_get_code) {
            // With no stored mobile number, tapping does nothing.
            if (!TextUtils.isEmpty(mobile)) {
                // This differs from the voice request in sendVoiceCode only by its first int
                // argument: 1 here, 2 there.
                SmsSender.sendSms(mContext, getChildFragmentManager(), mobile, 1, 6, new SmsSender.SmsSendCallback() {
                    @Override
                    public void onResult(SMSConfirmResult result) {
                        if (result != null && TextUtils.isEmpty(result.error)) {
                            // result.second is divided by 60 with integer division: 120 shows 2,
                            // and 90 shows 1.
                            Toast.makeText(mContext, String.format(getString(R.string.sms_confirm_send), result.second / 60), Toast.LENGTH_LONG).show();
                            // The countdown starts only after a successful send; on failure the
                            // button stays usable.
                            startCountDown(totalMillis);
                        }
                    }
                });
            }
        } else if (viewId == R.id.tv_get_code_speech) {
            // The voice code is requested only after the user confirms this dialog; cancel does
            // nothing.
            YesNoDialogV2.newInstance("", getString(R.string.get_sms_code_error_tips), new OkCancelListener() {
                @Override
                public void ok() {
                    sendVoiceCode();
                }

                @Override
                public void cancel() {
                }
            }).showDialog(getFragmentManager(), "show_tips");
        } else if (viewId == R.id.bt_confirm) {
            String text = codeEdit.getText().toString();
            if (TextUtils.isEmpty(text)) {
                Toast.makeText(mContext, R.string.password_confirm_cant_be_null, Toast.LENGTH_SHORT).show();
                return;
            }
            Intent intent = new Intent(mContext, ExitKindergartenSuccessAct.class);
            intent.putExtra("school_id", schoolId);
            // The code is sent as a number, so it loses any leading zeros (012345 is sent as 12345);
            // input too long for an int can be no code that was sent and is refused here.
            try {
                intent.putExtra("send_code", Integer.parseInt(text));
            } catch (NumberFormatException e) {
                // Non-numeric input shows a short toast and keeps the user on this screen.
                Toast.makeText(mContext, "验证码错误", Toast.LENGTH_SHORT).show();
                return;
            }
            // Launched from mContext, so this fragment stays underneath the success activity.
            mContext.startActivity(intent);
        }
    }

    private void sendVoiceCode() {
        SmsSender.sendSms(mContext, getChildFragmentManager(), mobile, 2, 6, new SmsSender.SmsSendCallback() {
                    @Override
                    public void onResult(SMSConfirmResult result) {
                        if (result != null && TextUtils.isEmpty(result.error)) {
                            Toast.makeText(mContext, R.string.voice_confirm_send, Toast.LENGTH_LONG).show();
                            // Greys the voice link after a successful send, but it stays
                            // clickable.
                            getCodeSpeechText.setTextColor(getResources().getColor(R.color.color_999999));
                        }
                    }
                });
    }

    private void startCountDown(int millis) {
        // Both disabling and clearing clickable stop taps until onFinish restores them.
        getCodeText.setEnabled(false);
        getCodeText.setClickable(false);
        getCodeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        getCodeText.setBackgroundResource(R.drawable.bg_btn_get_code_dis);
        // The timer runs for totalMillis regardless of the argument.
        countDownTimer = new CountDownTimer(totalMillis, intervalMillis) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Remaining milliseconds are divided by 1000 with integer division, e.g. 59500
                // shows 59.
                getCodeText.setText(getString(R.string.get_code_count_time, millisUntilFinished / 1000 + ""));
            }

            @Override
            public void onFinish() {
                // Restores the button's enabled state, size, background and label once the
                // countdown ends.
                getCodeText.setEnabled(true);
                getCodeText.setClickable(true);
                getCodeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                getCodeText.setBackgroundResource(R.drawable.bg_btn_color_ffbe16);
                getCodeText.setText(getString(R.string.get_mar));
            }
        };
        countDownTimer.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops onTick and onFinish from updating the views of a destroyed fragment.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }
}
