/*
 * Displays one category's child categories in a grid with pull-to-refresh at both ends. The parent
 * id comes from the "cat_id" argument, and loadList asks for pages of 20 for the current user. A
 * header pull restarts at page 1 and replaces the grid, while a footer pull asks for the next page
 * and appends it. Tapping a cell opens LearnInfoAVFrg with the chosen CategoryBean and reports the
 * click with that category's id.
 */
package net.torritra.wisdomtree.core.frg;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import java.util.ArrayList;

import net.torritra.utils.DateUtils;
import net.torritra.widget.xlistview.PullToRefreshView;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.adapter.CategoryGridAdapter;
import net.torritra.wisdomtree.core.analytics.StatReporter;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.utils.ActivityLauncher;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.CategoryBean;
import net.torritra.wisdomtree.net.bean.LearningCategoryRequest;
import net.torritra.wisdomtree.net.bean.LearningCategoryResult;

public class BabyListeningMainFrg extends BaseFrg implements AdapterView.OnItemClickListener, PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {

    private GridView gridView;
    private PullToRefreshView pullRefreshView;
    private CategoryGridAdapter adapter;
    /**
     * Last page requested; 1 means the grid holds only the first page.
     */
    private int pageNo = 1;
    /**
     * Time of the last successful first-page load, formatted HH:mm and handed to the pull view by
     * finishRefresh.
     */
    private String refreshTime;

    private int catId;

    @Override
    public int contentView() {
        return R.layout.frg_baby_listening_main;
    }

    @Override
    public boolean titleBarVisible() {
        return false;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        pullRefreshView = (PullToRefreshView) findViewById(R.id.pv_contribution_pull_refresh_view);
        pullRefreshView.setOnHeaderRefreshListener(this);
        pullRefreshView.setOnFooterRefreshListener(this);

        BundleParamsBean bundle = BundleParamsBean.getParamsBean(getArguments());
        catId = bundle.getIntParam("cat_id");

        adapter = new CategoryGridAdapter(mContext);

        gridView = (GridView) findViewById(R.id.gv_list);
        // A transparent selector hides the default highlight on pressed cells.
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
        // Only this first load covers the screen with the loading frame; the pull listeners below
        // pass false.
        loadList(true, true);
    }


    private void loadList(final boolean isHeaderRefresh, boolean showFrame) {

        // Example: with pageNo at 3, a header pull sets it to 1 and a footer pull sets it to 4.
        if (isHeaderRefresh) {
            pageNo = 1;
        } else {
            // The page is advanced before the request and rolled back if it fails, so a failed
            // footer load retries that page next time.
            pageNo++;
        }
        if (showFrame) {
            showLoadingFrame(LOADING_FRAME_LOADING);
        }

        LearningCategoryRequest request = new LearningCategoryRequest();
        request.user_id = App.getUserInfo().user_id;
        request.page = pageNo;
        request.parent_id = catId;
        request.size = 20;
        HttpRequester.getInstance().sendJson(mContext, ApiUrls.LEARNING_CATEGORY, request, LearningCategoryResult.class, new ResponseCallback<LearningCategoryResult>() {

            @Override
            public void requestSucceed(LearningCategoryResult result) {
                dismissLoadingFrame();
                finishRefresh();

                // Only a first-page success updates the refresh time, so footer loads keep showing
                // the time of the last full reload.
                if (pageNo == 1) {
                    refreshTime = DateUtils.getCurrentTime("HH:mm");
                }
                if (pageNo == 1) {
                    adapter.setList((ArrayList) result.result);
                } else {
                    ArrayList<CategoryBean> list = adapter.getList();
                    // Appending needs an existing list; when the adapter's list is null or empty,
                    // the page becomes the whole list instead.
                    if (list != null && list.size() > 0) {
                        list.addAll(result.result);
                    } else {
                        adapter.setList((ArrayList) result.result);
                    }
                }
                // Both branches change the adapter's data, so the grid is redrawn once here.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void requestFailed(int state, Object errorObj) {
                // isHeaderRefresh is final so this callback can read it; header loads have nothing
                // to roll back because they always use page 1.
                if (!isHeaderRefresh) {
                    pageNo--;
                }
                dismissLoadingFrame();
                finishRefresh();
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        CategoryBean bean = (CategoryBean) adapter.getItem(position);
        BundleParamsBean paramsBean = new BundleParamsBean();
        paramsBean.addParam("jsonStr", bean);
        ActivityLauncher.startActivityWithParams(mContext, LearnInfoAVFrg.class, paramsBean);
        // The category id is turned into a string by prefixing an empty string, e.g. 42 is sent as
        // "42".
        StatReporter.getInstance().reportRealTime("JZ_ChengZhang_BBTT_ZhuanJi", "click", "" + bean.cat_id);
    }


    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        loadList(false, false);
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        loadList(true, false);
    }

    /**
     * Called from both callbacks so the pull view leaves its refreshing state whether the request
     * succeeded or failed.
     */
    private void finishRefresh() {
        pullRefreshView.stopRefresh();
        pullRefreshView.setRefreshTime(refreshTime);
    }
}
