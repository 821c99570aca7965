/*
 * Lets an already logged-in user set a first password for the account whose username the title
 * shows, and then runs an unbind request before returning to the caller. A text watcher enables
 * the next button only for input of six or more characters with no spaces. A click posts a type 0
 * password request, and only a reply code of "000" leads into unbindAccount. That call's own "000"
 * reply sets result 15 with flag true and finishes the activity. Other codes show the server's
 * msg, and network failures leave the screen unchanged with no message.
 */
package net.torritra.wisdomtree.parent.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.torvetia.publicmodule.mycircle.util.ClickThrottle;
import com.torritra.wisdomtree.R;

import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.GeV7UnbindRequest;
import net.torritra.wisdomtree.net.bean.GeV7UnbindResult;
import net.torritra.wisdomtree.net.bean.InitPwdRequest;
import net.torritra.wisdomtree.net.bean.InitPwdResult;
import net.torritra.wisdomtree.parent.common.ParentApiUrls;

public class SetupInitFrg extends BaseFrg {
    private TextView titleText;
    private EditText pwdInput;
    private ImageView cleanPwdIcon;
    private Button nextButton;

    @Override
    public int contentView() {
        return R.layout.frg_init_pwd;
    }

    @Override
    public boolean titleBarVisible() {
        return true;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // Keeps the soft keyboard shown and resizes the window around it while this screen is
        // open.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        initTitleBar(R.string.title_v7_txt_null, R.drawable.icon_login_v7_back);
        titleText = (TextView) findViewById(R.id.tv_setup_pwd);
        pwdInput = (EditText) findViewById(R.id.et_v7_pwd);
        cleanPwdIcon = (ImageView) findViewById(R.id.iv_v7_clean_password);
        nextButton = (Button) findViewById(R.id.btn_v7_next_step);

        cleanPwdIcon.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        pwdInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear icon appears once there is text and hides again when the field is
                // empty. The GONE check skips setting visibility that is already right.
                if (!TextUtils.isEmpty(s) && cleanPwdIcon.getVisibility() == View.GONE) {
                    cleanPwdIcon.setVisibility(View.VISIBLE);
                } else if (TextUtils.isEmpty(s)) {
                    cleanPwdIcon.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                String pwd = s.toString();
                // A space anywhere keeps the button disabled, so "abc 123" stays off even though
                // it has 7 characters, while "abc123" turns it on. No upper length limit is
                // applied here.
                if (!pwd.contains(" ") && pwd.length() >= 6) {
                    nextButton.setEnabled(true);
                    nextButton.setClickable(true);
                } else {
                    nextButton.setEnabled(false);
                    nextButton.setClickable(false);
                }
            }
        });

        // The title embeds the current username, so App.getUserInfo() must return the user before
        // this view is built.
        titleText.setText("请设置账号" + App.getUserInfo().username + "的密码");
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The title bar's left button closes the activity without setting a result.
        if (id == com.android.volley.R.id.btn_left) {
            getActivity().finish();
        } else if (id == R.id.iv_v7_clean_password) {
            pwdInput.setText("");
        } else if (id == R.id.btn_v7_next_step) {
            // Repeated taps inside the throttle window are dropped, so one tap posts one request.
            if (ClickThrottle.isRepeatClick()) {
                return;
            }
            // 提交
            submitInitPwd();
        } else {
            super.onClick(view);
        }
    }

    public void submitInitPwd() {
        // Sends type 0 with only the password, while SetupPasswordFrg posts to the same URL with
        // type 1 and a mobile.
        InitPwdRequest mRequest = new InitPwdRequest();
        mRequest.password = pwdInput.getText().toString();
        mRequest.type = 0;
        HttpRequester.getInstance().sendJson(mContext, ParentApiUrls.resetPasswordUrl, mRequest, InitPwdResult.class,
                new ResponseCallback<InitPwdResult>() {
                    @Override
                    public void onSuccess(InitPwdResult data) throws Exception {
                        // A reply moves on only if it is non-null with empty error and message. A
                        // reply with either of those set is dropped without feedback. After that,
                        // only code "000" continues.
                        if (data != null && TextUtils.isEmpty(data.error) && TextUtils.isEmpty(data.message)) {
                            if (TextUtils.equals(data.code, "000")) {
                                unbindAccount();
                            } else {
                                Toast.makeText(mContext, data.msg, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    @Override
                    public void onFailure(int errorType, Object msg) {

                    }
                });
    }

    public void unbindAccount() {
        GeV7UnbindRequest mRequest = new GeV7UnbindRequest();
        // account_type 1 is the only field set on the unbind request.
        mRequest.account_type = 1;
        HttpRequester.getInstance().sendJson(mContext, ParentApiUrls.unbindUrl, mRequest, GeV7UnbindResult.class,
                new ResponseCallback<GeV7UnbindResult>() {
                    @Override
                    public void onSuccess(GeV7UnbindResult data) throws Exception {
                        if (data != null && TextUtils.isEmpty(data.error) && TextUtils.isEmpty(data.message)) {
                            if (TextUtils.equals(data.code, "000")) {
                                Intent intent = new Intent();
                                intent.putExtra("flag", true);
                                // The caller gets result code 15 and flag true only after both the
                                // password and unbind requests return "000".
                                getActivity().setResult(15, intent);
                                getActivity().finish();

                            } else {
                                Toast.makeText(mContext, data.msg, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    @Override
                    public void onFailure(int errorType, Object msg) {

                    }
                });
    }
}
