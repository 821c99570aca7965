/*
 * Shows the user's followed items in a paged pull-to-refresh list. A header pull reloads page 1
 * and replaces the rows, while a footer pull requests the next page and appends it; an empty or
 * failed load-more steps the page number back. Clicking a row remembers that item and its list
 * index, then opens ZhsNumberAct. A local broadcast receiver, registered after the adapter exists
 * and unregistered in onDestroy, uses that remembered item to remove or reinsert the row when its
 * follow state changes.
 */
package net.torritra.wisdomtree.core.act;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import net.torritra.utils.DateUtils;
import net.torritra.utils.ListUtils;
import net.torritra.widget.xlistview.PullToRefreshView;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.adapter.AttentionAdapter;
import net.torritra.wisdomtree.core.base.BaseFragAct;
import net.torritra.wisdomtree.core.bean.AttentionRequest;
import net.torritra.wisdomtree.core.bean.AttentionResult;
import net.torritra.wisdomtree.core.net.manager.AttentionNetManager;
import net.torritra.wisdomtree.core.utils.UserSessionManager;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;

public class AttentionActivity extends BaseFragAct implements AdapterView.OnItemClickListener,
        PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {

    private PullToRefreshView refreshView;
    private ListView listView;

    private AttentionAdapter adapter;
    /**
     * This is the list handed to the adapter. A refresh swaps in the response list, and load-more
     * appends into it.
     */
    private ArrayList<AttentionResult.ItemInfo> items;

    /**
     * The last page requested; loadAttentions moves it before each request and revertPage undoes a
     * failed or empty load-more.
     */
    private int curPage = 1;
    private String lastRefreshTime;
    private View emptyView;

    /**
     * The last clicked item, carrying its index in indexInList, so the receiver can find its slot
     * after the user comes back.
     */
    private AttentionResult.ItemInfo selectedItem;

    private AttentionNetManager.AttentionStatReceiver statReceiver;

    @Override
    public int contentView() {
        return R.layout.activity_attentionctivity;
    }

    @Override
    public boolean titleBarVisible() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initTitleBar(R.string.my_attention, true);
        initViews();
        initAdapter();
    }

    public void initViews() {
        FrameLayout attenParent = (FrameLayout) findViewById(R.id.atten_list_container);
        refreshView = (PullToRefreshView) findViewById(R.id.attention_pull_view);
        listView = (ListView) findViewById(R.id.attention_list);

        refreshView.setOnHeaderRefreshListener(this);
        refreshView.setOnFooterRefreshListener(this);

        listView.setOnItemClickListener(this);

        // The empty hint sits in the same container as the list; it stays visible until
        // updateEmptyView hides it after a non-empty response.
        emptyView = View.inflate(this, R.layout.layout_no_content, null);
        TextView emptyHint = (TextView) emptyView.findViewById(R.id.tv_no_content);
        emptyHint.setText(getResources().getString(R.string.my_attention_null));
        attenParent.addView(emptyView);
    }

    public void initAdapter() {
        items = new ArrayList<AttentionResult.ItemInfo>();
        adapter = new AttentionAdapter(this);
        listView.setAdapter(adapter);

        loadAttentions(false);

        // Registered after the adapter is set, because the receiver callback reads and edits the
        // adapter.
        registerStatReceiver();
    }

    private void loadAttentions(final boolean loadMore) {
        if (!UserSessionManager.getInstance().checkLogin(mContext)) return;

        // The full loading frame is shown only when no rows are shown yet; refreshes over existing
        // rows rely on the pull indicator.
        if (adapter.getCount() == 0) {
            showLoadingFrame(LOADING_FRAME_LOADING);
        }

        // The page is bumped first and reset for a refresh: with curPage 3, load-more asks for 4,
        // while a refresh asks for 1 and stamps the refresh time.
        curPage += 1;
        if (!loadMore) {
            lastRefreshTime = DateUtils.formatNow("HH:mm");
            curPage = 1;
        }

        AttentionRequest request = new AttentionRequest();
        request.userId = App.getUserInfo().user_id;
        request.curPage = curPage;
        request.pageSize = 20;
        HttpRequester.getInstance().sendJson(this, ApiUrls.MY_ATTENTION_LIST, request, AttentionResult.class,
                new ResponseCallback<AttentionResult>() {
                    @Override
                    public void onSuccess(AttentionResult result) throws Exception {
                        dismissLoadingFrame();
                        // On load-more an empty page means nothing further, and the page is
                        // stepped back so the next footer pull asks for the same page. A refresh
                        // with an empty result leaves the old rows in place.
                        if (result != null && ListUtils.size(result.data) > 0) {
                            if (loadMore) {
                                items.addAll(result.data);
                            } else {
                                items = result.data;
                            }
                            adapter.setData(items);

                        } else {
                            revertPage(loadMore);
                        }

                        updateEmptyView();
                        finishRefresh();
                    }

                    @Override
                    public void onFailure(int errorType, Object error) {
                        dismissLoadingFrame();
                        finishRefresh();
                        revertPage(loadMore);
                    }
                });
    }

    /**
     * Only load-more moved the page forward, and a refresh has already set it to 1, so only
     * load-more is undone.
     */
    private void revertPage(final boolean loadMore) {
        if (loadMore) {
            curPage -= 1;
        }
    }

    private void updateEmptyView() {
        if (adapter.getCount() > 0) {
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // ListView positions count header views, so they are subtracted to get the adapter index.
        int index = position - listView.getHeaderViewsCount();
        selectedItem = adapter.getItem(index);
        // The index is stored on the item itself so the broadcast handler can locate the row
        // later.
        selectedItem.indexInList = index;

        Intent intent = new Intent(mContext, ZhsNumberAct.class);
        intent.putExtra("wisdom_id", selectedItem.wisId);
        startActivity(intent);
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        loadAttentions(false);
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        loadAttentions(true);
    }

    public void finishRefresh() {
        refreshView.onRefreshComplete();
        // Shows the HH:mm time recorded when the last header refresh started.
        refreshView.setRefreshTime(lastRefreshTime);
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy so the receiver no longer touches this activity's
        // adapter.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(statReceiver);
        super.onDestroy();
    }

    /**
     * 广播接收器
     */
    private void registerStatReceiver() {
        // State 0 removes the row at the stored index only if that row still has the broadcast
        // wisId, so a shifted list does not lose the wrong row. Any other state reinserts
        // selectedItem at its old index when that slot holds a different item or is one past the
        // end. For example, with index 2 and wisId 7, (7, 0) removes row 2, and a later (7, 1)
        // puts it back at 2.
        statReceiver =
                new AttentionNetManager.AttentionStatReceiver(new AttentionNetManager.AttentionStatListener() {
                    @Override
                    public void onAttentionStatChanged(int wisId, int state) {
                        if (state == 0) {
                            if (selectedItem == null) return;
                            int idx = selectedItem.indexInList;

                            if (idx >= 0 && idx < adapter.getCount()) {
                                AttentionResult.ItemInfo info = adapter.getItem(idx);
                                if (info.wisId == wisId) {
                                    adapter.removeItem(idx);
                                }
                            }

                        } else {
                            if (selectedItem == null) return;
                            int idx = selectedItem.indexInList;

                            if (idx >= 0 && idx < adapter.getCount()) {
                                AttentionResult.ItemInfo info = adapter.getItem(idx);
                                if (info.wisId != wisId) {
                                    adapter.addItem(selectedItem.indexInList, selectedItem);
                                }

                            } else if (idx == adapter.getCount()) {
                                adapter.addItem(selectedItem.indexInList, selectedItem);
                            }
                        }

                        updateEmptyView();
                    }
                });
        LocalBroadcastManager.getInstance(this).registerReceiver(
                statReceiver, new IntentFilter(AttentionNetManager.ACTION_ATTENTION_STAT));
    }
}
