/*
 * Shows student works from the server in a paged grid: pulling down reloads from page 1, and
 * pulling up appends the next page. Every load goes through loadOpus. It moves the page counter
 * before sending the request, then replaces or appends the adapter data in the callback. If a
 * load-more fails, revertPage rolls the counter back so the next pull asks for the same page
 * again. Tapping a work opens a detail screen with request code 99. Returning from the upload
 * screen (request code 1563) triggers a fresh reload.
 */
package net.torritra.wisdomtree.core.act;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;

import java.util.List;

import net.torritra.utils.DateUtils;
import net.torritra.utils.ListUtils;
import net.torritra.widget.xlistview.PullToRefreshView;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.adapter.OpusGridAdapter;
import net.torritra.wisdomtree.core.analytics.StatReporter;
import net.torritra.wisdomtree.core.base.BaseFragAct;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.sensorsanalytics.SCHelperUtil;
import net.torritra.wisdomtree.core.utils.ActivityLauncher;
import net.torritra.wisdomtree.core.utils.UserSessionManager;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.SchoolStudentOpusRequest;
import net.torritra.wisdomtree.net.bean.SchoolStudentOpusResult;

public class SchoolStudentAct extends BaseFragAct implements AdapterView.OnItemClickListener, PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {
    private PullToRefreshView refreshView;
    private GridView gridView;
    private OpusGridAdapter adapter;
    private FrameLayout emptyView;
    /**
     * Page number sent with the next request, starting at 1. It is changed before the request is
     * sent and decremented again if a load-more fails.
     */
    private int page;
    /**
     * Grid position of the most recently tapped work. onActivityResult reads it for request 99,
     * and only the latest tap is kept.
     */
    private int clickedPosition;

    @Override
    public int contentView() {
        return R.layout.act_school_student;
    }

    @Override
    public boolean titleBarVisible() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The add button on the right of the title bar is created only when getCacheSize returns
        // 2; any other value gives a back button only.
        if (App.getCacheSize() == 2) {
            initTitleBar(R.string.school_student, R.drawable.icon_back, R.drawable.icon_add);
        } else {
            initTitleBar(R.string.school_student, R.drawable.icon_back);
        }

        initViews();
        // The load event uses a different event name for getCacheSize values 2 and 1; any other
        // value reports nothing.
        if (App.getCacheSize() == 2) {
            StatReporter.getInstance().reportEvent("YouErYuan-YouErZuoPin-YouErZuoPin-P", "load");
        } else if (App.getCacheSize() == 1) {
            StatReporter.getInstance().reportEvent("YouEryuan_YouErZuoPin_YouErZuoPin_P", "load");
        }
        SCHelperUtil.getInstance().track_app_browse(mContext,"幼儿作品","","","","");
    }

    private void initViews() {
        emptyView = (FrameLayout) findViewById(R.id.no_content_show);
        refreshView = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view);
        refreshView.setOnHeaderRefreshListener(this);
        refreshView.setOnFooterRefreshListener(this);
        gridView = (GridView) findViewById(R.id.school_student_list);
        gridView.setOnItemClickListener(this);
        adapter = new OpusGridAdapter(this, R.layout.item_school_student_opus);
        gridView.setAdapter(adapter);
        // The first load runs only after the adapter is attached, because the callback writes into
        // it.
        loadOpus(false);
    }

    private void loadOpus(final boolean isLoadMore) {
        // When checkLogin returns false, nothing happens: page is unchanged and the refresh
        // indicators are not completed here.
        if (UserSessionManager.getInstance().checkLogin(mContext)) {
            // Example: after two pages page is 2, so a pull-up sets it to 3 and sends request.page
            // 3; if that fails, revertPage sets it back to 2.
            if (isLoadMore) {
                page = page + 1;
            } else {
                page = 1;
            }

            // The full loading frame is shown only while the grid is empty; later loads rely on
            // the pull indicators instead.
            if (adapter.getCount() == 0) {
                showLoadingFrame(LOADING_FRAME_LOADING);
            }

            SchoolStudentOpusRequest request = new SchoolStudentOpusRequest();
            // Page size of 20, which is also the upper bound checked for load-more results below.
            request.count = 20;
            request.page = page;
            request.school_id = App.getUserInfo().school_id;
            request.user_id = App.getUserInfo().user_id;
            HttpRequester.getInstance().sendJson(this,
                    ApiUrls.SCHOOL_STUDENT_OPUS, request, SchoolStudentOpusResult.class, new ResponseCallback<SchoolStudentOpusResult>() {
                        @Override
                        public void onSuccess(SchoolStudentOpusResult response) {
                            dismissLoadingFrame();
                            // A null response or a non-empty error counts as a failure: a
                            // load-more page is reverted, both indicators stop and the empty view
                            // is shown.
                            if (response == null || !TextUtils.isEmpty(response.error)) {
                                revertPage(isLoadMore);
                                finishRefreshing();
                                emptyView.setVisibility(View.VISIBLE);
                                return;
                            }


                            emptyView.setVisibility(View.VISIBLE);
                            List<SchoolStudentOpusResult.Opus> opuses = response.works;
                            // On the first page the data is replaced and the update time is
                            // stamped; an empty first page shows the empty view but leaves the
                            // earlier adapter data in place.
                            if (page == 1) {//刷新
                                refreshView.setLastUpdated(DateUtils.formatCurrentTime("HH:mm"));

                                if (ListUtils.size(opuses) > 0) {
                                    emptyView.setVisibility(View.GONE);
                                    adapter.setData(opuses);
                                } else {
                                    emptyView.setVisibility(View.VISIBLE);
                                }
                            } else {//加载更多
                                // A load-more with 1 to 20 items appends them; an empty result or
                                // one with more than 20 undoes the page increment.
                                if (ListUtils.size(opuses) > 0 && ListUtils.size(opuses) <= 20) {
                                    emptyView.setVisibility(View.GONE);
                                    adapter.addData(opuses);
                                } else {
                                    emptyView.setVisibility(View.GONE);
                                    revertPage(isLoadMore);
                                }
                            }

                            adapter.notifyDataSetChanged();
                            // Both indicators are completed because the same callback serves
                            // pull-down and pull-up loads.
                            finishRefreshing();
                        }

                        @Override
                        public void onFailure(int errorType, Object responseObj) {
                            // On failure only the counter and indicators are reset; the grid and
                            // empty view keep their state.
                            revertPage(isLoadMore);
                            finishRefreshing();
                            dismissLoadingFrame();
                        }
                    });
        }
    }

    /**
     * Only load-more increments are undone; a refresh leaves page at 1.
     */
    private void revertPage(boolean isLoadMore) {
        if (isLoadMore) {
            page = page - 1;
        }
    }

    private void finishRefreshing() {
        refreshView.onHeaderRefreshComplete();
        refreshView.onFooterRefreshComplete();
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        loadOpus(true);
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        loadOpus(false);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
        final SchoolStudentOpusResult.Opus opus = adapter.getOpus(position);
        // If getOpus returns null, the tap does nothing: no screen opens and no event is reported.
        if (opus != null) {
            clickedPosition = position;
            BundleParamsBean paramsBean = new BundleParamsBean();
            paramsBean.addParam("web_url", opus.url)
                    .addParam("user_id", opus.user_id)
                    .addParam("opus_id", opus.id);
            // Request code 99 is matched in onActivityResult to drop the item when the detail
            // screen returns RESULT_OK.
            ActivityLauncher.startActivityForResultWithParams(SchoolStudentAct.this, StudentOpusDetailAct.class, paramsBean, 99);
            if (App.getCacheSize() == 2) {
                StatReporter.getInstance().reportEvent("YouErYuan-YouErZuoPin-YouErZuoPin-ZPXiang", "click");
            } else if (App.getCacheSize() == 1) {
                StatReporter.getInstance().reportEvent("YouEryuan_YouErZuoPin_YouErZuoPin_ZPJ", "click");
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.btn_right) {//跳转到上传作品
            Intent intent = new Intent(mContext, UploadStudentOpusAct.class);
            // Request code 1563 makes onActivityResult reload from page 1 on return; the click
            // event is reported only when getCacheSize is 2.
            startActivityForResult(intent, 1563);
            if (App.getCacheSize() == 2) {
                StatReporter.getInstance().reportEvent("YouErYuan-YouErZuoPin-YouErZuoPin-ShangChuan", "click");
            }
        } else if (id == R.id.btn_left) {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1563) {
            // Returning from upload reloads from page 1 whatever the result code.
            loadOpus(false);
        } else if (requestCode == 99 && resultCode == RESULT_OK) {
            // The tapped item is removed locally without refetching, and page is not adjusted.
            adapter.removeItem(clickedPosition);
        }
    }
}
