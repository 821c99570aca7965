/*
 * Lists the user's collected posts page by page, with pull-to-refresh, opening a post on tap and
 * removing it through the adapter's delete callback. The page field is shared state: a header pull
 * resets it to 1 and a footer pull increments it before loadData runs. loadData sends it in the
 * request and checks it again in the callback to choose between replacing and appending. Removal
 * goes from the adapter's DeleteListener to cancelCollect, which drops the row only after the
 * server accepts the request.
 */
package com.torvetia.publicmodule.paradise.frg;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torvetia.publicmodule.R;
import com.torvetia.publicmodule.module.CircleUrls;
import com.torvetia.publicmodule.module.bean.req.CCollectionReq;
import com.torvetia.publicmodule.module.bean.req.DynamicCollectReq;
import com.torvetia.publicmodule.module.bean.req.rep.CollectionRep;
import com.torvetia.publicmodule.module.bean.req.rep.DynamicCollectRep;
import com.torvetia.publicmodule.mycircle.frg.DynamicDetailsFrg;
import com.torvetia.publicmodule.paradise.school.CollectionAdapter;

import net.torritra.utils.ListUtils;
import net.torritra.widget.SwipeListView;
import net.torritra.widget.xlistview.PullToRefreshView;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.utils.ActivityLauncher;
import net.torritra.wisdomtree.core.utils.UserSessionManager;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;

public class CollectionCycleFrg extends BaseFrg implements AdapterView.OnItemClickListener, PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {

    private SwipeListView listView;
    private CollectionAdapter adapter;
    /**
     * 1-based. It is set before each load and read again when that load's response arrives.
     */
    private int page = 1;
    private View emptyView;
    private PullToRefreshView refreshView;
    /**
     * The "no more content" hint in the list footer, shown only when a later page comes back
     * empty.
     */
    private TextView mFooterTxt;
    @Override
    public int contentView() {
        return R.layout.frg_collection_cycle;
    }

    @Override
    public boolean titleBarVisible() {
        return true;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        refreshView = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view);
        listView = (SwipeListView) findViewById(R.id.lv_only);
        emptyView = findViewById(R.id.no_content_show);
        adapter = new CollectionAdapter(mContext, new CollectionAdapter.DeleteListener() {
            @Override
            public void onDelete(int position) {
                cancelCollect(position);
            }
        });
        // The footer is added before setAdapter, which older ListView versions require.
        addFooterView();
        listView.setDividerHeight(0);
        listView.setOnItemClickListener(this);
        listView.setAdapter(adapter);
        refreshView.setOnHeaderRefreshListener(this);
        refreshView.setOnFooterRefreshListener(this);
        loadData(true);
    }

    private void addFooterView() {
        LinearLayout mFooterLayout = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.sm_home_page_more, null);
        mFooterTxt = (TextView) mFooterLayout.findViewById(R.id.tv_no_more_content_hint);
        mFooterTxt.setText(getString(R.string.sm_other_home_page_more_hint));
        mFooterTxt.setVisibility(View.GONE);
        listView.addFooterView(mFooterLayout);
    }

    private void loadData(boolean isNeedLoadingFrame) {
        // When the user is not logged in, the method returns before any request is sent.
        if (!UserSessionManager.getInstance().checkLogin(mContext)) {
            return;
        }
        // Only the first load shows the full loading frame; pull refreshes rely on the refresh
        // view's own indicator.
        if (isNeedLoadingFrame) {
            showLoadingFrame(LOADING_FRAME_LOADING, true);
        }
        CCollectionReq request = new CCollectionReq();
        request.user_id = App.getUserInfo().user_id;
        request.is_public = App.getUserInfo().style;
        request.page = page;
        HttpRequester.getInstance().sendJson(mContext, CircleUrls.myCollectionUrl, request, CollectionRep.class, new ResponseCallback<CollectionRep>() {
            @Override
            public void requestSucceed(CollectionRep collectionRep) {
                dismissLoadingFrame();
                // Page 1 came from a header pull or the first load, so the header refresh is
                // ended; later pages end the footer refresh.
                if (page == 1) {
                    refreshView.onHeaderRefreshComplete("");
                } else {
                    refreshView.onFooterRefreshComplete();
                }
                if (page == 1) {
                    // An empty first page shows the empty view, and the adapter is still given the
                    // empty list, which clears old rows.
                    if (ListUtils.size(collectionRep.list) == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        emptyView.setVisibility(View.GONE);
                        mFooterTxt.setVisibility(View.GONE);
                    }
                    adapter.setData(collectionRep.list);
                } else {
                    // An empty later page appends nothing and shows the hint, but page keeps its
                    // value. With pages 1–2 loaded, an empty page 3 leaves page at 3, so the next
                    // pull asks for page 4.
                    if (ListUtils.size(collectionRep.list) > 0) {
                        adapter.addData(collectionRep.list);
                    } else {
                        mFooterTxt.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void requestFailed(int errorCode, Object msg) {
                dismissLoadingFrame();
                if (page == 1) {
                    refreshView.stopHeaderRefresh();
                } else {
                    // Undoes the increment from onFooterRefresh so the next pull retries the same
                    // page. For example, a failed page 3 sets page back to 2, and the next pull
                    // asks for 3 again.
                    page--;
                    refreshView.onFooterRefreshComplete();
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions at or beyond the adapter count are the footer row, so they are ignored.
        if (position >= adapter.getCount()) {
            return;
        }
        CollectionRep.CCollection collection = adapter.getItem(position);
        final BundleParamsBean paramsBean = new BundleParamsBean();
        paramsBean.addParam("iCircle_id", collection.circle_id);
        paramsBean.addParam("iSubject_id", collection.id);
        // The row's view type is passed so the detail screen receives the same item type the list
        // used.
        paramsBean.addParam("itemType", adapter.getItemViewType(position));
        ActivityLauncher.startActivityWithParams(mContext, DynamicDetailsFrg.class, paramsBean);
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        page = 1;
        loadData(false);
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // The increment happens before loadData, which reads the new value for the request.
        ++page;
        loadData(false);
    }

    private void cancelCollect(final int position) {
        if (!UserSessionManager.getInstance().checkLogin(mContext)) {
            return;
        }
        showLoadingFrame(LOADING_FRAME_POST);
        // The item is read by the position captured when delete was pressed; the same position is
        // removed in the callback.
        CollectionRep.CCollection mCollection = adapter.getItem(position);
        final DynamicCollectReq request = new DynamicCollectReq();
        request.user_id = App.getUserInfo().user_id;
        request.circle_id = mCollection.circle_id;
        request.subject_id = mCollection.id;
        request.style = App.getUserInfo().style;
        HttpRequester.getInstance().sendJson(mContext, CircleUrls.circleCollectUrl, request, DynamicCollectRep.class, new ResponseCallback<DynamicCollectRep>() {
            @Override
            public void requestSucceed(DynamicCollectRep dynamicCollectRep) {
                dismissLoadingFrame();
                // Shows the server's message only if it sent one, then removes the row anyway.
                if (!TextUtils.isEmpty(dynamicCollectRep.msg)) {
                    Toast.makeText(mContext, dynamicCollectRep.msg, Toast.LENGTH_SHORT).show();
                }
                adapter.removeItem(position);
                // After removal, an empty list shows the empty view. Otherwise the "no more" hint
                // is hidden again.
                if (adapter.getCount() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.GONE);
                    mFooterTxt.setVisibility(View.GONE);
                }
            }

            @Override
            public void requestFailed(int errorCode, Object msg) {
                // On failure the row stays in the list.
                dismissLoadingFrame();
            }
        });
    }
}
