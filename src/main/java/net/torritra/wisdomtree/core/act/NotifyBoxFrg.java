/*
 * Lists timeline items page by page in a pull-to-refresh list. loadData posts TIME_LINE for 20
 * items of type 4 at the page held in the page field. A header pull or an action callback reloads
 * page 1 and replaces the adapter's list, while a footer pull requests the next page and appends
 * it. The page counter is shared by loadData and its callbacks, and the failure callback steps it
 * back after a failed load-more. Tapping a row opens NoticeDetailsFrg with that item.
 */
package net.torritra.wisdomtree.core.act;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import net.torritra.utils.DateUtils;
import net.torritra.utils.ListUtils;
import net.torritra.utils.Logger;
import net.torritra.widget.xlistview.PullToRefreshView;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.adapter.NotifyBoxAdapter;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.bean.TimeLineResult;
import net.torritra.wisdomtree.core.callback.ActionCallback;
import net.torritra.wisdomtree.core.frg.NoticeDetailsFrg;
import net.torritra.wisdomtree.core.utils.ActivityLauncher;
import net.torritra.wisdomtree.core.utils.UserSessionManager;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.TimeLineRequest;

/**
 * 消息盒子界面
 */
public class NotifyBoxFrg extends BaseFrg implements AdapterView.OnItemClickListener, PullToRefreshView.OnHeaderRefreshListener,
        PullToRefreshView.OnFooterRefreshListener, ActionCallback {
    private PullToRefreshView refreshView;
    private ListView listView;
    private NotifyBoxAdapter adapter;
    /**
     * 1-based page of the last request; it is set to 0 when page 1 comes back empty, so the next
     * footer pull asks for page 1 again.
     */
    private int page;
    private static final String TAG = NotifyBoxFrg.class.getSimpleName();
    //无内容展示
    private View noContentView;

    @Override
    public int contentView() {
        return R.layout.act_notify_box;
    }

    @Override
    public boolean titleBarVisible() {
        return true;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        initTitleBar(getString(R.string.notice_list), true);
        refreshView = (PullToRefreshView) findViewById(R.id.pull_refresh_view);
        refreshView.setOnHeaderRefreshListener(this);
        refreshView.setOnFooterRefreshListener(this);
        listView = (ListView) findViewById(R.id.notify_list);
        adapter = new NotifyBoxAdapter(mContext, getFragmentManager(), this);
        listView.setAdapter(adapter);

        noContentView = findViewById(R.id.no_content_show);
        noContentView.setVisibility(View.GONE);

        listView.setOnItemClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loads only when the adapter holds nothing, so returning to the screen keeps the current
        // list.
        if (ListUtils.size(adapter.getConditions()) < 1) {
            loadData(false);
        }
    }

    private void loadData(boolean isMore) {
        // When the login check fails, no request is made and page stays unchanged.
        if (UserSessionManager.getInstance().checkLoginNotify(mContext, true)) {
            if (isMore) {
                page++;
            } else {
                page = 1;
            }
            // The full-screen loading frame appears only for an empty list; otherwise the pull
            // indicator is the only feedback.
            boolean isShow = !(ListUtils.size(adapter.getConditions()) > 0);
            if (isShow) {
                showLoadingFrame(LOADING_FRAME_LOADING);
            }
            TimeLineRequest params = new TimeLineRequest();
            params.count = 20;
            params.type = 4;
            params.page = page;
            // Copies taken at send time so the failure callback can tell whether page still holds
            // this request's value.
            final int requestedPage = page;
            final boolean requestedMore = isMore;
            params.user_id = App.getUserInfo().user_id;
            HttpRequester.getInstance().sendJson(mContext, ApiUrls.TIME_LINE, params, TimeLineResult.class, new ResponseCallback<TimeLineResult>() {
                @Override
                public void onSuccess(TimeLineResult result) {
                    dismissLoadingFrame();
                    hideRefreshing();
                    // Branches on the current page field, not on requestedMore: page 1 replaces
                    // the list, and any other page appends to it.
                    if (page == 1) {
                        adapter.setConditions(result.statuses);
                        if (ListUtils.size(adapter.getConditions()) > 0) {
                            noContentView.setVisibility(View.GONE);
                        } else {
                            // Example: an empty first page sets page to 0; the next footer pull
                            // increments it to 1 and replaces the list instead of appending page
                            // 2.
                            page = 0;
                            noContentView.setVisibility(View.VISIBLE);
                        }
                        refreshView.setLastUpdated(DateUtils.getCurrentTime("HH:mm"));
                    } else {
                        if (adapter.getConditions() != null) {
                            adapter.getConditions().addAll(result.statuses);
                        } else {
                            adapter.setConditions(result.statuses);
                        }
                    }
                    adapter.notifyDataSetChanged();
                }

                @Override
                public void onFailure(int requestCode, Object obj) {
                    dismissLoadingFrame();
                    hideRefreshing();
                    // Rolls back only a failed load-more whose increment is still current; for
                    // example, page 2 becomes 3, the request fails, and page returns to 2 so the
                    // next pull retries 3.
                    if (requestedMore && page == requestedPage) {
                        page--;
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        v.getId();
    }


    @Override
    public void onActionAt(int position) {
        loadData(false);
    }

    @Override
    public void onAction() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        loadData(true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 4 with RESULT_OK asks the refresh view to start a header refresh; other
        // results pass straight to the superclass.
        if (requestCode == 4 && resultCode == Activity.RESULT_OK) {
            refreshView.startHeaderRefresh();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        loadData(false);
    }

    private void hideRefreshing() {
        // Both indicators are cleared because the callbacks do not track which pull started the
        // request.
        refreshView.onHeaderRefreshComplete();
        refreshView.onFooterRefreshComplete();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Logger.debug(true, TAG, "---------------->>>>>>>>>>>>>");
        try {
            // Lookup and launch failures are caught and printed, so a bad position does not end
            // the screen.
            TimeLineResult.Condition statuese = adapter.getCondition(position);
            BundleParamsBean bundle = new BundleParamsBean();
            // Passes the whole item under the key "GSON" for the details screen to read.
            bundle.addParam("GSON", statuese);
            ActivityLauncher.startActivityWithParams(mContext, NoticeDetailsFrg.class, bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
