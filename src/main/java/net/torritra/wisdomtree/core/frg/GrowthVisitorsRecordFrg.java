/*
 * Shows the logged-in user's visitor records as a paged list with pull-down refresh and pull-up
 * load-more. initView wires both gestures to loadData. loadData fetches one page through
 * HttpRequester, and its callback either replaces the adapter's rows (page 1) or appends to them.
 * The page field is shared between loadData and its callbacks: it is moved before each request and
 * rolled back when a load-more fails. Tapping a visitor of type 1 copies its fields into a
 * UserInfo and opens the growth record screen with it.
 */
package net.torritra.wisdomtree.core.frg;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.List;

import net.torritra.utils.DateUtils;
import net.torritra.utils.ListUtils;
import net.torritra.widget.xlistview.PullToRefreshView;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.adapter.VisitorsRecordAdapter;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.utils.ActivityLauncher;
import net.torritra.wisdomtree.core.utils.UserSessionManager;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.UserInfo;
import net.torritra.wisdomtree.net.bean.VisitorsRecordRequest;
import net.torritra.wisdomtree.net.bean.VisitorsRecordResult;

/**
 * 成长档案-访客记录
 */
public class GrowthVisitorsRecordFrg extends BaseFrg implements AdapterView.OnItemClickListener,
        PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {

    private ListView listView;
    private PullToRefreshView refreshView;
    private View noContentView;

    private VisitorsRecordAdapter adapter;

    /**
     * One-based page counter: reset to 1 for a refresh, incremented for load-more, and decremented
     * by the failure callback when above 1.
     */
    private int page = 1;

    @Override
    public int contentView() {
        return R.layout.frg_only_list;
    }

    @Override
    public boolean titleBarVisible() {
        return true;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        initTitleBar(R.string.growth_visit_record_title, true);
        noContentView = findViewById(R.id.no_content_show);
        listView = (ListView) findViewById(R.id.lv_only);
        refreshView = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view);

        refreshView.setOnHeaderRefreshListener(this);
        refreshView.setOnFooterRefreshListener(this);

        adapter = new VisitorsRecordAdapter(mContext);
        listView.setAdapter(adapter);
        listView.setDividerHeight(0);
        listView.setOnItemClickListener(this);

        // The first load runs as a refresh, so page starts at 1.
        loadData(true);
    }

    private void loadData(boolean isRefresh) {
        // When checkLogin returns false nothing is sent, page is left unchanged and the refresh
        // indicators are not completed here.
        if (UserSessionManager.getInstance().checkLogin(mContext)) {
            if (isRefresh) {
                page = 1;
            } else {
                page++;
            }

            // The full-screen loading frame appears only while the list is empty; when rows are
            // already shown, the pull indicator alone shows progress.
            boolean needShowLoadingFrame = adapter.getCount() > 0 ? false : true;
            if (needShowLoadingFrame) {
                showLoadingFrame(LOADING_FRAME_LOADING);
            }

            VisitorsRecordRequest request = new VisitorsRecordRequest();
            request.user_id = App.getUserInfo().user_id;
            request.page = page;
            HttpRequester.getInstance().sendJson(getActivity(), ApiUrls.VISITORS_RECORD, request, VisitorsRecordResult.class, new ResponseCallback<VisitorsRecordResult>() {
                @Override
                public void requestSucceed(VisitorsRecordResult result) {
                    dismissLoadingFrame();

                    // The callback reads the page field when the response arrives, not a value
                    // captured when the request was sent.
                    if (page == 1) {
                        // 刷新第一页时更新下拉头的刷新时间
                        String timeStr = DateUtils.formatCurrentTime("HH:mm");
                        refreshView.setLastUpdated(timeStr);
                    }

                    List<VisitorsRecordResult.Visitor> list = result.list;
                    if (page == 1) {
                        // 如果其他页有“数据已加载完毕”的提示，需要在这里给重置掉
                        refreshView.setRefreshFooterState(true);
                        // An empty first page shows the no-content view, and the list is still
                        // handed to the adapter, so old rows are replaced.
                        if (ListUtils.size(list) > 0) {
                            noContentView.setVisibility(View.GONE);
                        } else {
                            noContentView.setVisibility(View.VISIBLE);
                        }
                        adapter.setVisitors(list);
                    } else {
                        // 上拉加载更多
                        if (ListUtils.size(list) == 0) {
                            // An empty later page disables the footer to mark the end of data;
                            // page keeps its incremented value.
                            refreshView.setRefreshFooterState(false);
                        }
                        // New rows are added to the list getVisitors returns, and
                        // notifyDataSetChanged below makes the ListView redraw. When the adapter
                        // has no rows yet, the page is installed with setVisitors instead.
                        List<VisitorsRecordResult.Visitor> visitorsCopies = adapter.getVisitors();
                        if (visitorsCopies != null && visitorsCopies.size() > 0) {
                            if (list != null) {
                                visitorsCopies.addAll(list);
                            }
                        } else {
                            adapter.setVisitors(list);
                        }
                    }

                    // Both the refresh and the append branches end here, so the list redraws and
                    // both pull indicators stop.
                    adapter.notifyDataSetChanged();
                    finishRefresh();
                }

                @Override
                public void requestFailed(int errorCode, Object error) {
                    dismissLoadingFrame();
                    // Example: a load-more moves page from 2 to 3; if it fails, page returns to 2,
                    // so the next pull asks for page 3 again. A failed refresh leaves page at 1.
                    if (page > 1) {
                        page--;
                    }
                    finishRefresh();
                }
            });
        }
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        loadData(false);
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        loadData(true);
    }

    /**
     * Completes both indicators because the callbacks do not record which gesture started the
     * load.
     */
    private void finishRefresh() {
        refreshView.onFooterRefreshComplete();
        refreshView.onHeaderRefreshComplete();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        VisitorsRecordResult.Visitor visitor = adapter.getVisitor(position);
        if (visitor.type == 1) {
            // 仅 type 为 1 的访客可查看成长档案
            UserInfo user = new UserInfo();
            user.name = visitor.name;
            user.call = visitor.call;
            user.user_id = visitor.user_id;
            user.type = visitor.type;
            user.child_id = visitor.child_id;
            user.avatar = visitor.avatar;
            user.is_class_star = visitor.is_class_star;
            user.is_member = visitor.is_member;
            user.birthday = visitor.birthday;
            BundleParamsBean paramsBean = new BundleParamsBean();
            paramsBean.addParam("user", user);
            ActivityLauncher.startActivityWithParams(mContext, GrowthRecordFrg.class, paramsBean);
        }
    }
}
