/*
 * Collects a mobile number for the mode chosen by the incoming skip_type (0 registration, 1
 * password reset, or 2) and formats it live as groups of 3, 4 and 4 digits. When the verify button
 * is tapped, modes 0 and 2 first ask the check-mobile endpoint whether the number may be used and
 * only then request an SMS code, while mode 1 requests the code at once. verifyType is set just
 * before each SMS request and is read again in its callback. Once the SMS call reports code "000",
 * that callback passes verifyType, the number without spaces and the incoming token_id,
 * origin_name, avatar and sex on to VerifyCodeFrg.
 */
package net.torritra.wisdomtree.parent.login;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.torvetia.publicmodule.module.CircleUrls;
import com.torvetia.publicmodule.module.bean.result.SMSConfirmResultV7;
import com.torvetia.publicmodule.module.helper.SmsConfirmSender;
import com.torvetia.publicmodule.mycircle.util.ClickThrottle;
import com.torritra.wisdomtree.R;

import net.torritra.wisdomtree.core.act.WebViewDetailAct;
import net.torritra.wisdomtree.core.analytics.StatReporter;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.callback.OkCancelListener;
import net.torritra.wisdomtree.core.dialog.YesNoDialogV2;
import net.torritra.wisdomtree.core.utils.ActivityLauncher;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.CheckMobileRequest;
import net.torritra.wisdomtree.net.bean.CheckMobileResult;
import net.torritra.wisdomtree.parent.common.ParentApiUrls;

/**
 * 家长注册手机号输入
 */
public class GeRegisterAndForgetPwdRphoneFrg extends BaseFrg {
    private ImageView cleanPhoneView;
    private EditText mobileEdit;
    private Button verifyButton;
    private TextView rememberView;

    /**
     * Stays -1 when no arguments are parsed; requestSmsCode then returns early, so the verify
     * button does nothing.
     */
    private int skipType = -1;// 0注册；1忘记密码
    /**
     * Not read here; it is only forwarded to VerifyCodeFrg with the other passed-in values.
     */
    private String tokenId;// 验证码需要的参数
    /**
     * Set to 0 once check-mobile returns "000", 1 for password reset, and 2 after the user
     * confirms the "101" dialog. requestSmsCode and its callback read it, so it must be set before
     * that call.
     */
    private int verifyType = -1;

    /**
     * These three values are only carried through to VerifyCodeFrg unchanged.
     */
    private String originName;// 昵称
    private String avatarUrl;// 头像
    private String sex;// 性别


    @Override
    public int contentView() {
        return R.layout.frg_rphone_v7;
    }

    @Override
    public boolean titleBarVisible() {
        return true;
    }

    @Override
    public void initView(Bundle bundle) {
        // Shows the keyboard on entry and resizes the window content instead of letting the
        // keyboard cover it.
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
                        | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        cleanPhoneView = (ImageView) findViewById(R.id.iv_v7_clean_phone);
        mobileEdit = (EditText) findViewById(R.id.et_v7_mobile);
        verifyButton = (Button) findViewById(R.id.btn_v7_phone_verify);
        rememberView = (TextView) findViewById(R.id.tv_v7_remeber);

        Bundle params = getArguments();
        // When no params bean comes back, every mode field keeps its default and no title bar is
        // set up.
        BundleParamsBean paramsBean = BundleParamsBean.getParamsBean(params);
        if (null != paramsBean) {
            skipType = paramsBean.getIntParam("skip_type");
            tokenId = paramsBean.getStrParam("token_id");
            originName = paramsBean.getStrParam("origin_name");
            avatarUrl = paramsBean.getStrParam("avatar");
            sex = paramsBean.getStrParam("sex");
            // Modes 0 and 2 set up the same title bar, mode 1 also hides the web-page link, and
            // any other value leaves the title untouched.
            switch (skipType) {
                case 0: // 注册
                    initTitleBar(R.string.title_v7_txt_null, R.drawable.icon_login_v7_back);
                    showTopBarBottomLine(false);
                    break;
                case 1: // 忘记密码
                    initTitleBar(R.string.title_v7_txt_forget_pwd, R.drawable.icon_login_v7_back);
                    showTopBarBottomLine(false);
                    rememberView.setVisibility(View.GONE);
                    break;
                case 2:
                    initTitleBar(R.string.title_v7_txt_null, R.drawable.icon_login_v7_back);
                    showTopBarBottomLine(false);
                    break;
                default:
                    break;
            }
        }

        verifyButton.setOnClickListener(this);
        cleanPhoneView.setOnClickListener(this);
        rememberView.setOnClickListener(this);

        mobileEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Rebuilds the text as groups of 3, 4 and 4. Characters at positions 3 and 8 are
                // kept even when they are spaces, other spaces are dropped, and a space is
                // inserted before the 4th and 9th kept character. Example: typing 1112 builds 1,
                // 11, 111, then 1112, which becomes 111 2.
                if (s != null && s.length() != 0) {
                    StringBuilder tmpSb = new StringBuilder();
                    // tel like 111 2222 3333
                    for (int i = 0; i < s.length(); i++) {
                        if (i == 3 || i == 8 || s.charAt(i) != ' ') {
                            tmpSb.append(s.charAt(i));

                            // 1111 -> 111 1
                            if (tmpSb.length() == 4 || tmpSb.length() == 9) {
                                if (tmpSb.charAt(tmpSb.length() - 1) != ' ') {
                                    tmpSb.insert(tmpSb.length() - 1, ' ');
                                }
                            }
                        }
                    }
                    String tmpString = tmpSb.toString();
                    // The equals check ends recursion. setText below fires this listener again,
                    // and on that second pass 111 2 rebuilds to itself, so nothing more is set.
                    if (!tmpString.equals(s.toString())) {
                        // Puts the cursor after the edited character. When typing (before == 0) it
                        // skips over an inserted space, and when deleting it steps back over one.
                        // Example: typing the 4th digit at start 3 gives 111 2; charAt(3) is a
                        // space, so the index becomes 5, the end of the text.
                        int index = start + 1;
                        if (start < tmpSb.length() && tmpSb.charAt(start) == ' ') {
                            if (before == 0) {
                                index++;
                            } else {
                                index--;
                            }
                        } else {
                            if (before == 1) {
                                index--;
                            }
                        }
                        mobileEdit.setText(tmpString);
                        // Clamped so the selection never passes the end of the new text.
                        mobileEdit.setSelection(Math.min(index, tmpString.length()));
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon is shown whenever the field has text and hidden when it is empty.
                if (!TextUtils.isEmpty(s) && cleanPhoneView.getVisibility() == View.GONE) {
                    cleanPhoneView.setVisibility(View.VISIBLE);
                } else if (TextUtils.isEmpty(s)) {
                    cleanPhoneView.setVisibility(View.GONE);
                }
            }
        });

        // fromHtml renders the markup held in the string resource rather than showing the tags as
        // text.
        rememberView.setText(Html.fromHtml(getResources().getString(R.string.register_v7_now)));
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        // The title bar's left button hides the keyboard tied to the number field, then finishes
        // the activity.
        if (i == com.android.volley.R.id.btn_left) {
            InputMethodManager imm = (InputMethodManager) mContext
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mobileEdit.getWindowToken(), 0);
            getActivity().finish();

        } else if (i == R.id.tv_v7_remeber) {
            BundleParamsBean paramsBean2 = new BundleParamsBean();
            paramsBean2.addParam("web_url", CircleUrls.ffxyPageUrl);
            ActivityLauncher.startActivityWithParams(mContext, WebViewDetailAct.class, paramsBean2);

        } else if (i == R.id.iv_v7_clean_phone) {
            mobileEdit.setText("");

        } else if (i == R.id.btn_v7_phone_verify) {
            // ClickThrottle drops rapid repeat taps, so one tap sends one request.
            if (!ClickThrottle.isRepeatClick()) {

                // 统计注册按钮点击
                StatReporter.getInstance().reportEventSimple("JZ_Zhuce_ShouJiYanZheng", "click");

                // Modes 0 and 2 go through the server check first. Every other value, including 1,
                // asks for the code at once with verifyType 1, and there requestSmsCode only
                // checks that the number is non-empty, not its length.
                if (skipType == 0 || skipType == 2) {
                    checkMobile();
                } else {
                    verifyType = 1;
                    requestSmsCode(1, null);
                }
            }
        } else {
            super.onClick(v);
        }
    }

    /**
     * 注册时,先检查手机号是否可以注册
     */
    private void checkMobile() {
        String string = mobileEdit.getText().toString();
        if (TextUtils.isEmpty(string)) {
            Toast.makeText(mContext, R.string.input_number_null, Toast.LENGTH_SHORT).show();
        } else if (string.length() != 13) {
            Toast.makeText(mContext, R.string.please_input_right_mobile, Toast.LENGTH_SHORT)
                    .show();
        } else {
            CheckMobileRequest request = new CheckMobileRequest();
            request.mobile = string.replace(" ", "");
            // Mode 2 adds account_type 1 to the check; other modes leave that field at its
            // default.
            if (skipType == 2) {
                request.account_type = 1;
            }
            HttpRequester.getInstance().sendJson(mContext, ParentApiUrls.registCheckMobileUrl,
                    request, CheckMobileResult.class, new ResponseCallback<CheckMobileResult>() {
                        @Override
                        public void onSuccess(final CheckMobileResult result) throws Exception {
                            if (result != null) {
                                // Acts only when both error and message are empty. Code "000" goes
                                // straight to the SMS request, "101" asks the user to confirm the
                                // server's msg, and any other code shows msg as a toast.
                                if (TextUtils.isEmpty(result.error) && TextUtils.isEmpty(result.message)) {
                                    if (TextUtils.equals(result.code, "000")) { // 表示可以注册
                                        if (skipType == 0 || skipType == 2) {
                                            verifyType = 0;
                                        } else if (skipType == 1) {
                                            verifyType = 1;
                                        }
                                        requestSmsCode(1, null);

                                    } else if (TextUtils.equals(result.code, "101")) {
                                        YesNoDialogV2.newInstance("提示", result.msg, "取消", "确定", 17, new OkCancelListener() {
                                            @Override
                                            public void ok() {
                                                verifyType = 2;
                                                // Passes "101" on as resultCode, which is later
                                                // added to the VerifyCodeFrg params; cancel clears
                                                // the number instead.
                                                requestSmsCode(1, result.code);
                                            }

                                            @Override
                                            public void cancel() {
                                                mobileEdit.setText("");
                                            }
                                        }).show(getFragmentManager(), "");

                                    } else {
                                        Toast.makeText(mContext, result.msg, Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }

                        }

                        @Override
                        public void onFailure(int errorType, Object responseObj) {
                        }
                    });
        }

    }

    private void requestSmsCode(int sendType, final String resultCode) {
        // Reads the number fresh from the field, so any edit made while the check or dialog was
        // pending is what gets sent.
        final String mobile = mobileEdit.getText().toString().replace(" ", "");
        // Refuses any mode outside 0 to 2 and an empty number. sendType is passed straight
        // through, and every caller here passes 1.
        if (skipType == -1 || skipType > 2 || TextUtils.isEmpty(mobile)) {
            return;
        }

        SmsConfirmSender.sendConfirmSms(mContext,
                getChildFragmentManager(),
                mobile, verifyType, sendType,
                new SmsConfirmSender.SmsConfirmCallback() {
                    @Override
                    public void onResult(SMSConfirmResultV7 result) {
                        if (result != null) {
                            // Navigation happens only for code "000" with empty error and message;
                            // in every other case the server's msg is shown as a toast.
                            if (TextUtils.isEmpty(result.error) && TextUtils.isEmpty(result.message)) {
                                if (TextUtils.equals(result.code, "000")) {
                                    BundleParamsBean paramsBean = new BundleParamsBean();
                                    paramsBean.addParam("skip_type", skipType);
                                    paramsBean.addParam("mobile", mobile);
                                    paramsBean.addParam("type", verifyType);
                                    paramsBean.addParam("token_id", tokenId);
                                    paramsBean.addParam("origin_name", originName);
                                    paramsBean.addParam("avatar", avatarUrl);
                                    paramsBean.addParam("sex", sex);
                                    // resultCode is non-empty only on the path through the "101"
                                    // dialog, so only that path adds this extra key.
                                    if (!TextUtils.isEmpty(resultCode)) {
                                        paramsBean.addParam("resultCode", resultCode);
                                    }
                                    ActivityLauncher.startActivityWithParams(mContext, VerifyCodeFrg.class, paramsBean);

                                } else {
                                    Toast.makeText(mContext, result.msg, Toast.LENGTH_SHORT).show();
                                    if (TextUtils.equals(result.code, "108")) {
                                    }
                                }
                            } else {
                                Toast.makeText(mContext, result.msg, Toast.LENGTH_SHORT).show();
                            }
                        }

                    }

                });
    }
}
