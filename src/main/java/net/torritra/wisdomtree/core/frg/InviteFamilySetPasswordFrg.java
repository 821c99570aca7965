package net.torritra.wisdomtree.core.frg;

import android.os.Bundle;
import android.text.InputType;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.act.InviteFamilyMainAct;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.BaseResult;
import net.torritra.wisdomtree.net.bean.InviteFamilyRequest;

/**
 * 邀请家人第三步：为家人设置登录密码并提交邀请
 */
public class InviteFamilySetPasswordFrg extends BaseFrg {

    private static final String INVITE_FAMILY = ApiUrls.baseUrl + "service/v3/family/invite";

    private EditText passwordInput;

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
        ((TextView) findViewById(R.id.tv_invite_tip)).setText("为家人设置登录密码（6-30位字母或数字）");
        passwordInput = (EditText) findViewById(R.id.et_invite_input);
        passwordInput.setHint("登录密码");
        passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    }

    public void onNextStep() {
        String password = passwordInput.getText().toString();
        if (password.length() < 6) {
            Toast.makeText(mContext, R.string.password_too_short, Toast.LENGTH_SHORT).show();
            return;
        }
        if (password.length() > 30) {
            Toast.makeText(mContext, R.string.password_too_long, Toast.LENGTH_SHORT).show();
            return;
        }
        if (!password.matches("[A-Za-z0-9]+")) {
            Toast.makeText(mContext, R.string.please_input_limit_pwd, Toast.LENGTH_SHORT).show();
            return;
        }
        InviteFamilyRequest request = ((InviteFamilyMainAct) getActivity()).getInviteRequest();
        request.password = password;
        showLoadingFrame(LOADING_FRAME_POST);
        HttpRequester.getInstance().sendJson(mContext, INVITE_FAMILY, request, BaseResult.class,
                new ResponseCallback<BaseResult>() {
                    @Override
                    public void onSuccess(BaseResult result) {
                        dismissLoadingFrame();
                        Toast.makeText(mContext, "邀请成功", Toast.LENGTH_SHORT).show();
                        getActivity().finish();
                    }

                    @Override
                    public void onFailure(int errorCode, Object msg) {
                        dismissLoadingFrame();
                    }
                });
    }
}
