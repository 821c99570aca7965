/*
 * Shows the circles the server returns, pages of 20, in a pull-to-refresh list, and starts a join
 * request when a row is tapped. onResume and header pulls reload page 1, and footer pulls fetch
 * the next page, all through loadCircles, whose async callback shares the page counter, the
 * adapter and refreshTime with it. The adapter reports the join outcome back through onJoined,
 * which opens CircleDetailsFrg for that circle, or through onJoinFailed, which shows a toast. The
 * title bar's left button finishes the host activity, and the right one opens FindCircleFrg.
 */
package com.torvetia.publicmodule.mycircle;

import android.app.Activity;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.torvetia.publicmodule.R;
import com.torvetia.publicmodule.module.CircleUrls;
import com.torvetia.publicmodule.module.adapter.RecommendCircleAdapter;
import com.torvetia.publicmodule.module.bean.request.GetAllCircleReq;
import com.torvetia.publicmodule.module.bean.result.RecommendCircleRes;
import com.torvetia.publicmodule.mycircle.frg.CircleDetailsFrg;

import java.util.ArrayList;

import net.torritra.utils.DateUtils;
import net.torritra.utils.DoubleClickTextView;
import net.torritra.utils.ListUtils;
import net.torritra.widget.xlistview.PullToRefreshView;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.analytics.StatReporter;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.utils.ActivityLauncher;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;

/**
 * 所有的圈子
 *
 */
public class AllCircleFrg extends BaseFrg implements AdapterView.OnItemClickListener, RecommendCircleAdapter.JoinListener, PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {
    private RecommendCircleAdapter adapter;
    private ListView listView;
    private PullToRefreshView refreshView;


    /**
     * One-based number of the page last requested; the callback reads it to choose between
     * replacing and appending rows.
     */
    private int page = 1;
    /**
     * Holds only the latest response's list; the rows built up across pages live in the adapter.
     */
    private ArrayList<RecommendCircleRes.RecommendCircleItem> circleList;

    //刷新上拉下拉时显示的时间文字，就是显示最近一次刷新的时间
    private String refreshTime;

    @Override
    public int contentView() {
        return R.layout.frg_all_circle;
    }

    @Override
    public boolean titleBarVisible() {
        return true;
    }

    @Override
    public void initView(Bundle saveInstanceState) {
        DoubleClickTextView tvTitle = (DoubleClickTextView) findViewById(R.id.tv_title);
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 19);

        initTitleBar(R.string.all_circle, R.drawable.icon_back, R.drawable.tab_search);

        listView = (ListView) findViewById(R.id.lv_all_circle);
        adapter = new RecommendCircleAdapter(mContext);
        // Join results from the adapter come back to this fragment's onJoined and onJoinFailed.
        adapter.setListener(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        refreshView = (PullToRefreshView) findViewById(R.id.ptrf_all_circle);
        refreshView.setOnHeaderRefreshListener(this);
        refreshView.setOnFooterRefreshListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so coming back from another screen reloads page 1 and drops any
        // pages loaded by the footer.
        loadCircles(false);
    }

    private void loadCircles(final boolean loadMore) {
        if (loadMore) {
            // The page number moves before the request is sent, and it moves back when a footer
            // load fails.
            page++;
        } else {
            page = 1;
        }

        // The loading frame covers only an empty list; when rows are already shown, the pull
        // header or footer shows the progress instead.
        if (adapter.getCount() == 0) {
            showLoadingFrame(LOADING_FRAME_LOADING);
        }

        GetAllCircleReq req = new GetAllCircleReq();
        req.page = page;
        req.size = 20;
        req.style = App.getUserInfo().style;
        req.user_id = App.getUserInfo().user_id;
        HttpRequester.getInstance().sendJson(mContext, CircleUrls.allCircleListUrl, req, RecommendCircleRes.class, new ResponseCallback<RecommendCircleRes>() {
            @Override
            public void onSuccess(RecommendCircleRes result) {
                dismissLoadingFrame();
                // Only page 1 stamps the time, so the label shows the last full refresh, such as
                // "14:05", and footer loads leave it unchanged.
                if (page == 1) {
                    refreshTime = DateUtils.formatNow("HH:mm");
                }

                finishRefresh();
                if (result != null) {
                    // The footer is switched on first and is switched off below only when a page
                    // after the first comes back empty.
                    refreshView.setRefreshFooterState(true);
                    circleList = result.list;

                    // Page 1 replaces the rows; an empty page 1 clears them, so circles from an
                    // earlier load don't stay on screen.
                    if (page == 1) {
                        if (ListUtils.size(circleList) > 0) {
                            adapter.setData(circleList);
                        } else {
                            adapter.getData().clear();
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        if (ListUtils.size(circleList) > 0) {
                            adapter.addData(circleList);
                        } else {
                            refreshView.setRefreshFooterState(false);
                        }
                    }

                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(int errorType, Object tag) {
                // Only footer loads roll back, and never below 1: a failed request for page 3
                // leaves page at 2, so the next footer pull asks for page 3 again.
                if (loadMore && page > 1) {
                    page--;
                }
                dismissLoadingFrame();
                finishRefresh();
            }
        });
    }

    private void finishRefresh() {
        // Runs after both success and failure, stopping the pull animation and writing the last
        // refresh time to the label.
        refreshView.stopRefresh();
        refreshView.setRefreshTime(refreshTime);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.btn_left) {
            ((Activity) mContext).finish();
        } else if (v.getId() == R.id.btn_right) {
            // The stat event is sent only when user info exists and its style is 2.
            if (App.getUserInfo() != null && App.getUserInfo().style == 2) {
                StatReporter.getInstance().checkEmpty("gP_3.9.1");
            }
            ActivityLauncher.startActivity(mContext, FindCircleFrg.class);
        }
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        loadCircles(false);
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        loadCircles(true);
    }

    @Override
    public void onJoined(int circleId) {
        BundleParamsBean paramsBean = new BundleParamsBean();
        paramsBean.addParam("circle_id", circleId);
        ActivityLauncher.startActivity(mContext, CircleDetailsFrg.class, paramsBean);
    }

    @Override
    public void onJoinFailed() {
        Toast.makeText(mContext, "加入失败", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions at or past the adapter's count are ignored, so only rows backed by data start
        // a join.
        if (position < adapter.getCount()) {
            if (App.getUserInfo() != null && App.getUserInfo().style == 2) {
                StatReporter.getInstance().checkEmpty("gP_3.9.2");
            }
            RecommendCircleRes.RecommendCircleItem item = adapter.getData().get(position);
            // The join result arrives later through onJoined or onJoinFailed.
            adapter.requestJoin(item.circle_id, true);
        }
    }
}
