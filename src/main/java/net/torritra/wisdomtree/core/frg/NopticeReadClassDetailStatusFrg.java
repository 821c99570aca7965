package net.torritra.wisdomtree.core.frg;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.adapter.ClassDetailAdapter;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.bean.gardennotice.GardenNoticeClassDetailResult;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;

/**
 * 一个班级内每个孩子（及其家长）、老师对园所通知的阅读情况：未读/已读两栏。
 * 参数 noticeId、className、noticeUID，从班级列表进入时另有 classId
 */
public class NopticeReadClassDetailStatusFrg extends BaseFrg {

    private static final String READ_CLASS_DETAIL = ApiUrls.baseUrl + "service/v3/notice/read_class_detail";

    private TextView unreadTab, readTab;
    private ClassDetailAdapter adapter;

    @Override
    public int contentView() {
        return R.layout.frg_notice_read_status;
    }

    @Override
    public boolean titleBarVisible() {
        return true;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        BundleParamsBean params = BundleParamsBean.getParamsBean(getArguments());
        String className = params == null ? null : params.getStrParam("className");
        initTitleBar(TextUtils.isEmpty(className) ? "阅读情况" : className, true);
        unreadTab = (TextView) findViewById(R.id.tv_read_tab_unread);
        readTab = (TextView) findViewById(R.id.tv_read_tab_read);
        unreadTab.setOnClickListener(this);
        readTab.setOnClickListener(this);
        adapter = new ClassDetailAdapter(mContext);
        ((ListView) findViewById(R.id.lv_read_status)).setAdapter(adapter);
        switchMode(0);
        if (params == null) {
            return;
        }
        NoticeReadClassStatusFrg.ReadStatusRequest request = new NoticeReadClassStatusFrg.ReadStatusRequest();
        request.userId = App.getUserInfo() == null ? 0 : App.getUserInfo().user_id;
        request.noticeId = params.getIntParam("noticeId");
        request.noticeUID = params.getIntParam("noticeUID");
        // 老师查看本班
        request.classId = params.getIntParam("classId", App.getUserInfo() == null ? 0 : App.getUserInfo().class_id);
        showLoadingFrame(LOADING_FRAME_LOADING);
        HttpRequester.getInstance().sendJson(mContext, READ_CLASS_DETAIL, request, GardenNoticeClassDetailResult.class,
                new ResponseCallback<GardenNoticeClassDetailResult>() {
                    @Override
                    public void onSuccess(GardenNoticeClassDetailResult result) {
                        dismissLoadingFrame();
                        if (result != null && result.data != null) {
                            unreadTab.setText("未读(" + (result.data.total - result.data.read) + ")");
                            readTab.setText("已读(" + result.data.read + ")");
                            adapter.setItems(result.data.item);
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, Object msg) {
                        dismissLoadingFrame();
                    }
                });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_read_tab_unread) {
            switchMode(0);
        } else if (id == R.id.tv_read_tab_read) {
            switchMode(1);
        } else {
            super.onClick(v);
        }
    }

    private void switchMode(int mode) {
        unreadTab.setTextColor(mode == 0 ? 0xff28d19d : 0xff666666);
        readTab.setTextColor(mode == 1 ? 0xff28d19d : 0xff666666);
        adapter.setMode(mode);
    }
}
