/*
 * Lets the user choose a password during a mobile-number flow, with skip_type from the arguments
 * picking the path. With skip_type 0 the password, mobile and skip type are passed on to
 * SetupPersonalInfoFrg and no request is made here. With 1 a type 1 password request is posted for
 * the mobile. A reply of "000" then logs in with the new password and routes the user by the
 * login's type and jump2page. Input rules match SetupInitFrg: six or more characters and no
 * spaces. The back text finishes the activity with result 12.
 */
package net.torritra.wisdomtree.parent.login;

import android.app.Activity;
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

import net.torritra.utils.ScreenUtils;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.dialog.ChoiceDialogHelper;
import net.torritra.wisdomtree.core.session.LoginManager;
import net.torritra.wisdomtree.core.utils.ActivityLauncher;
import net.torritra.wisdomtree.core.utils.AppUpdater;
import net.torritra.wisdomtree.core.utils.UserSessionManager;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.InitPwdRequest;
import net.torritra.wisdomtree.net.bean.InitPwdResult;
import net.torritra.wisdomtree.net.bean.LoginRequest;
import net.torritra.wisdomtree.net.bean.UserInfo;
import net.torritra.wisdomtree.net.cache.CacheUtils;
import net.torritra.wisdomtree.parent.common.MainActivity;
import net.torritra.wisdomtree.parent.common.ParentApiUrls;

public class SetupPasswordFrg extends BaseFrg {
    private TextView backText;
    private EditText pwdInput;
    private ImageView cleanPwdIcon;
    private Button nextButton;

    /**
     * Both are filled once in initView from the arguments and read by later requests. Without a
     * params bean, skipType stays 0 and mobile stays null.
     */
    private String mobile;
    private int skipType;

    @Override
    public int contentView() {
        return R.layout.frg_setup_pwd;
    }

    @Override
    public boolean titleBarVisible() {
        return false;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        BundleParamsBean paramsBean = BundleParamsBean.getParamsBean(getArguments());
        if (paramsBean != null) {
            skipType = paramsBean.getIntParam("skip_type");
            mobile = paramsBean.getStrParam("mobile");
        }
        backText = (TextView) findViewById(R.id.tv_v7_back);
        pwdInput = (EditText) findViewById(R.id.et_v7_pwd);
        cleanPwdIcon = (ImageView) findViewById(R.id.iv_v7_clean_password);
        nextButton = (Button) findViewById(R.id.btn_v7_next_step);

        backText.setOnClickListener(this);
        cleanPwdIcon.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        // Other skip_type values keep the layout's button text, and goNextStep then does nothing
        // for them.
        if (skipType == 0) {
            nextButton.setText("下一步");
        } else if (skipType == 1) {
            nextButton.setText("确定修改并登录");
        }
        pwdInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(s) && cleanPwdIcon.getVisibility() == View.GONE) {
                    cleanPwdIcon.setVisibility(View.VISIBLE);
                } else if (TextUtils.isEmpty(s)) {
                    cleanPwdIcon.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                String pwd = s.toString();
                // A space anywhere keeps the button disabled, so "abc 123" stays off while
                // "abc123" turns it on.
                if (!pwd.contains(" ") && pwd.length() >= 6) {
                    nextButton.setEnabled(true);
                    nextButton.setClickable(true);
                } else {
                    nextButton.setEnabled(false);
                    nextButton.setClickable(false);
                }
            }
        });

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_v7_back) {
            Intent intent = new Intent();
            intent.putExtra("flag", true);
            // The caller gets result code 12 with flag true when the user backs out.
            getActivity().setResult(12, intent);
            getActivity().finish();
        } else if (id == R.id.iv_v7_clean_password) {
            pwdInput.setText("");
        } else if (id == R.id.btn_v7_next_step) {
            // Repeated taps inside the throttle window are ignored, so one tap starts one hand-off
            // or request.
            if (ClickThrottle.isRepeatClick()) {
                return;
            }
            goNextStep();
        } else {
            super.onClick(view);
        }
    }

    /**
     * Reads the password at click time. skipType 0 hands off to SetupPersonalInfoFrg without
     * finishing this activity, and skipType 1 posts the password here.
     */
    public void goNextStep() {
        String pwd = pwdInput.getText().toString();
        if (skipType == 0) {
            BundleParamsBean paramsBean = new BundleParamsBean();
            paramsBean.addParam("skip_type", skipType);
            paramsBean.addParam("mobile", mobile);
            paramsBean.addParam("pwd", pwd);
            ActivityLauncher.startActivityWithParams(mContext, SetupPersonalInfoFrg.class, paramsBean);
        } else if (skipType == 1) {
            submitPwdSetup();
        }
    }

    public void submitPwdSetup() {
        InitPwdRequest mRequest = new InitPwdRequest();
        mRequest.password = pwdInput.getText().toString();
        // Type 1 with the mobile sets this request apart from the type 0 one in SetupInitFrg,
        // which posts to the same URL.
        mRequest.type = 1;
        mRequest.mobile = mobile;
        HttpRequester.getInstance().sendJson(mContext, ParentApiUrls.resetPasswordUrl, mRequest, InitPwdResult.class,
                new ResponseCallback<InitPwdResult>() {
                    @Override
                    public void onSuccess(InitPwdResult data) throws Exception {
                        // A non-null reply with empty error and message and code "000" is the only
                        // path to login. Other codes show msg, and network failures show nothing.
                        if (data != null && TextUtils.isEmpty(data.error) && TextUtils.isEmpty(data.message)) {
                            if (TextUtils.equals(data.code, "000")) {
                                loginWithNewPwd();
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

    public void loginWithNewPwd() {
        // The password is read from the field again rather than passed from submitPwdSetup.
        final String pwd = pwdInput.getText().toString();

        showLoadingFrame(LOADING_FRAME_POST);
        LoginRequest loginRequest = new LoginRequest();
        loginRequest.username = mobile;
        loginRequest.password = pwd;
        loginRequest.client_type = App.getInstance().resolveCacheSize();
        loginRequest.versionCode = ScreenUtils.getVersionCode(mContext);
        HttpRequester.getInstance().sendJson(getActivity(), ApiUrls.loginUrl, loginRequest, UserInfo.class, new ResponseCallback<UserInfo>() {
            @Override
            public void onSuccess(UserInfo xxtUserInfo) {
                dismissLoadingFrame();
                // Only codes 9527 and 0 move on. 9527 stops quietly, and a mandatory update stops
                // after showing its dialog, so no session is saved on either path.
                if (xxtUserInfo != null && (xxtUserInfo.error_code == 9527 || xxtUserInfo.error_code == 0)) {
                    if (xxtUserInfo.error_code == 9527) {
                        return;
                    }
                    if (xxtUserInfo.mandatory != null) {
                        AppUpdater.mandatoryUpdate = xxtUserInfo.mandatory;
                        AppUpdater.showUpdateDialog((Activity) mContext, getChildFragmentManager());
                        return;
                    }
                    UserSessionManager.getInstance().requestLoginEnd(mContext, xxtUserInfo);
                    CacheUtils.saveLoginValue(mContext, "upass", pwd);
                    CacheUtils.saveLoginValue(mContext, "uname", mobile);
                    // Unlike the reset flow, this path also stores login_type 1 with the cached
                    // credentials.
                    CacheUtils.saveLoginValue(mContext, "login_type", 1);
                    CacheUtils.saveValue(mContext, "school_name", xxtUserInfo.school_name);
                    handleLoginResult(xxtUserInfo);
                }
            }

            @Override
            public void onFailure(int reqCode, Object error) {
                dismissLoadingFrame();
            }
        });
    }

    public void handleLoginResult(UserInfo userInfo) {
        // Only type 1 users continue. Any other type gets the unauthorised-user toast, and the
        // activity stays open.
        switch(userInfo.type) {
            case 1:
                // jump2page values 5, 6 and 7 each open their own screen without saving user info
                // here. Any other value saves the user, opens MainActivity, shows a choice dialog
                // and updates push tags.
                if (userInfo.jump2page == 5) {
                    ActivityLauncher.startActivity(mContext, ForceEditPWDFrg.class);
                } else if (userInfo.jump2page == 6) {
                    ActivityLauncher.startActivity(mContext, RelativesInviteRemindFrg.class);
                } else if (userInfo.jump2page == 7) {
                    ActivityLauncher.startActivity(mContext, AddChildInfoV6Frg.class);
                } else {
                    UserSessionManager.getInstance().saveUserInfo(mContext, userInfo);
                    startActivity(new Intent(mContext, MainActivity.class));
                    // When App.getCacheSize() is 1, the dialog gets explicit arguments. Otherwise
                    // the plain overload is used.
                    if (App.getCacheSize() == 1) {
                        ChoiceDialogHelper.getInstance().showDialog(mContext, App.getCacheSize(), 1, "", "");
                    } else {
                        ChoiceDialogHelper.getInstance().showDialog(mContext);
                    }
                    LoginManager.updateJPushTags(userInfo, mContext);
                }
                // Every type 1 branch finishes this activity after launching the next screen.
                getActivity().finish();
                break;
            default:
                Toast.makeText(getActivity(), R.string.unAuthUser, Toast.LENGTH_SHORT).show();
                break;
        }
    }
}
