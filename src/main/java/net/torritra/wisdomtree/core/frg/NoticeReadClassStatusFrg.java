package net.torritra.wisdomtree.core.frg;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.adapter.ClassListAdapter;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.bean.gardennotice.GardenNoticeClassResult;
import net.torritra.wisdomtree.core.utils.ActivityLauncher;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.BaseRequest;

/**
 * 园所通知各班级的阅读情况（园长）：未读/已读两栏，点击班级查看班内每人的阅读情况。
 * 参数 noticeId、className、noticeUID
 */
public class NoticeReadClassStatusFrg extends BaseFrg implements AdapterView.OnItemClickListener {

    private static final String READ_CLASS_STATUS = ApiUrls.baseUrl + "service/v3/notice/read_class_status";

    private TextView unreadTab, readTab;
    private ClassListAdapter adapter;
    private int noticeId, noticeUID;

    public static class ReadStatusRequest extends BaseRequest {
        public int userId;
        public int noticeId;
        public int noticeUID;
        public int classId;
    }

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
        initTitleBar("阅读情况", true);
        BundleParamsBean params = BundleParamsBean.getParamsBean(getArguments());
        if (params != null) {
            noticeId = params.getIntParam("noticeId");
            noticeUID = params.getIntParam("noticeUID");
        }
        unreadTab = (TextView) findViewById(R.id.tv_read_tab_unread);
        readTab = (TextView) findViewById(R.id.tv_read_tab_read);
        unreadTab.setOnClickListener(this);
        readTab.setOnClickListener(this);
        ListView listView = (ListView) findViewById(R.id.lv_read_status);
        adapter = new ClassListAdapter(mContext);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        switchMode(0);
        loadStatus();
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

    private void loadStatus() {
        ReadStatusRequest request = new ReadStatusRequest();
        request.userId = App.getUserInfo() == null ? 0 : App.getUserInfo().user_id;
        request.noticeId = noticeId;
        request.noticeUID = noticeUID;
        showLoadingFrame(LOADING_FRAME_LOADING);
        HttpRequester.getInstance().sendJson(mContext, READ_CLASS_STATUS, request, GardenNoticeClassResult.class,
                new ResponseCallback<GardenNoticeClassResult>() {
                    @Override
                    public void onSuccess(GardenNoticeClassResult result) {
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
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        GardenNoticeClassResult.GardenClassItem item = (GardenNoticeClassResult.GardenClassItem) adapter.getItem(position);
        BundleParamsBean paramsBean = new BundleParamsBean();
        paramsBean.addParam("noticeId", noticeId);
        paramsBean.addParam("noticeUID", noticeUID);
        paramsBean.addParam("classId", item.classId);
        paramsBean.addParam("className", item.className);
        ActivityLauncher.startActivityWithParams(mContext, NopticeReadClassDetailStatusFrg.class, paramsBean);
    }
}
