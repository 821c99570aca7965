/*
 * Lets a parent join a kindergarten by phone number. As the parent types, spaces are inserted so
 * the number reads in a 3-4-4 pattern. On submit the spaces are removed, the number is validated,
 * and it is posted along with the user and child ids. Server code 0 opens a confirm screen when
 * one class comes back or a choose screen when several do; any other code shows the server message
 * in a dialog. lastTextLength carries the text length from beforeTextChanged into onTextChanged,
 * which is how the watcher tells typing apart from deleting.
 */
package net.torritra.wisdomtree.parent.circle.classcircle;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.torritra.wisdomtree.R;

import java.util.List;

import net.torritra.utils.TextCheckUtils;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.callback.OkCancelListener;
import net.torritra.wisdomtree.core.dialog.OnlyYesDialog;
import net.torritra.wisdomtree.core.sensorsanalytics.SCHelperUtil;
import net.torritra.wisdomtree.core.utils.ActivityLauncher;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.InParkCkassesResult;
import net.torritra.wisdomtree.net.bean.InParkRequest;

/**
 * 绑定园所
 */
public class InParkParentFrg extends BaseFrg {
    private EditText phoneEdit;
    private Button okButton;
    /**
     * Length of the text just before the current edit, set in beforeTextChanged.
     */
    int lastTextLength = 0;

    @Override
    public int contentView() {
        return R.layout.in_park_frg;
    }

    @Override
    public boolean titleBarVisible() {
        return true;
    }


    @Override
    public void initView(Bundle savedInstanceState) {
        initTitleBar("加入幼儿园", true);
        initViews();
    }

    private void initViews() {
        phoneEdit = findViewById(R.id.et_park_phone);
        okButton = findViewById(R.id.btn_in_park_ok);
        okButton.setOnClickListener(this);
        phoneEdit.addTextChangedListener(new TextWatcher() {

            //输入时按 3-4-4 的格式在手机号中插入空格
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                // Spaces are only inserted when the text did not get shorter, so deleting a digit
                // never adds a space back.
                if (charSequence.length() >= lastTextLength) {
                    // i is the index where the change starts. Typing the third digit puts it at
                    // index 2, so "13" plus "8" becomes "138 ". The nested setText replaces the
                    // whole text, which means its own callback starts at index 0 and matches no
                    // branch.
                    if (i == 2) {
                        phoneEdit.setText(charSequence + " ");
                        // setText moves the cursor to the start, so the cursor is placed back at
                        // the end here.
                        phoneEdit.setSelection(phoneEdit.getText().toString().length());
                    } else if (i == 7) {
                        phoneEdit.setText(charSequence + " ");
                        phoneEdit.setSelection(phoneEdit.getText().toString().length());
                    } else if (i == 3) {
                        if (!charSequence.toString().endsWith(" ")) {
                            String newStr = charSequence.toString().substring(0, 3) + " " + charSequence.toString().substring(3);
                            phoneEdit.setText(newStr);
                            phoneEdit.setSelection(phoneEdit.getText().toString().length());
                        }
                    } else if (i == 8) {
                        if (!charSequence.toString().endsWith(" ")) {
                            String newStr = charSequence.toString().substring(0, 8) + " " + charSequence.toString().substring(8);
                            phoneEdit.setText(newStr);
                            phoneEdit.setSelection(phoneEdit.getText().toString().length());
                        }
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                lastTextLength = charSequence.length();
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (R.id.btn_in_park_ok == v.getId()) {
            SCHelperUtil.getInstance().track_click(mContext, SCHelperUtil.SensorsEventType.element_click.toString(), "申请入园第三步", "班级");
            joinPark();
        }
    }

    private void joinPark() {
        // Strips all whitespace, so "138 1234 5678" becomes "13812345678" before validation and
        // sending.
        String phone = phoneEdit.getText().toString().replaceAll("\\s*","");
        if (!TextCheckUtils.isMobileNumber(phone)) {
            Toast.makeText(mContext, "手机号格式错误", Toast.LENGTH_SHORT).show();
            return;
        }
        // The loading frame shown here is dismissed in both the success and the failure callback.
        showLoadingFrame(LOADING_FRAME_POST);
        InParkRequest mInParkRequest = new InParkRequest();
        mInParkRequest.mobile = phone;
        mInParkRequest.userId = App.getUserInfo().user_id;
        mInParkRequest.childId = App.getUserInfo().child_id;
        HttpRequester.getInstance().sendData(mContext, ApiUrls.IN_PARK_CLASSES, mInParkRequest, InParkCkassesResult.class,
                new ResponseCallback<InParkCkassesResult>() {

                    @Override
                    public void onSuccess(InParkCkassesResult result) throws Exception {
                        dismissLoadingFrame();
                        if (result.code == 0) {
                            if (result.data != null) {
                                List<InParkCkassesResult.ParkClasses> classList = result.data.classList;
                                if (classList != null) {
                                    BundleParamsBean paramBean = new BundleParamsBean();
                                    // The whole response data is passed on, so the next screen
                                    // receives the class list and the other returned fields.
                                    paramBean.addParam("data", result.data);
                                    // One class opens the confirm screen and more than one opens
                                    // the choose screen; an empty list only dismisses the loader
                                    // and opens nothing.
                                    if (classList.size() == 1) {
                                        ActivityLauncher.startActivityWithParams(mContext, IntoParkClassConfirmParentFrg.class, paramBean);
                                    } else if (classList.size() > 1) {
                                        ActivityLauncher.startActivityWithParams(mContext, IntoParkClassChooseParentFrg.class, paramBean);
                                    }
                                }
                            }
                        } else {
                            // Both listener methods are empty, so the dialog only shows the server
                            // message and closes.
                            OnlyYesDialog.newInstance("提示", result.msg, "确定", new OkCancelListener() {
                                @Override
                                public void ok() {

                                }

                                @Override
                                public void cancel() {

                                }
                            }).showDialog(getFragmentManager(), "确定");
                        }

                    }

                    @Override
                    public void onFailure(int errorType, Object error) {
                        // A failed request only removes the loading frame; no message is shown.
                        dismissLoadingFrame();
                    }
                });
    }


}
