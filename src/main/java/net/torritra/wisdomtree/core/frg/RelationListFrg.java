package net.torritra.wisdomtree.core.frg;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import net.torritra.widget.DensityUtils;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.attendance.AttendanceSearchAct;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.utils.ActivityLauncher;
import net.torritra.wisdomtree.net.bean.SearchAttendanceRequest;

/**
 * 绑定考勤卡：选择给谁绑卡。bind_type 1002（老师）：自己、本班孩子；1006（园长）：自己、老师、孩子
 */
public class RelationListFrg extends BaseFrg {

    private int bindType;

    @Override
    public int contentView() {
        return R.layout.frg_relation_list;
    }

    @Override
    public boolean titleBarVisible() {
        return true;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        BundleParamsBean params = BundleParamsBean.getParamsBean(getArguments());
        String title = params == null ? null : params.getStrParam("title");
        bindType = params == null ? 0 : params.getIntParam("bind_type", 0);
        initTitleBar(TextUtils.isEmpty(title) ? "绑定考勤卡" : title, true);
        LinearLayout layout = (LinearLayout) findViewById(R.id.ll_relation_list);
        addRow(layout, "给自己绑卡", 0);
        if (bindType == 1006) {
            addRow(layout, "给老师绑卡", 1004);
            addRow(layout, "给孩子绑卡", 1005);
        } else {
            addRow(layout, "给本班孩子绑卡", 1003);
        }
    }

    private void addRow(LinearLayout layout, String text, final int searchType) {
        TextView row = new TextView(mContext);
        row.setText(text);
        row.setTextColor(0xff333333);
        row.setTextSize(15);
        row.setBackgroundColor(0xffffffff);
        int padding = DensityUtils.dip2px(mContext, 15);
        row.setPadding(padding, padding, padding, padding);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (searchType == 0) {
                    bindSelf();
                } else {
                    searchPerson(searchType);
                }
            }
        });
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.bottomMargin = 1;
        layout.addView(row, params);
    }

    private void bindSelf() {
        BundleParamsBean paramsBean = new BundleParamsBean();
        paramsBean.addParam("bind_type", bindType);
        if (App.getUserInfo() != null) {
            paramsBean.addParam("teacher_id", App.getUserInfo().user_id);
            paramsBean.addParam("bind_name", App.getUserInfo().name);
        }
        ActivityLauncher.startActivityWithParams(mContext, TieCardV2Frg.class, paramsBean);
    }

    private void searchPerson(int searchType) {
        Intent intent = new Intent(mContext, AttendanceSearchAct.class);
        intent.putExtra("bindcard_type", searchType);
        if (searchType == 1003 && App.getUserInfo() != null) {
            // 老师只能给本班的孩子绑卡
            ArrayList<SearchAttendanceRequest.ClassId> classIds = new ArrayList<>();
            SearchAttendanceRequest.ClassId classId = new SearchAttendanceRequest.ClassId();
            classId.class_id = App.getUserInfo().class_id;
            classIds.add(classId);
            intent.putExtra("classIds", classIds);
        }
        startActivity(intent);
    }
}
