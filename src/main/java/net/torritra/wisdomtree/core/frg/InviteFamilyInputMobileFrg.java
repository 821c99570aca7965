package net.torritra.wisdomtree.core.frg;

import android.os.Bundle;
import android.text.InputType;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import net.torritra.utils.TextCheckUtils;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.act.InviteFamilyMainAct;
import net.torritra.wisdomtree.core.base.BaseFrg;

/**
 * 邀请家人第一步：输入家人的手机号
 */
public class InviteFamilyInputMobileFrg extends BaseFrg {

    private EditText mobileInput;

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
        ((TextView) findViewById(R.id.tv_invite_tip)).setText("请输入家人的手机号，家人可用该手机号登录");
        mobileInput = (EditText) findViewById(R.id.et_invite_input);
        mobileInput.setHint("家人的手机号");
        mobileInput.setInputType(InputType.TYPE_CLASS_PHONE);
    }

    /**
     * 标题栏“下一步”
     */
    public void onNextStep() {
        String mobile = mobileInput.getText().toString().trim();
        if (!TextCheckUtils.isMobileNumber(mobile)) {
            Toast.makeText(mContext, R.string.please_input_right_mobile, Toast.LENGTH_SHORT).show();
            return;
        }
        InviteFamilyMainAct act = (InviteFamilyMainAct) getActivity();
        act.getInviteRequest().mobile = mobile;
        act.goToNextStep();
    }
}
