package com.torvetia.publicmodule.diary.Frg;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.torvetia.publicmodule.R;
import com.torvetia.publicmodule.diary.act.SetChildInfoAct;
import com.torvetia.publicmodule.module.CircleUrls;
import com.torvetia.publicmodule.module.bean.ChildInfo;
import com.torvetia.publicmodule.module.bean.req.ChildInfoReq;
import com.torvetia.publicmodule.module.bean.req.ChildReq;
import com.torvetia.publicmodule.module.bean.req.GrowReq;
import com.torvetia.publicmodule.module.bean.req.rep.ChildRep;
import com.torvetia.publicmodule.module.bean.req.rep.GrowRep;
import com.torvetia.publicmodule.module.dialog.DatePickerDialog;

import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.utils.UserSessionManager;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;

/**
 * 设置宝宝资料（小名、生日、性别）。参数 "growRep" 为已有的成长信息，没有时从服务器取。
 * bshowtitle 为 false 时不显示自己的标题栏，由宿主页面调用 buildSubmit 提交。
 */
public class SetChildInfoFrg extends BaseFrg {
    public boolean bshowtitle = true;

    private EditText nameEdit;
    private TextView birthdayText;
    private RadioGroup sexGroup;
    private GrowRep growRep;
    private int birthYear, birthMonth, birthDay;

    @Override
    public int contentView() {
        return R.layout.frg_set_child_info;
    }

    @Override
    public boolean titleBarVisible() {
        return bshowtitle;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        if (bshowtitle) {
            initTitleBar(getString(R.string.set_child_title), R.drawable.btn_titlebar_back, getString(R.string.set_child_done));
        }
        nameEdit = (EditText) findViewById(R.id.et_set_child_name);
        birthdayText = (TextView) findViewById(R.id.tv_set_child_birthday);
        sexGroup = (RadioGroup) findViewById(R.id.rg_set_child_sex);
        birthdayText.setOnClickListener(this);

        if (getArguments() != null) {
            growRep = (GrowRep) getArguments().getSerializable("growRep");
        }
        if (growRep != null && growRep.info != null) {
            showInfo(growRep.info);
        } else {
            loadInfo();
        }
    }

    private void showInfo(ChildInfo info) {
        nameEdit.setText(info.name);
        if (!TextUtils.isEmpty(info.birthday)) {
            setBirthday(info.birthday);
        }
        if (info.sex == 1) {
            sexGroup.check(R.id.rb_set_child_boy);
        } else if (info.sex == 2) {
            sexGroup.check(R.id.rb_set_child_girl);
        }
    }

    /**
     * @param date yyyy-MM-dd
     */
    private void setBirthday(String date) {
        String[] parts = date.split("-");
        if (parts.length == 3) {
            try {
                birthYear = Integer.parseInt(parts[0].trim());
                birthMonth = Integer.parseInt(parts[1].trim());
                birthDay = Integer.parseInt(parts[2].trim());
                birthdayText.setText(date);
            } catch (NumberFormatException ignored) {
            }
        }
    }

    private void loadInfo() {
        if (App.getUserInfo() == null) {
            return;
        }
        showLoadingFrame(LOADING_FRAME_LOADING);
        GrowReq req = new GrowReq();
        req.user_id = App.getUserInfo().user_id;
        req.self_id = App.getUserInfo().user_id;
        req.self_child_id = App.getUserInfo().child_id;
        req.source = App.getUserInfo().style;
        HttpRequester.getInstance().sendJson(mContext, CircleUrls.journalHeadUrl, req, GrowRep.class,
                new ResponseCallback<GrowRep>() {
                    @Override
                    public void onSuccess(GrowRep result) {
                        dismissLoadingFrame();
                        if (result != null && result.info != null) {
                            growRep = result;
                            showInfo(result.info);
                        }
                    }

                    @Override
                    public void onFailure(int code, Object error) {
                        dismissLoadingFrame();
                    }
                });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.tv_set_child_birthday) {
            DatePickerDialog.newInstance(birthdayText.getText().toString(), 1, new DatePickerDialog.DateSelectListener() {
                @Override
                public void onDateSelected(String year, String month, String day) {
                    setBirthday(year + "-" + month + "-" + day);
                }
            }).show(getChildFragmentManager(), "birthday");
        } else if (id == R.id.btn_right_btn) {
            buildSubmit();
        } else if (id == R.id.btn_left) {
            getActivity().finish();
        }
    }

    /**
     * 提交宝宝资料；在 SetChildInfoAct 中成功后带回新的成长信息并关闭
     */
    public void buildSubmit() {
        if (App.getUserInfo() == null) {
            return;
        }
        final String name = nameEdit.getText().toString().trim();
        final int sex = sexGroup.getCheckedRadioButtonId() == R.id.rb_set_child_boy ? 1
                : sexGroup.getCheckedRadioButtonId() == R.id.rb_set_child_girl ? 2 : 0;
        if (TextUtils.isEmpty(name) || sex == 0 || birthYear == 0) {
            Toast.makeText(mContext, R.string.set_child_incomplete, Toast.LENGTH_SHORT).show();
            return;
        }
        ChildReq childReq = new ChildReq();
        childReq.sChildName = name;
        childReq.iSex = sex;
        childReq.iYear = birthYear;
        childReq.iMonth = birthMonth;
        childReq.iDay = birthDay;
        if (growRep != null && growRep.info != null) {
            childReq.iStages = growRep.info.stages;
            childReq.sPic = growRep.info.avatar;
        }
        ChildInfoReq req = new ChildInfoReq();
        req.iUser_id = App.getUserInfo().user_id;
        req.iChild_id = App.getUserInfo().child_id;
        req.iStyle = App.getUserInfo().style;
        req.data = childReq;
        showLoadingFrame(LOADING_FRAME_POST);
        HttpRequester.getInstance().sendJson(mContext, CircleUrls.updateChildInfoUrl, req, ChildRep.class,
                new ResponseCallback<ChildRep>() {
                    @Override
                    public void onSuccess(ChildRep rep) {
                        dismissLoadingFrame();
                        final String birthday = birthdayText.getText().toString();
                        App.getUserInfo().name = name;
                        App.getUserInfo().sex = sex;
                        App.getUserInfo().birthday = birthday;
                        if (rep != null && !TextUtils.isEmpty(rep.avatar)) {
                            App.getUserInfo().avatar = rep.avatar;
                        }
                        UserSessionManager.getInstance().saveUserInfo(mContext, App.getUserInfo());
                        if (growRep != null && growRep.info != null) {
                            growRep.info.name = name;
                            growRep.info.sex = sex;
                            growRep.info.birthday = birthday;
                        }
                        if (rep != null && !TextUtils.isEmpty(rep.msg)) {
                            Toast.makeText(mContext, rep.msg, Toast.LENGTH_SHORT).show();
                        }
                        Activity activity = getActivity();
                        if (activity instanceof SetChildInfoAct) {
                            Intent data = new Intent();
                            data.putExtra("growRep", growRep);
                            activity.setResult(Activity.RESULT_OK, data);
                            activity.finish();
                        }
                    }

                    @Override
                    public void onFailure(int code, Object error) {
                        dismissLoadingFrame();
                    }
                });
    }
}
