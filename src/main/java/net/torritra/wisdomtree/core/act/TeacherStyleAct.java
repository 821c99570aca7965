/*
 * Lists the school's teachers in a grid with pull-down refresh and pull-up paging, and opens a
 * teacher's page in WebViewDetailAct on tap. onCreate and both pull gestures go through
 * loadTeachers, which keeps the page counter in the shared page field. A refresh resets it to 1; a
 * load-more increments it first, and rollbackPage undoes that when the request fails or returns
 * nothing usable. Page 1 results replace the adapter data, and later pages are appended to it.
 * finishRefresh stops both pull indicators after every response.
 */
package net.torritra.wisdomtree.core.act;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import java.util.List;

import net.torritra.utils.DateUtils;
import net.torritra.utils.ListUtils;
import net.torritra.widget.xlistview.PullToRefreshView;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.adapter.TeacherStyleAdapter;
import net.torritra.wisdomtree.core.analytics.StatReporter;
import net.torritra.wisdomtree.core.base.BaseFragAct;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.sensorsanalytics.SCHelperUtil;
import net.torritra.wisdomtree.core.utils.ActivityLauncher;
import net.torritra.wisdomtree.core.utils.UserSessionManager;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.TeacherStyleRequest;
import net.torritra.wisdomtree.net.bean.TeacherStyleResult;

public class TeacherStyleAct extends BaseFragAct implements AdapterView.OnItemClickListener, PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnHeaderRefreshListener {

    private PullToRefreshView refreshView;
    private GridView gridView;
    private TeacherStyleAdapter adapter;
    private View noContentView;
    /**
     * Number of the last page requested; it starts at 1 and is adjusted before each request.
     */
    private int page = 1;

    @Override
    public int contentView() {
        return R.layout.act_teacher_style;
    }

    @Override
    public boolean titleBarVisible() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitleBar(R.string.school_teacher, true);
        initViews();
        loadTeachers(false);

        /**
         * 发送神策埋点
         */
        if (App.getCacheSize() == 1) {
            StatReporter.getInstance().reportEvent("YouEryuan_JiaoShiFengCai_JiaoShiFengCai_P", "load");
        }
        SCHelperUtil.getInstance().track_app_browse(mContext, "教师风采", "", "", "", "");
    }

    private void initViews() {
        noContentView = findViewById(R.id.no_content_show);
        refreshView = (PullToRefreshView) findViewById(R.id.teacher_style_pull_refresh);
        gridView = (GridView) findViewById(R.id.teacher_style_gv);
        adapter = new TeacherStyleAdapter(this);
        gridView.setAdapter(adapter);
        refreshView.setOnHeaderRefreshListener(this);
        refreshView.setOnFooterRefreshListener(this);
        gridView.setOnItemClickListener(this);
    }

    private void loadTeachers(boolean isLoadMore) {
        if (!UserSessionManager.getInstance().checkLogin(mContext)) {
            return;
        }
        if (isLoadMore) {
            // The page is advanced before the request, so a failed load-more must be rolled back
            // or the next pull-up would skip a page.
            page++;
        } else {
            page = 1;
        }
        // The full loading frame is shown only when the grid is empty; with data already shown,
        // the pull indicator alone signals progress.
        if (0 == adapter.getCount()) {
            showLoadingFrame(LOADING_FRAME_LOADING);
        }
        TeacherStyleRequest request = new TeacherStyleRequest();
        // 20 items per page; the append check below uses the same limit.
        request.count = 20;
        request.page = page;
        request.school_id = App.getUserInfo().school_id;
        request.user_id = App.getUserInfo().user_id;
        HttpRequester.getInstance().sendJson(this, ApiUrls.TEACHER_STYLE_LIST, request, TeacherStyleResult.class, new ResponseCallback<TeacherStyleResult>() {
            @Override
            public void onSuccess(TeacherStyleResult result) {
                dismissLoadingFrame();
                List<TeacherStyleResult.Teacher> data = result.teachers;
                // A page 1 response replaces the whole list and shows the empty view when it holds
                // fewer than one teacher.
                if (page == 1) {
                    refreshView.completeRefreshWithTime(DateUtils.formatNow("HH:mm"));
                    if (ListUtils.size(data) < 1) {
                        noContentView.setVisibility(View.VISIBLE);
                    } else {
                        noContentView.setVisibility(View.GONE);
                    }
                    adapter.setData(data);
                } else {
                    // Only 1 to 20 new teachers are appended; an empty page, or one larger than
                    // 20, is discarded and the page is rolled back. For example, with page 2
                    // shown, a pull-up asks for page 3. If that returns 0 items, page goes back to
                    // 2, so the next pull-up asks for page 3 again.
                    if (ListUtils.size(data) > 0 && ListUtils.size(data) <= 20) {
                        List<TeacherStyleResult.Teacher> list = adapter.getData();
                        list.addAll(data);
                        adapter.setData(list);
                    } else {
                        rollbackPage(isLoadMore);
                    }
                }
                // Runs for every branch, including the rollback case where the data did not
                // change.
                adapter.notifyDataSetChanged();
                finishRefresh();
            }

            @Override
            public void onFailure(int errorCode, Object error) {
                dismissLoadingFrame();
                // A refresh keeps page at 1 on failure; only a load-more is stepped back.
                rollbackPage(isLoadMore);
                finishRefresh();
            }
        });
    }

    /**
     * Only load-more requests advanced page, so a refresh is never rolled back.
     */
    private void rollbackPage(boolean isLoadMore) {
        if (isLoadMore) {
            page--;
        }
    }

    /**
     * Both indicators are completed because the response does not track which gesture started the
     * load.
     */
    private void finishRefresh() {
        refreshView.completeHeaderRefresh();
        refreshView.completeFooterRefresh();
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        loadTeachers(false);
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        loadTeachers(true);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        TeacherStyleResult.Teacher item = adapter.getTeacherAt(position);
        if (App.getCacheSize() == 1) {
            StatReporter.getInstance().reportEvent("YouEryuan_JiaoShiFengCai_JiaoShiFengCai_TX", "click");
        }
        // A null item for the tapped position is ignored.
        if (item != null) {
            if (App.getCacheSize() == 1) {
                StatReporter.getInstance().reportEvent("YouEryuan_JiaoShiFengCai_JiaoShiFengCai_TX", "click");
            }
            /**
             * 发送神策埋点
             */
            SCHelperUtil.getInstance().track_app_browse(mContext, item.name + "的信息", "", "", "", "");
            BundleParamsBean paramsBean = new BundleParamsBean();
            // The teacher's url and name become the page address and title of the detail screen.
            paramsBean.addParam("web_url", item.url);
            paramsBean.addParam("web_title", item.name);
            ActivityLauncher.startActivityWithParams(this, WebViewDetailAct.class, paramsBean);
        }
    }
}
