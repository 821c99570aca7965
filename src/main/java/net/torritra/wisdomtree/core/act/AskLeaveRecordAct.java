/*
 * Shows a paged list of the current user's leave requests, with pull-to-refresh at the top and
 * load-more at the bottom. Both gestures go through loadData, which shares the page counter.
 * loadData increments page before each request and resets it to 1 on refresh. rollbackPage undoes
 * the increment when a load-more returns nothing or fails. Replies with curPage 1 replace the list
 * and later pages append. An empty-state view in a list header is shown while the adapter is
 * empty. The right title button opens one of two apply screens by client type, and a row tap opens
 * its detail.
 */
package net.torritra.wisdomtree.core.act;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;

import net.torritra.utils.DateUtils;
import net.torritra.utils.ListUtils;
import net.torritra.widget.xlistview.PullToRefreshView;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.adapter.LeaveListAdapter;
import net.torritra.wisdomtree.core.base.BaseFragAct;
import net.torritra.wisdomtree.core.bean.LeaveListResult;
import net.torritra.wisdomtree.core.net.manager.LeaveNetManager;
import net.torritra.wisdomtree.core.sensorsanalytics.SCHelperUtil;

/**
 * @FileName: AskLeaveRecordAct.java
 * @Desc: 请假申请状态记录页面
 */
public class AskLeaveRecordAct extends BaseFragAct implements AdapterView.OnItemClickListener,
        PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {

    @Override
    public int contentView() {
        return R.layout.activity_ask_leave_record;
    }

    @Override
    public boolean titleBarVisible() {
        return true;
    }

    private PullToRefreshView refreshView;
    private ListView listView;
    private View emptyView;
    private LeaveListAdapter adapter;
    /**
     * Number of the page last requested; it is moved before the reply arrives and rolled back on
     * failure.
     */
    private int page = 1;
    private LeaveNetManager manager;
    /**
     * HH:mm of the last full refresh, shown by the header when a refresh finishes.
     */
    protected String refreshTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitleBar(getResources().getString(R.string.ask_leave_record), R.drawable.icon_back,
                getResources().getString(R.string.ask_leave));
        initViews();
        initAdapter();
    }

    /**
     * 初始化UI界面
     */
    private void initViews() {
        refreshView = findViewById(R.id.leave_record_refresh);
        listView = findViewById(R.id.leave_record_list);
        refreshView.setOnHeaderRefreshListener(this);
        refreshView.setOnFooterRefreshListener(this);
        listView.setOnItemClickListener(this);
        // The empty view lives in a list header so it scrolls with the list. It must exist before
        // updateEmptyView runs.
        addHeaderView();
    }

    /**
     * 添加头布局
     */
    private void addHeaderView() {
        LinearLayout headerLayout = new LinearLayout(this);
        headerLayout.setOrientation(LinearLayout.VERTICAL);
        // A view added as a ListView header needs AbsListView layout params.
        headerLayout.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        emptyView = View.inflate(this, R.layout.leave_no_content, null);
        headerLayout.addView(emptyView);
        // The header is added here, before initAdapter calls setAdapter.
        listView.addHeaderView(headerLayout);
    }

    /**
     * 初始化适配器
     */
    private void initAdapter() {
        manager = new LeaveNetManager(this);
        adapter = new LeaveListAdapter(this, R.layout.item_leave_record);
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
        // A load-more from page 1 asks for page 2. A refresh increments too but is reset to 1 just
        // below.
        page += 1;
        if (!isLoadMore) {
            refreshTime = DateUtils.formatNow("HH:mm");
            page = 1;
        }
        int userId;
        // Client type 1 queries by child_id; any other type queries by user_id.
        if (App.getClientType() == 1) {
            userId = App.getCurrentUser().child_id;
        } else {
            userId = App.getCurrentUser().user_id;
        }
        manager.getChildLeaveList(App.getClientType(), page, userId, new LeaveNetManager.LeaveCallback<LeaveListResult>() {
            @Override
            public void onSuccess(LeaveListResult result) {
                if (result != null && result.data != null) {
                    if (ListUtils.size(result.data.items) > 0) {
                        int curPage = result.data.curPage;
                        ArrayList<LeaveListResult.ItemsBean> list = result.data.items;
                        // The server's curPage, not the local page, decides whether to replace or
                        // append.
                        if (curPage == 1) {
                            adapter.setItems(list);
                        } else {
                            adapter.addItems(list);
                        }
                    } else {
                        // An empty refresh clears the list. An empty load-more keeps the rows and
                        // steps page back, so from page 2 it returns to 1 and the next pull asks
                        // for page 2 again.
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
                // On error all three steps still run, so the spinners stop, the empty view updates
                // and the page rolls back.
                finishRefresh();
                updateEmptyView();
                rollbackPage(isLoadMore);
            }
        });

    }

    /**
     * Both indicators are stopped because either gesture may have started the load.
     */
    public void finishRefresh() {
        refreshView.finishFooterRefresh();
        refreshView.finishHeaderRefresh(refreshTime);
    }

    private void rollbackPage(boolean isLoadMore) {
        if (isLoadMore) {
            page--;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_right_btn) {
            // Client type 1 opens AskLeaveGeApplyAct; every other type opens AskLeaveTeApplyAct.
            if (App.getClientType() == 1) {
                AskLeaveGeApplyAct.start(this);
            } else {
                AskLeaveTeApplyAct.start(this);
            }

            SCHelperUtil.getInstance().track_click(mContext, SCHelperUtil.SensorsEventType.element_click.toString(),
                    "请假", "请假记录");
        } else if (id == R.id.btn_left) {
            finish();
        }
    }

    /**
     * 更新空布局
     */
    private void updateEmptyView() {
        // The empty view shows only at zero items, and the list background switches with it.
        if (adapter.getCount() > 0) {
            emptyView.setVisibility(View.GONE);
            listView.setBackgroundColor(Color.WHITE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            listView.setBackgroundColor(getResources().getColor(R.color.color_f5f5f5));
        }
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, AskLeaveRecordAct.class);
        context.startActivity(intent);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent delivered to this running screen starts a header refresh so the list can be
        // reloaded.
        refreshView.startHeaderRefresh();
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        loadData(false);
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        loadData(true);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position counts header rows. With one header, position 1 maps to index 0, and the header
        // itself gives -1 and is ignored.
        int index = position - listView.getHeaderViewsCount();
        if (index < 0 || index >= adapter.getCount()) {
            return;
        }
        LeaveListResult.ItemsBean bean = adapter.getItem(index);
        AskLeaveDetailAct.startForResult(this, 1011, bean.id, bean.userType);
    }

}
