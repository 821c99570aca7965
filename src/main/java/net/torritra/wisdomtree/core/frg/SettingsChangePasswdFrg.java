package net.torritra.wisdomtree.core.frg;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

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
import net.torritra.wisdomtree.net.cache.CacheUtils;

/**
 * 修改密码：输入原密码和两次新密码
 */
public class SettingsChangePasswdFrg extends BaseFrg {

    private static final String MODIFY_PASSWORD = ApiUrls.baseUrl + "service/v3/user/modify_password";

    private EditText oldInput, newInput, confirmInput;

    public static class ModifyPasswordRequest extends BaseRequest {
        public int user_id;
        public String old_password;
        public String new_password;
    }

    @Override
    public int contentView() {
        return R.layout.frg_settings_change_passwd;
    }

    @Override
    public boolean titleBarVisible() {
        return true;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        initTitleBar("修改密码", true);
        oldInput = (EditText) findViewById(R.id.et_old_passwd);
        newInput = (EditText) findViewById(R.id.et_new_passwd);
        confirmInput = (EditText) findViewById(R.id.et_confirm_passwd);
        findViewById(R.id.btn_change_passwd).setOnClickListener(this);
        SCHelperUtil.getInstance().track_app_browse(mContext, "修改密码", "", "", "", "");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_change_passwd) {
            submit();
        } else {
            super.onClick(v);
        }
    }

    private void submit() {
        String oldPwd = oldInput.getText().toString();
        final String newPwd = newInput.getText().toString();
        String confirmPwd = confirmInput.getText().toString();
        if (TextUtils.isEmpty(oldPwd)) {
            Toast.makeText(mContext, "请输入原密码", Toast.LENGTH_SHORT).show();
            return;
        }
        if (newPwd.length() < 6) {
            Toast.makeText(mContext, R.string.password_too_short, Toast.LENGTH_SHORT).show();
            return;
        }
        if (newPwd.length() > 30) {
            Toast.makeText(mContext, R.string.password_too_long, Toast.LENGTH_SHORT).show();
            return;
        }
        if (!newPwd.matches("[A-Za-z0-9]+")) {
            Toast.makeText(mContext, R.string.please_input_limit_pwd, Toast.LENGTH_SHORT).show();
            return;
        }
        if (!newPwd.equals(confirmPwd)) {
            Toast.makeText(mContext, R.string.password_confirm_fail, Toast.LENGTH_SHORT).show();
            return;
        }
        if (!UserSessionManager.getInstance().checkLogin(mContext)) {
            return;
        }
        ModifyPasswordRequest request = new ModifyPasswordRequest();
        request.user_id = App.getUserInfo().user_id;
        request.old_password = oldPwd;
        request.new_password = newPwd;
        showLoadingFrame(LOADING_FRAME_POST);
        HttpRequester.getInstance().sendJson(mContext, MODIFY_PASSWORD, request, BaseResult.class,
                new ResponseCallback<BaseResult>() {
                    @Override
                    public void onSuccess(BaseResult result) {
                        dismissLoadingFrame();
                        // 自动登录使用保存的密码
                        CacheUtils.putString(mContext, "upass", newPwd);
                        Toast.makeText(mContext, "密码修改成功", Toast.LENGTH_SHORT).show();
                        getActivity().finish();
                    }

                    @Override
                    public void onFailure(int errorCode, Object msg) {
                        dismissLoadingFrame();
                    }
                });
    }
}
