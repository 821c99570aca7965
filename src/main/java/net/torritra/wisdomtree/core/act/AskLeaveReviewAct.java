/*
 * Serves two list modes chosen by KEY_PAGE_TYPE: 1 for leave review and 2 for leave taken on a
 * chosen day. readIntent fills the mode, leaver type, class id and day before the title and the
 * first load depend on them. Paging follows the same pattern as the record list: page is
 * incremented per request, reset on refresh and rolled back when a load-more fails or is empty.
 * The class id sent depends on the leaver type and client type. A tapped row's index is remembered
 * so the detail screen's result can update that row in place without reloading.
 */
package net.torritra.wisdomtree.core.act;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;

import net.torritra.utils.DateUtils;
import net.torritra.utils.DateUtils2;
import net.torritra.utils.ListUtils;
import net.torritra.widget.xlistview.PullToRefreshView;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.adapter.LeaveListAdapter;
import net.torritra.wisdomtree.core.base.BaseFragAct;
import net.torritra.wisdomtree.core.bean.LeaveListResult;
import net.torritra.wisdomtree.core.net.manager.LeaveNetManager;

/**
 * @FileName: AskLeaveReviewAct.java
 * @Desc: 请假审核列表/今日请假列表 共用页面
 */
public class AskLeaveReviewAct extends BaseFragAct implements AdapterView.OnItemClickListener,
        PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {

    @Override
    public int contentView() {
        return R.layout.activity_ask_leave_review;
    }

    @Override
    public boolean titleBarVisible() {
        return true;
    }

    private PullToRefreshView refreshView;
    private ListView listView;
    private View emptyView;
    private LeaveListAdapter adapter;
    private int page = 1;
    private int pageType; // 1:请假审核页面 2:今日请假页面
    /**
     * Forwarded with every request and used to choose the class id; it defaults to 1.
     */
    private int leaverType;
    /**
     * Class id from the extras, defaulting to 0. It is used only when leaverType is 1 and the
     * client type is 3.
     */
    private int classId;
    /**
     * Day for mode 2. readIntent replaces a missing or empty value with today.
     */
    private String chooseDay = "";
    private LeaveNetManager manager;
    /**
     * Adapter index of the last tapped row, reused in onActivityResult.
     */
    private int clickedPosition;
    protected String refreshTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run first because both the title and the request depend on pageType and chooseDay.
        readIntent();
        // Any pageType other than 1 or 2 sets no title, and loadData then sends no request either.
        if (pageType == 1) {
            initTitleBar(getResources().getString(R.string.ask_leave_review), true);
        } else if (pageType == 2) {
            initTitleBar(getResources().getString(R.string.ask_leave_today),
                    formatDate(chooseDay), true, "");
        }
        initViews();
        initAdapter();
    }

    private void readIntent() {
        Intent intent = getIntent();
        // Without an intent the fields keep their initial values: pageType 0 and chooseDay "".
        if (intent != null) {
            pageType = intent.getIntExtra("KEY_PAGE_TYPE", 1);
            leaverType = intent.getIntExtra("KEY_LEAVER_TYPE", 1);
            classId = intent.getIntExtra("KEY_CLASS_ID", 0);
            // getStringExtra gives null when the extra is absent, and isEmpty covers both null and
            // the "" passed by start.
            chooseDay = intent.getStringExtra("KEY_CHOOSE_DAY");
            if (TextUtils.isEmpty(chooseDay)) {
                chooseDay = DateUtils2.formatDate(System.currentTimeMillis());
            }
        }
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        refreshView = findViewById(R.id.leave_review_refresh);
        listView = findViewById(R.id.leave_review_list);
        refreshView.setOnHeaderRefreshListener(this);
        refreshView.setOnFooterRefreshListener(this);
        listView.setOnItemClickListener(this);
        addHeaderView();
    }

    /**
     * 添加头布局
     */
    private void addHeaderView() {
        LinearLayout headerLayout = new LinearLayout(this);
        headerLayout.setOrientation(LinearLayout.VERTICAL);
        headerLayout.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        emptyView = View.inflate(this, R.layout.leave_no_content, null);
        headerLayout.addView(emptyView);
        listView.addHeaderView(headerLayout);
    }

    /**
     * 初始化适配器
     */
    private void initAdapter() {
        manager = new LeaveNetManager(this);
        // The adapter also receives pageType.
        adapter = new LeaveListAdapter(this, R.layout.item_leave_review, pageType);
        listView.setAdapter(adapter);
        loadData(false);
    }

    /**
     * 加载数据
     */
    private void loadData(final boolean isLoadMore) {
        if (manager == null) {
            return;
        }
        // From page 1, a load-more asks for page 2; a refresh is reset to 1 below.
        page += 1;
        if (!isLoadMore) {
            refreshTime = DateUtils.formatNow("HH:mm");
            page = 1;
        }
        LeaveNetManager.LeaveCallback<LeaveListResult> callback = new LeaveNetManager.LeaveCallback<LeaveListResult>() {
            @Override
            public void onSuccess(LeaveListResult result) {
                if (result != null && result.data != null) {
                    if (ListUtils.size(result.data.items) > 0) {
                        int curPage = result.data.curPage;
                        ArrayList<LeaveListResult.ItemsBean> list = result.data.items;
                        if (curPage == 1) {
                            adapter.setItems(list);
                        } else {
                            adapter.addItems(list);
                        }
                    } else {
                        // An empty refresh clears the list; an empty load-more keeps the rows and
                        // rolls the page back.
                        if (!isLoadMore) {
                            adapter.setItems(new ArrayList<LeaveListResult.ItemsBean>());
                        }
                        rollbackPage(isLoadMore);
                    }
                } else {
                    rollbackPage(isLoadMore);
                }
                updateEmptyView();
                finishRefresh();
            }

            @Override
            public void onError(int code, Object data) {
                finishRefresh();
                updateEmptyView();
                rollbackPage(isLoadMore);
            }
        };
        // With client type 3, leaverType 2 sends 0 and leaverType 1 sends the extra classId, which
        // is 0 when started via start or startWithDay. Every other case sends the user's own
        // class_id.
        int qClassId = App.getUserInfo().class_id;
        if (leaverType == 2 && App.getClientType() == 3) {
            qClassId = 0;
        } else if (leaverType == 1 && App.getClientType() == 3) {
            qClassId = classId;
        }
        // Mode 1 queries by class only; mode 2 also passes chooseDay.
        if (pageType == 1) { // 请假审核
            manager.getLeaveList(leaverType, qClassId, page, callback);
        } else if (pageType == 2) { // 今日请假
            manager.getLeaveListByDate(leaverType, chooseDay, page, qClassId, callback);
        }
    }

    public void finishRefresh() {
        refreshView.finishFooterRefresh();
        refreshView.finishHeaderRefresh(refreshTime);
    }

    private void rollbackPage(boolean isLoadMore) {
        if (isLoadMore) {
            page--;
        }
    }

    /**
     * 更新列表/头布局
     */
    private void updateEmptyView() {
        if (adapter.getCount() > 0) {
            emptyView.setVisibility(View.GONE);
            listView.setBackgroundColor(Color.WHITE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            listView.setBackgroundColor(getResources().getColor(R.color.color_f5f5f5));
        }
    }

    /**
     * 格式化时间
     */
    private String formatDate(String dateTime) {
        // Replaces every "-" with "/", so "a-b-c" becomes "a/b/c".
        return dateTime.replaceAll("-", "/");
    }

    /**
     * 启动方法1
     */
    public static void start(Context context, int pageType, int leaverType) {
        // Passes class 0 and an empty day, so readIntent falls back to today.
        startWithClassAndDay(context, pageType, leaverType, 0, "");
    }

    /**
     * 启动方法2
     */
    public static void startWithDay(Context context, int pageType, int leaverType, String chooseDay) {
        startWithClassAndDay(context, pageType, leaverType, 0, chooseDay);
    }

    /**
     * 启动方法3
     */
    public static void startWithClassAndDay(Context context, int pageType, int leaverType, int classId, String chooseDay) {
        Intent intent = new Intent(context, AskLeaveReviewAct.class);
        intent.putExtra("KEY_PAGE_TYPE", pageType);
        intent.putExtra("KEY_LEAVER_TYPE", leaverType);
        intent.putExtra("KEY_CLASS_ID", classId);
        intent.putExtra("KEY_CHOOSE_DAY", chooseDay);
        context.startActivity(intent);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The index is stored before the range check, but the detail screen opens only for an
        // index inside the adapter.
        clickedPosition = position - listView.getHeaderViewsCount();
        if (clickedPosition < 0 || clickedPosition >= adapter.getCount()) {
            return;
        }
        LeaveListResult.ItemsBean bean = adapter.getItem(clickedPosition);
        AskLeaveDetailAct.startForResult(this, 1011, bean.id, bean.userType);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or otherwise non-OK results leave the list unchanged.
        if (resultCode != RESULT_OK) { // 不是正常结果关闭
            return;
        }
        switch (requestCode) {
            case 1011: // 请假审核
                if (data == null) {
                    return;
                }
                // The result carries the leave id and its new status; they default to 0 and 1 when
                // absent.
                int leaveId = data.getIntExtra("KEY_RESULT_ID", 0);
                int leaveStatus = data.getIntExtra("KEY_RESULT_STATUS", 1);
                LeaveListResult.ItemsBean bean = adapter.getItem(clickedPosition);
                // If the list was reloaded while the detail screen was open, the index may point
                // at another row, so the bean is looked up by id.
                if (bean == null || bean.id != leaveId) { // 防止数据源改变条目发生变化
                    bean = adapter.findById(leaveId);
                }
                if (bean != null) {
                    // Only statuses 2 and 3 get a new label. Other statuses keep the old label,
                    // though leaveStatus is still updated.
                    if (leaveStatus == 2) {
                        bean.leaveStatusName = getResources().getString(R.string.already_aggree);
                    } else if (leaveStatus == 3) {
                        bean.leaveStatusName = getResources().getString(R.string.already_refuse);
                    }
                    bean.leaveStatus = leaveStatus;
                    // Redraws the rows so the changed status shows without a new request.
                    adapter.notifyDataSetChanged();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        loadData(false);
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        loadData(true);
    }

}
