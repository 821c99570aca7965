/*
 * Collects a child's name, birthday, sex, height, weight and head size, then posts them to start a
 * survey and opens the web address that comes back. initView wires the inputs only when the
 * arguments carry a params bean. Each measurement dialog is handed its target text view, and
 * checkInput later reads those texts back. checkInput drops the last two characters of each
 * measurement text and builds the request. A reply with code "000" and non-empty data opens the
 * web view and finishes the hosting activity; any other reply shows the server's message.
 */
package net.torritra.wisdomtree.parent.find;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.torvetia.publicmodule.module.dialog.DatePickerDialog;
import com.torritra.wisdomtree.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import net.torritra.utils.Logger;
import net.torritra.wisdomtree.core.act.WebViewCoreAct;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.utils.ActivityLauncher;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.parent.common.bean.SurveyChildinfoRequest;
import net.torritra.wisdomtree.parent.common.bean.SurveyChildinfoResult;
import net.torritra.wisdomtree.parent.common.mvp.dialog.DecimalHeightDialog;
import net.torritra.wisdomtree.parent.common.mvp.dialog.WeightDialog;
import net.torritra.wisdomtree.parent.common.mvp.dialog.OnConfirmListener;
import net.torritra.wisdomtree.parent.common.mvp.util.ToastUtil2;

public class FillChildInfoFrg extends BaseFrg implements RadioGroup.OnCheckedChangeListener {

    private static final String TAG = FillChildInfoFrg.class.getSimpleName();
    private Button begin_test_btn;
    private EditText child_name_et;
    private TextView birthday_tv;
    private TextView hight_tv;
    private TextView weight_tv;
    private TextView head_size_tv;
    private RadioGroup radio_group;
    private RadioButton rb_sex_man;
    private RadioButton rb_sex_woman;
    /**
     * Starts at "1", which matches the male button checked in initView.
     */
    private String sex = "1";
    /**
     * Optional; it goes into the request only when the arguments supplied a non-empty value.
     */
    private String surveyUserId;

    @Override
    public int contentView() {
        return R.layout.frg_fill_childinfo;
    }

    @Override
    public boolean titleBarVisible() {
        return true;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        initTitleBar(getString(R.string.fill_childinfo), true);
        BundleParamsBean paramsBean = BundleParamsBean.getParamsBean(getArguments());
        // Without a params bean no view is looked up or wired, so the form does not react to taps.
        if (paramsBean != null) {
            surveyUserId = paramsBean.getStrParam("surveyUserId");

            begin_test_btn = (Button) findViewById(R.id.begin_test_btn);
            // Taps on the button and the four pickers all go to onClick below, dispatched by view
            // id.
            begin_test_btn.setOnClickListener(this);

            child_name_et = (EditText) findViewById(R.id.child_name_et);
            birthday_tv = (TextView) findViewById(R.id.birthday_tv);
            birthday_tv.setOnClickListener(this);
            hight_tv = (TextView) findViewById(R.id.hight_tv);
            hight_tv.setOnClickListener(this);
            weight_tv = (TextView) findViewById(R.id.weight_tv);
            weight_tv.setOnClickListener(this);
            head_size_tv = (TextView) findViewById(R.id.head_size_tv);
            head_size_tv.setOnClickListener(this);

            radio_group = (RadioGroup) findViewById(R.id.radio_group);
            radio_group.setOnCheckedChangeListener(this);
            rb_sex_woman = (RadioButton) findViewById(R.id.rb_sex_woman);
            rb_sex_man = (RadioButton) findViewById(R.id.rb_sex_man);
            // Checked after the group listener is set, so onCheckedChanged runs and sets the text
            // colours, unless the layout had already checked this button.
            rb_sex_man.setChecked(true);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.birthday_tv:
                // The picker opens at the default birthday four years back. The chosen parts are
                // joined with "-" exactly as the dialog delivers them.
                DatePickerDialog.newInstance(getDefaultBirthday(), 2, new DatePickerDialog.DateSelectListener() {

                    @Override
                    public void onDateSelected(final String year, final String month, final String day) {
                        birthday_tv.setText(year + "-" + month + "-" + day);
                    }
                }).showDialog(getFragmentManager(), "DatePickerDialog");
                break;
            case R.id.hight_tv:
                // The dialog is given the height text view and an initial 120.0. The confirm
                // callback is empty, so nothing besides the dialog itself acts on confirm.
                DecimalHeightDialog heightDialog = new DecimalHeightDialog(mContext, 120.0F, getString(R.string.height), hight_tv, new OnConfirmListener() {
                    @Override
                    public void onConfirm() {

                    }
                });
                heightDialog.show();
                break;
            case R.id.weight_tv:
                // Same pattern for weight, starting at 25.
                WeightDialog weightDialog = new WeightDialog(mContext, 25, weight_tv, new OnConfirmListener() {
                    @Override
                    public void onConfirm() {

                    }
                });
                weightDialog.show();
                break;
            case R.id.head_size_tv:
                // Reuses the decimal height dialog for head size, starting at 50.0.
                DecimalHeightDialog headDialog = new DecimalHeightDialog(mContext, 50.0F, "头围", head_size_tv, new OnConfirmListener() {
                    @Override
                    public void onConfirm() {

                    }
                });
                headDialog.show();
                break;
            case R.id.begin_test_btn:
                checkInput();
                break;
        }
    }

    /**
     * 默认是4岁
     */
    private String getDefaultBirthday() {
        // Subtracts 48 months from now and formats the result as yyyy-MM-dd. For example, a date
        // in month M of year Y gives the same day in month M of year Y−4.
        Calendar instance = Calendar.getInstance();
        Date date = new Date();
        instance.setTime(date);
        instance.add(Calendar.MONTH, -48);
        Date birthdayDate = instance.getTime();
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
        return sf.format(birthdayDate);
    }

    private void checkInput() {

        String child_name = child_name_et.getText().toString();
        String birthday = birthday_tv.getText().toString();
        String height = hight_tv.getText().toString();
        String weight = weight_tv.getText().toString();
        String headSize = head_size_tv.getText().toString();
        // All five fields must be non-empty; otherwise only the "input empty" toast is shown and
        // nothing is sent.
        if (!TextUtils.isEmpty(child_name) && !TextUtils.isEmpty(birthday) && !TextUtils.isEmpty(height) && !TextUtils.isEmpty(weight) && !TextUtils.isEmpty(headSize)) {
            SurveyChildinfoRequest request = new SurveyChildinfoRequest();
            request.childInfo.name = child_name;
            request.childInfo.birthday = birthday;
            // Each measurement text must be at least two characters long, or substring throws. A
            // 7-character text keeps its first 5 characters.
            request.childInfo.headGirth = headSize.substring(0, headSize.length() - 2);
            request.childInfo.sex = sex;
            request.childInfo.height = height.substring(0, height.length() - 2);
            request.childInfo.weight = weight.substring(0, weight.length() - 2);
            if (!TextUtils.isEmpty(surveyUserId)) {
                // Throws NumberFormatException if the argument is not a whole number.
                request.surveyUserId = Integer.parseInt(surveyUserId);
            }

            surveyStart(request);
        } else {
            ToastUtil2.showToastRes(mContext, R.string.input_empty);
        }
    }

    private void surveyStart(SurveyChildinfoRequest request) {
        showLoadingFrame(LOADING_FRAME_POST);
        HttpRequester.getInstance().sendJson(mContext, ApiUrls.surveyStartUrl, request, SurveyChildinfoResult.class, new ResponseCallback<SurveyChildinfoResult>() {

            @Override
            public void requestSucceed(SurveyChildinfoResult result) throws Exception {
                dismissLoadingFrame();
                Logger.debug(TAG, "requestSucceed result == " + result.toString());
                // The literal comes first, so a null code counts as failure rather than throwing.
                if ("000".equals(result.code) && !TextUtils.isEmpty(result.data)) {
                    BundleParamsBean paramsBean = new BundleParamsBean();
                    paramsBean.addParam("web_url", result.data);
                    ActivityLauncher.startActivityWithParams(mContext, WebViewCoreAct.class, paramsBean);
                    // Finishes the hosting activity once the web view is launched, so Back does
                    // not return to the form.
                    getActivity().finish();
                } else {
                    ToastUtil2.showToast(mContext, result.msg);
                }
            }

            @Override
            public void requestFailed(int errorType, Object data) {
                // A transport failure only logs and removes the loading frame; the user sees no
                // message.
                Logger.debug(TAG, "requestFailed == " + errorType);
                dismissLoadingFrame();
            }
        });
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Keeps sex in step with the checked button: "1" for male, "2" for female. The checked
        // button's text turns white and the other's turns grey 333333.
        switch (checkedId) {
            case R.id.rb_sex_man:
                sex = "1";
                rb_sex_man.setTextColor(0xffffffff);
                rb_sex_woman.setTextColor(getResources().getColor(R.color.color_333333));
                break;
            case R.id.rb_sex_woman:
                sex = "2";
                rb_sex_woman.setTextColor(0xffffffff);
                rb_sex_man.setTextColor(getResources().getColor(R.color.color_333333));
                break;
        }
    }
}
