package net.torritra.wisdomtree.core.frg;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.torritra.utils.ListUtils;
import net.torritra.widget.xlistview.PullToRefreshView;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.adapter.GardenNoticeListAdapter;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.bean.gardennotice.GardenNoticeListPullResult;
import net.torritra.wisdomtree.core.bean.gardennotice.GardenNoticeListRequest;
import net.torritra.wisdomtree.core.sensorsanalytics.SCHelperUtil;
import net.torritra.wisdomtree.core.utils.ActivityLauncher;
import net.torritra.wisdomtree.core.utils.UserSessionManager;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.cache.CacheUtils;

/**
 * 园所通知列表：收到的通知（家长只有这一项），老师/园长另有发出的通知
 */
public class GardenNoticeListFrg extends BaseFrg implements PullToRefreshView.OnHeaderRefreshListener,
        PullToRefreshView.OnFooterRefreshListener, AdapterView.OnItemClickListener {

    // 收到的通知首条提示是否已看过（+ user_id）
    public static final String KEY_PULL_TIP = "garden_notice_pull_tip";
    // 发出的通知首条提示是否已看过（+ user_id）
    public static final String KEY_PUSH_TIP = "garden_notice_push_tip";

    // 收到的 / 发出的通知列表
    private static final String NOTICE_PULL_LIST = ApiUrls.baseUrl + "service/v3/notice/pull_list";
    private static final String NOTICE_PUSH_LIST = ApiUrls.baseUrl + "service/v3/notice/push_list";

    private static final String TAB_PULL = "pull";
    private static final String TAB_PUSH = "push";

    private PullToRefreshView refreshView;
    private ListView listView;
    private TextView emptyText;
    private TextView pullTab, pushTab;
    private GardenNoticeListAdapter adapter;
    private List<GardenNoticeListPullResult.NoticeMsgDetail> notices = new ArrayList<>();
    private String tabType = TAB_PULL;
    private int curPage = 1;
    private boolean needRefresh;

    @Override
    public int contentView() {
        return R.layout.frg_garden_notice_list;
    }

    @Override
    public boolean titleBarVisible() {
        return true;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        initTitleBar("园所通知", true);
        refreshView = (PullToRefreshView) findViewById(R.id.notice_pull_refresh_view);
        listView = (ListView) findViewById(R.id.notice_list_view);
        emptyText = (TextView) findViewById(R.id.notice_empty_text);
        pullTab = (TextView) findViewById(R.id.notice_tab_pull);
        pushTab = (TextView) findViewById(R.id.notice_tab_push);
        refreshView.setOnHeaderRefreshListener(this);
        refreshView.setOnFooterRefreshListener(this);
        refreshView.setRefreshFooterState(false);

        adapter = new GardenNoticeListAdapter(mContext);
        adapter.setNotices(notices);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        // 老师、园长可以切换查看自己发出的通知
        if (App.getCacheSize() != 1) {
            findViewById(R.id.notice_tab_layout).setVisibility(View.VISIBLE);
            pullTab.setOnClickListener(this);
            pushTab.setOnClickListener(this);
        }
        switchTab(TAB_PULL);
        SCHelperUtil.getInstance().track_app_browse(mContext, "园所通知", "", "", "", "");
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.notice_tab_pull) {
            switchTab(TAB_PULL);
        } else if (id == R.id.notice_tab_push) {
            switchTab(TAB_PUSH);
        } else {
            super.onClick(v);
        }
    }

    private void switchTab(String tab) {
        tabType = tab;
        pullTab.setTextColor(TAB_PULL.equals(tab) ? 0xff28d19d : 0xff666666);
        pushTab.setTextColor(TAB_PUSH.equals(tab) ? 0xff28d19d : 0xff666666);
        adapter.setTabType(tab);
        notices.clear();
        adapter.notifyDataSetChanged();
        loadNotices(false, true);
    }

    private void loadNotices(final boolean loadMore, boolean showLoading) {
        if (!UserSessionManager.getInstance().checkLogin(mContext)) {
            return;
        }
        final int page = loadMore ? curPage + 1 : 1;
        GardenNoticeListRequest req = new GardenNoticeListRequest();
        req.userId = App.getUserInfo().user_id;
        req.role = App.getCacheSize();
        if (App.getCacheSize() == 2) {
            req.classId = App.getUserInfo().class_id;
        }
        req.childId = App.getUserInfo().child_id;
        req.curPage = page;
        if (showLoading) {
            showLoadingFrame(LOADING_FRAME_LOADING);
        }
        final String requestTab = tabType;
        String url = TAB_PUSH.equals(tabType) ? NOTICE_PUSH_LIST : NOTICE_PULL_LIST;
        HttpRequester.getInstance().sendJson(mContext, url, req, GardenNoticeListPullResult.class,
                new ResponseCallback<GardenNoticeListPullResult>() {
                    @Override
                    public void onSuccess(GardenNoticeListPullResult result) throws Exception {
                        dismissLoadingFrame();
                        stopRefreshing();
                        // 请求返回前已切换了选项卡
                        if (!requestTab.equals(tabType)) {
                            return;
                        }
                        List<GardenNoticeListPullResult.NoticeMsgDetail> items = null;
                        if (result != null && result.data != null) {
                            items = result.data.items;
                        }
                        curPage = page;
                        if (!loadMore) {
                            notices.clear();
                            preparePendingTip();
                        }
                        if (items != null) {
                            notices.addAll(items);
                        }
                        refreshView.setRefreshFooterState(ListUtils.size(items) > 0);
                        adapter.notifyDataSetChanged();
                        emptyText.setVisibility(notices.isEmpty() ? View.VISIBLE : View.GONE);
                    }

                    @Override
                    public void onFailure(int errorCode, Object instance) {
                        dismissLoadingFrame();
                        stopRefreshing();
                        emptyText.setVisibility(notices.isEmpty() ? View.VISIBLE : View.GONE);
                    }
                });
    }

    /**
     * 首次进入时，在第一条通知上提示操作方式
     */
    private void preparePendingTip() {
        String key = (TAB_PUSH.equals(tabType) ? KEY_PUSH_TIP : KEY_PULL_TIP) + App.getUserInfo().user_id;
        if (!CacheUtils.getBoolean(mContext, key, false)) {
            adapter.setPendingTip(TAB_PUSH.equals(tabType) ? 2 : 1);
        } else {
            adapter.setPendingTip(-1);
        }
    }

    private void stopRefreshing() {
        refreshView.onHeaderRefreshComplete();
        refreshView.onFooterRefreshComplete();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        GardenNoticeListPullResult.NoticeMsgDetail detail = adapter.getNotice(position);
        if (detail == null) {
            return;
        }
        // 打开后即为已读，返回列表时刷新
        needRefresh = detail.isRead == 0;
        BundleParamsBean paramsBean = new BundleParamsBean();
        paramsBean.addParam("noticeId", detail.noticeId);
        paramsBean.addParam("tag", detail.author != null && App.getUserInfo().user_id == detail.author.id ? "push" : "pull");
        ActivityLauncher.startActivityWithParams(mContext, GardenNoticeDetailFrg.class, paramsBean);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (needRefresh) {
            needRefresh = false;
            loadNotices(false, false);
        }
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        loadNotices(false, false);
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        loadNotices(true, false);
    }
}
