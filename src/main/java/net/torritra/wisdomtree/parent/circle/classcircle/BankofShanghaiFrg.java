/*
 * Pays a fee online with an SMS verification code. initView reads "money" and "feeId" from the
 * fragment arguments, shows the amount and calls loadAccount. loadAccount fills in the bank card
 * number and a masked phone number, and keeps the unmasked number in mobile. The code button sends
 * that number to GET_NOTE_CODE, and an accepted request locks the button for a 60-second
 * countdown. Submit sends the typed code and feeId to GE_PAY and then opens the success or failure
 * screen. onDestroy cancels any running countdown timer.
 */
package net.torritra.wisdomtree.parent.circle.classcircle;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.torritra.wisdomtree.R;

import net.torritra.utils.TextCheckUtils;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.dialog.DialogFragment;
import net.torritra.wisdomtree.core.dialog.LoadingDialog;
import net.torritra.wisdomtree.core.analytics.StatReporter;
import net.torritra.wisdomtree.core.utils.ActivityLauncher;
import net.torritra.wisdomtree.net.bean.GEGetAccountRequest;
import net.torritra.wisdomtree.net.bean.GEGetAccountResult;
import net.torritra.wisdomtree.net.bean.GEPayRequest;
import net.torritra.wisdomtree.net.bean.GEPayResult;
import net.torritra.wisdomtree.net.bean.GetNoteCodeRequest;
import net.torritra.wisdomtree.net.bean.GetNoteCodeResult;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.ResponseCallback;

/**
 * 发送验证码成功，倒计时
 * 在线缴费  发送请求缴费  缴费成功or失败
 */
public class BankofShanghaiFrg extends BaseFrg {

    private EditText codeInput;
    private Button obtainCodeButton;
    private Button submitButton;
    private TextView bankCardText;
    private TextView balanceText;
    private TextView phoneText;
    /**
     * Fee id from the "feeId" argument, sent with the payment request.
     */
    private int feeId;
    /**
     * Unmasked phone number from the account reply. The screen shows only a masked form, but this
     * value goes into the code request.
     */
    private String mobile;
    /**
     * Amount text from the "money" argument, used only for display with "元" appended.
     */
    private String money;
    private CountDownTimer countDownTimer;
    private DialogFragment codeLoadingDialog;
    private LoadingDialog payLoadingDialog;

    /**
     * Together with the 1000 ms tick, the countdown gives about 60 updates, one per second.
     */
    private final int countDownMillis = 60 * 1000;
    private final int tickIntervalMillis = 1000;

    @Override
    public int contentView() {
        return R.layout.frg_bankof_shanghai;
    }

    @Override
    public boolean titleBarVisible() {
        return true;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        initTitleBar("在线支付", true);
        BundleParamsBean mBundleParamsBean = BundleParamsBean.getParamsBean(getArguments());
        // Views are bound and listeners set only when arguments are present. Without them, nothing
        // on the screen is wired up.
        if (mBundleParamsBean != null) {
            money = mBundleParamsBean.getStrParam("money");
            feeId = mBundleParamsBean.getIntParam("feeId");
            submitButton = (Button) findViewById(R.id.btn_submit);
            codeInput = (EditText) findViewById(R.id.et_obtain_code);
            bankCardText = (TextView) findViewById(R.id.tv_bankcard_id);
            balanceText = (TextView) findViewById(R.id.tv_account_balance);
            phoneText = (TextView) findViewById(R.id.tv_pre_phone);
            obtainCodeButton = (Button) findViewById(R.id.btn_obtain_code);
            // A missing or empty amount is shown as "0.00元" rather than "元" alone.
            if (TextUtils.isEmpty(money)) {
                balanceText.setText("0.00" + "元");
            } else {
                balanceText.setText(money + "元");
            }
            obtainCodeButton.setOnClickListener(this);
            submitButton.setOnClickListener(this);
            // The account must load before a code can be requested. Until then phoneText is empty
            // and the code button only shows a toast.
            loadAccount();
            StatReporter.getInstance().reportEvent("JZ-YouErYuan-JiaoXueFei-BangDingShiBai-P", "load");
        }
    }

    private void loadAccount() {
        GEGetAccountRequest request = new GEGetAccountRequest();
        if (App.getInstance() != null) {
            request.schoolId = App.getUserInfo().school_id;
            request.userId = App.getUserInfo().user_id;
        }
        HttpRequester.getInstance()
                .sendData(mContext, ApiUrls.GE_GET_ACCOUNT,
                        request, GEGetAccountResult.class, new ResponseCallback<GEGetAccountResult>() {
                            @Override
                            public void onSuccess(GEGetAccountResult mData) throws Exception {
                                // A reply without data leaves the card and phone fields empty and
                                // mobile null.
                                if (mData.data != null) {
                                    // The card number is displayed in groups of four characters
                                    // separated by spaces.
                                    bankCardText.setText(TextCheckUtils.groupByFourSpaced(mData.data.bankCard));
                                    mobile = mData.data.mobile;
                                    phoneText.setText(TextCheckUtils.maskMiddle(mobile));
                                }
                            }

                            @Override
                            public void onFailure(int action, Object breakNo) {

                            }
                        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_submit:
                StatReporter.getInstance().reportEvent("JZ-YouErYuan-JiaoXueFei-ZaiXianJiaoFei-LiJiZhiFu", "click");
                submitPayment();
                break;
            case R.id.btn_obtain_code:
                StatReporter.getInstance().reportEvent("JZ-YouErYuan-JiaoXueFei-ZaiXianJiaoFei-HuoQuYanZhengMa", "click");
                // The check reads the displayed phone text. That text is set only when loadAccount
                // returned data, which is also when mobile gets a value.
                if (!TextUtils.isEmpty(phoneText.getText().toString().trim())) {
                    requestVerifyCode();
                } else {
                    Toast.makeText(mContext, "手机号为空", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }

    }

    /**
     * 提交支付
     */
    private void submitPayment() {
        // The typed code is trimmed, so input made only of spaces counts as empty and no request
        // is sent.
        String code = codeInput.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            Toast.makeText(mContext, "验证码不能为空", Toast.LENGTH_SHORT).show();
        } else {
            //loading提示框
            payLoadingDialog = LoadingDialog.newInstance();
            // The loading dialog is closed in both onSuccess and onFailure, so a failed request
            // does not leave it open.
            payLoadingDialog.showDialog(getFragmentManager(), "Loading");
            //交学费
            GEPayRequest request = new GEPayRequest();
            if (App.getInstance() != null) {
                request.userId = App.getUserInfo().user_id;
            }
            request.code = code;
            request.feeId = feeId;
            // Unlike the other requests in this class, this one uses the variant that takes an
            // extra argument, 90.
            HttpRequester.getInstance()
                    .sendJsonWithTimeout(mContext, ApiUrls.GE_PAY, request, GEPayResult.class, new ResponseCallback<GEPayResult>() {
                        @Override
                        public void onSuccess(GEPayResult mData) throws Exception {
                            payLoadingDialog.dismissDialog();
                            // Result 1 is treated as success; any other result opens the failure
                            // screen with the server message under "failmessage". In both cases
                            // the host activity is finished before the next screen starts, so back
                            // does not return here. A reply without data only closes the dialog.
                            if (mData.data != null) {
                                //成功
                                if (mData.data.result == 1) {
                                    getActivity().finish();
                                    ActivityLauncher.startActivity(mContext, PayFinishOkFrg.class);
                                } else { //失败
                                    BundleParamsBean params = new BundleParamsBean();
                                    params.addParam("failmessage", mData.data.message);
                                    getActivity().finish();
                                    ActivityLauncher.startActivity(mContext, PayFinishFailFrg.class, params);
                                }
                            }
                        }

                        @Override
                        public void onFailure(int action, Object breakNo) {
                            payLoadingDialog.dismissDialog();
                        }
                    }, 90);
        }
    }

    /**
     * 请求验证码
     */
    public void requestVerifyCode() {
        //loading dialog
        codeLoadingDialog = LoadingDialog.newInstance();
        // Each tap creates a new dialog and replaces the field, so dismissal only reaches the
        // latest one.
        codeLoadingDialog.showDialog(getFragmentManager(), "Loading");
        GetNoteCodeRequest request = new GetNoteCodeRequest();
        if (App.getInstance() != null) {
            request.schoolId = App.getUserInfo().school_id;
        }
        // Passed as given; the request also carries the school id and the unmasked mobile.
        request.type = 4;
        request.mobile = mobile;
        //send request for verify code
        HttpRequester.getInstance()
                .sendData(mContext, ApiUrls.GET_NOTE_CODE,
                        request, GetNoteCodeResult.class, new ResponseCallback<GetNoteCodeResult>() {
                            @Override
                            public void onSuccess(GetNoteCodeResult mData) throws Exception {
                                codeLoadingDialog.dismissDialog();
                                if (mData.data != null) {
                                    // Only result 1 starts the countdown; any other result shows
                                    // the server message and leaves the button usable.
                                    if (mData.data.result == 1) {
                                        startCountDown();
                                        Toast toast = Toast.makeText(
                                                mContext,
                                                String.format(
                                                        getString(R.string.sms_confirm_send),
                                                        30
                                                ), Toast.LENGTH_SHORT);
                                        toast.show();
                                    } else {
                                        Toast.makeText(mContext, mData.data.message, Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }

                            @Override
                            public void onFailure(int action, Object breakNo) {
                                codeLoadingDialog.dismissDialog();
                            }
                        });
    }

    /**
     * The button is disabled and restyled before the timer starts, which blocks repeated taps
     * during the countdown. onFinish undoes each of these changes.
     */
    private void startCountDown() {
        obtainCodeButton.setEnabled(false);
        obtainCodeButton.setClickable(false);
        obtainCodeButton.setBackgroundResource(R.drawable.bg_btn_get_code_dis);
        // The text shrinks to 12dp while counting and goes back to 14dp at the end.
        obtainCodeButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        countDownTimer = new CountDownTimer(
                countDownMillis, tickIntervalMillis) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division turns milliseconds into whole seconds; for example, 59400 ms
                // remaining shows 59.
                obtainCodeButton.setText(getString(R.string.get_code_count_time, millisUntilFinished / 1000 + ""));
            }

            @Override
            public void onFinish() {
                obtainCodeButton.setEnabled(true);
                obtainCodeButton.setClickable(true);
                obtainCodeButton.setBackgroundResource(R.drawable.bg_now_pay);
                obtainCodeButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                obtainCodeButton.setText(getString(R.string.get_code));
            }
        }.start();

    }

    @Override
    public void onDestroy() {
        // The timer is created only after a code request succeeds, hence the null check.
        // Cancelling stops onTick and onFinish from touching the button after the fragment is
        // gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }
}
