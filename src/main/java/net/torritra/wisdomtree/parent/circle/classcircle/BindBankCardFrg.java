/*
 * Collects a parent's name, ID number, bank card, reserved phone and SMS code, then posts them to
 * bind a card before moving on to a payment screen. initView reads money and feeId from the
 * arguments, wires the clicks to onClick and prefetches the protocol links with loadProtocol(1).
 * onClick sends the code button to sendSmsCode, which on success starts a 60-second countdown that
 * locks the button. It sends the submit button to submitBankCard, which checks working hours and
 * then each field before the request. The isAgreed toggle gates submission. A successful bind
 * forwards money and feeId to BankofShanghaiFrg; any other result opens BindFailFrg with the
 * server message.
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

import java.util.Calendar;

import net.torritra.utils.TextCheckUtils;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.act.WebViewDetailAct;
import net.torritra.wisdomtree.core.analytics.StatReporter;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.dialog.LoadingDialog;
import net.torritra.wisdomtree.core.utils.ActivityLauncher;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.GePostAccountRequest;
import net.torritra.wisdomtree.net.bean.GePostAccountResult;
import net.torritra.wisdomtree.net.bean.GetNoteCodeRequest;
import net.torritra.wisdomtree.net.bean.GetNoteCodeResult;
import net.torritra.wisdomtree.net.bean.GetProtocolRequest;
import net.torritra.wisdomtree.net.bean.GetProtocolResult;

/**
 * 绑定银行卡
 */
public class BindBankCardFrg extends BaseFrg {

    private EditText nameEdit;
    private EditText cardIdEdit;
    private EditText bankCardEdit;
    private EditText prePhoneEdit;
    private Button obtainCodeBtn;
    private EditText codeEdit;
    private Button submitBtn;

    private LoadingDialog loadingDialog;
    private TextView outTimeTipsView;
    private TextView friendTipsView;

    private TextView agreeView;
    private TextView agreementView;

    /**
     * Starts true in initView and is flipped by the agree view together with the submit button's
     * enabled state; onClick checks it again before submitBankCard runs.
     */
    private boolean isAgreed;

    /**
     * Read from the fragment arguments and passed unchanged to BankofShanghaiFrg after a
     * successful bind; left unset when initView returns early.
     */
    private String money;
    private int feeId;

    /**
     * Both are filled by any successful loadProtocol response, but only shProtocolUrl is opened
     * here; while it is null, the agreement click fetches again.
     */
    private String shProtocolUrl;
    private String zhsProtocolUrl;

    /**
     * Kept so onDestroy can cancel it; each successful SMS request replaces it with a new timer.
     */
    private CountDownTimer countDownTimer;
    /**
     * 60,000 ms in total with 1,000 ms ticks, so the button label drops by one whole second per
     * tick until onFinish restores it.
     */
    private final int countDownMillis = 1000 * 60;
    private final int countDownInterval = 1000;
    private View outTimeTipsContainer;

    @Override
    public int contentView() {
        return R.layout.frg_bindbank_card;
    }

    @Override
    public boolean titleBarVisible() {
        return true;
    }

    @Override
    public void initView(Bundle savedInstanceState) {

        initTitleBar("绑定银行卡", true);
        // Without arguments the method returns before any view is looked up or listener set, so no
        // click handler is registered and the protocol prefetch does not run.
        BundleParamsBean paramsBean = BundleParamsBean.getParamsBean(getArguments());
        if (paramsBean == null) {
            return;
        }
        money = paramsBean.getStrParam("money");
        feeId = paramsBean.getIntParam("feeId");

        outTimeTipsView = (TextView) findViewById(R.id.tv_outtime_tips);
        outTimeTipsContainer = findViewById(R.id.v_outtime_tips);

        nameEdit = (EditText) findViewById(R.id.et_name);
        cardIdEdit = (EditText) findViewById(R.id.et_card_id);
        bankCardEdit = (EditText) findViewById(R.id.et_bank_card);
        prePhoneEdit = (EditText) findViewById(R.id.et_pre_phone);

        obtainCodeBtn = (Button) findViewById(R.id.btn_obtain_code);
        codeEdit = (EditText) findViewById(R.id.et_obtain_code);

        submitBtn = (Button) findViewById(com.letv.leskin.R.id.btn_submit);

        agreeView = (TextView) findViewById(R.id.tv_sh_agree);
        agreementView = (TextView) findViewById(R.id.tv_sh_agreement);
        friendTipsView = (TextView) findViewById(R.id.tv_friend_tips);

        agreeView.setOnClickListener(this);
        agreementView.setOnClickListener(this);
        obtainCodeBtn.setOnClickListener(this);
        submitBtn.setOnClickListener(this);

        // Agreement starts accepted, so submit works until the user unticks the agree view.
        isAgreed = true;

        StatReporter.getInstance().reportEvent("JZ-YouErYuan-JiaoXueFei-JiaZhangKaiHu-P", "load");
        // Product 1 only caches the links; product 2 also opens the service contract once they
        // arrive.
        loadProtocol(1);
    }

    /**
     * Requests the protocol links for the user's school and caches both URLs; schoolId stays unset
     * when no user is logged in. product only decides whether the success handler also opens the
     * shProtocol page. Failures are ignored, and the URLs stay as they were.
     */
    private void loadProtocol(final int product) {
        GetProtocolRequest request = new GetProtocolRequest();
        if (App.getUserInfo() != null) {
            request.schoolId = App.getUserInfo().school_id;
        }
        request.ctype = 1;
        HttpRequester.getInstance().sendData(mContext, ApiUrls.GET_PROTOCOL, request, GetProtocolResult.class, new ResponseCallback<GetProtocolResult>() {

            @Override
            public void onSuccess(GetProtocolResult result) throws Exception {
                if (result.data != null) {
                    shProtocolUrl = result.data.shProtocol;
                    zhsProtocolUrl = result.data.zhsProtocol;

                    // Only the agreement click passes 2, and only when no URL was cached, so the
                    // page opens as soon as the fetch returns instead of needing a second click.
                    if (product == 2) {
                        if (shProtocolUrl != null) {
                            BundleParamsBean bean = new BundleParamsBean();
                            bean.addParam("web_url", shProtocolUrl);
                            bean.addParam("web_title", "服务合同");
                            ActivityLauncher.startActivityWithParams(mContext, WebViewDetailAct.class, bean);
                        }

                    }
                }
            }

            @Override
            public void onFailure(int errorType, Object responseObj) {
            }
        });
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.btn_obtain_code:

                StatReporter.getInstance().reportEvent("JZ-YouErYuan-JiaoXueFei-JiaZhangKaiHu-HuoQuYanZhengMa", "click");

                // Only emptiness is checked here; sendSmsCode sends the trimmed number without
                // further checks.
                if (!TextUtils.isEmpty(prePhoneEdit.getText().toString().trim())) {
                    sendSmsCode();
                } else {
                    Toast.makeText(mContext, "请输入手机号", Toast.LENGTH_SHORT).show();
                }
                break;
            case com.letv.leskin.R.id.btn_submit:

                StatReporter.getInstance().reportEvent("JZ-YouErYuan-JiaoXueFei-JiaZhangKaiHu-TiJiao", "click");

                if (isAgreed) {
                    submitBankCard();
                } else {
                    Toast.makeText(mContext, "请同意服务协议", Toast.LENGTH_SHORT).show();
                }

                break;
            case R.id.tv_sh_agreement:

                StatReporter.getInstance().reportEvent("JZ-YouErYuan-JiaoXueFei-JiaZhangKaiHu-ChakanJinRongXieYi", "click");

                // Opens the cached contract page; without one it refetches with product 2 so the
                // page opens when the response arrives.
                if (shProtocolUrl != null) {
                    BundleParamsBean bean = new BundleParamsBean();
                    bean.addParam("web_url", shProtocolUrl);
                    bean.addParam("web_title", "服务合同");
                    ActivityLauncher.startActivityWithParams(mContext, WebViewDetailAct.class, bean);
                } else {
                    loadProtocol(2);
                }

                break;
            case R.id.tv_sh_agree:

                StatReporter.getInstance().reportEvent("JZ-YouErYuan-JiaoXueFei-JiaZhangKaiHu-GouXuanJinRongXieYi", "click");
                StatReporter.getInstance().reportEvent("JZ-YouErYuan-JiaoXueFei-JiaZhangKaiHu-GouXuanZhiHuiShuXieYi", "click");

                // Unticking swaps the tick icon, restyles the submit button and disables it;
                // ticking restores all three, so the button state always follows isAgreed.
                if (isAgreed) {
                    agreeView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.icon_checked_off), null, null, null);
                    isAgreed = false;
                    submitBtn.setBackgroundResource(R.drawable.icon_title_bar_title_selected);
                    submitBtn.setEnabled(false);
                    submitBtn.setClickable(false);
                } else {
                    agreeView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.icon_checked_on), null, null, null);
                    isAgreed = true;
                    submitBtn.setBackgroundResource(R.drawable.bg_btn_selected);
                    submitBtn.setEnabled(true);
                    submitBtn.setClickable(true);
                }
                break;

            default:
                break;
        }
    }

    /**
     * 判断是否某个时间段内，时间包括最小值但不包括最大值
     *
     * @param min 最小值
     * @param max 最大值
     * @return 返回某个时间段的布尔值
     */
    public boolean isWithinHours(int min, int max) {
        Calendar cal = Calendar.getInstance();
        int currentHour = cal.get(Calendar.HOUR_OF_DAY); // 若要取24小时制采用此参数
        // HOUR_OF_DAY runs 0–23 in the device's time zone; with (8, 19), hours 8 through 18 pass,
        // so 18:59 is accepted and 19:00 is refused.
        return currentHour >= min && currentHour < max;
    }

    /**
     * 该功能只有在工作时间内可以操作
     */
    private void submitBankCard() {

        // Checked before any field, so outside these hours no input errors are reported.
        if (!isWithinHours(8, 19)) {
            Toast.makeText(mContext, "学费通过上海银行支付到幼儿园账户，请于早上八点至晚上七点之间操作", Toast.LENGTH_SHORT).show();
            return;
        }

        String name = nameEdit.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            Toast.makeText(mContext, "姓名不能为空", Toast.LENGTH_SHORT).show();
            return;
        } else if (!TextCheckUtils.isChineseOnly(name)) {
            Toast.makeText(mContext, "姓名必须为全中文", Toast.LENGTH_SHORT).show();
            return;
        }

        String idCard = cardIdEdit.getText().toString().trim();
        if (TextUtils.isEmpty(idCard)) {
            Toast.makeText(mContext, "身份证号码不能为空", Toast.LENGTH_SHORT).show();
            return;
        }

        String bankCard = bankCardEdit.getText().toString().trim();
        if (TextUtils.isEmpty(bankCard)) {
            Toast.makeText(mContext, "银行卡号码不能为空", Toast.LENGTH_SHORT).show();
            return;
        }

        String mobile = prePhoneEdit.getText().toString().trim();
        if (TextUtils.isEmpty(mobile)) {
            Toast.makeText(mContext, "银行预留手机号码不能为空", Toast.LENGTH_SHORT).show();
            return;
        }

        String code = codeEdit.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            Toast.makeText(mContext, "验证码不能为空", Toast.LENGTH_SHORT).show();
            return;
        } else if (!TextCheckUtils.isPostalCode(code)) {
            Toast.makeText(mContext, "验证码不能小于6位数字", Toast.LENGTH_SHORT).show();
            return;
        }

        // The new dialog is stored in the shared field and replaces any earlier one; both
        // callbacks dismiss whatever this field holds.
        loadingDialog = LoadingDialog.newInstance();
        loadingDialog.showDialog(getFragmentManager(), "Loading");

        GePostAccountRequest request = new GePostAccountRequest();
        if (App.getUserInfo() != null) {
            request.userId = App.getUserInfo().user_id;
            request.schoolId = App.getUserInfo().school_id;
        }
        request.financeType = 2;
        request.name = name;
        request.idCard = idCard;
        request.mobile = mobile;
        request.bankCard = bankCard;
        request.code = code;

        // Sent as JSON, with the trailing 30 passed as the timeout argument of
        // sendJsonWithTimeout.
        HttpRequester.getInstance().sendJsonWithTimeout(mContext, ApiUrls.POST_ACCOUNT, request, GePostAccountResult.class, new ResponseCallback<GePostAccountResult>() {

            @Override
            public void onSuccess(GePostAccountResult result) throws Exception {
                loadingDialog.dismissDialog();
                // A null data payload only dismisses the dialog. Result 1 takes the success path;
                // any other value opens BindFailFrg with the server's message.
                if (result.data != null) {
                    if (result.data.result == 1) {
                        BundleParamsBean bean = new BundleParamsBean();
                        bean.addParam("money", money);
                        bean.addParam("feeId", feeId);

                        // The hosting activity is finished before BankofShanghaiFrg is launched,
                        // so this form is not left behind it; the launch still uses mContext.
                        getActivity().finish();
                        ActivityLauncher.startActivityWithParams(mContext, BankofShanghaiFrg.class, bean);

                    } else {
                        BundleParamsBean bundleParamsBean = new BundleParamsBean();
                        bundleParamsBean.addParam("message", result.data.message);
                        ActivityLauncher.startActivityWithParams(mContext, BindFailFrg.class, bundleParamsBean);
                    }
                }
            }

            @Override
            public void onFailure(int errorType, Object responseObj) {
                // Failure only closes the dialog; no message is shown and the form keeps its
                // input.
                loadingDialog.dismissDialog();
            }
        }, 30);
    }

    /**
     * 发送短信验证码
     */
    public void sendSmsCode() {
        // Requests an SMS code for the trimmed reserved phone number. Result 1 starts the
        // countdown and shows sms_confirm_send formatted with 30; any other result shows the
        // server message and leaves the button usable.
        loadingDialog = LoadingDialog.newInstance();
        loadingDialog.showDialog(getFragmentManager(), "Loading");

        GetNoteCodeRequest request = new GetNoteCodeRequest();
        if (App.getUserInfo() != null) {
            request.schoolId = App.getUserInfo().school_id;
        }
        request.type = 3;
        request.mobile = prePhoneEdit.getText().toString().trim();

        HttpRequester.getInstance().sendData(mContext, ApiUrls.GET_NOTE_CODE, request, GetNoteCodeResult.class, new ResponseCallback<GetNoteCodeResult>() {

            @Override
            public void onSuccess(GetNoteCodeResult result) throws Exception {
                loadingDialog.dismissDialog();

                if (result.data != null) {
                    if (result.data.result == 1) {
                        startCountDown();
                        Toast.makeText(mContext, String.format(getString(R.string.sms_confirm_send), 30), Toast.LENGTH_SHORT).show();

                    } else {
                        Toast.makeText(mContext, result.data.message, Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(int errorType, Object responseObj) {
                // As with submission, a failure only closes the dialog, and the code button stays
                // enabled.
                loadingDialog.dismissDialog();
            }
        });
    }

    /**
     * 开始计算获取验证码倒计时
     */
    private void startCountDown() {
        // The button is disabled and restyled before the timer starts, so it cannot be pressed
        // again during the countdown; onFinish reverses each change, including the text size going
        // from 12 back to 14 dip.
        obtainCodeBtn.setEnabled(false);
        obtainCodeBtn.setClickable(false);
        obtainCodeBtn.setBackgroundResource(R.drawable.bg_btn_get_code_dis);
        obtainCodeBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);

        countDownTimer = new CountDownTimer(countDownMillis, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {

                // Shows whole seconds left; for example, 45,300 ms shows 45.
                obtainCodeBtn.setText(getString(R.string.get_code_count_time, millisUntilFinished / 1000 + ""));
            }

            @Override
            public void onFinish() {
                obtainCodeBtn.setEnabled(true);
                obtainCodeBtn.setClickable(true);
                obtainCodeBtn.setBackgroundResource(R.drawable.bg_now_pay);
                obtainCodeBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                obtainCodeBtn.setText(getString(R.string.get_code));
            }
        }.start();
    }

    @Override
    public void onDestroy() {
        // Stops a running countdown so its callbacks no longer touch this fragment's views; the
        // field is null if no code was ever sent.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

}
