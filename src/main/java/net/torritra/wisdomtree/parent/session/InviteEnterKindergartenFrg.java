/*
 * Shows a paged list of kindergarten entrance invitations for the user held by App.getUserInfo(),
 * and lets the user accept, reject or delete them. loadData serves both pull directions: it sets
 * the page counter and posts a 20-item request. Its callback either replaces the adapter's items
 * (page 1) or appends to them (later pages), and updates the empty view and footer state. Reject
 * and delete each ask for confirmation in a dialog, then post a request keyed by the invite's id;
 * reject reloads from page 1, and delete removes the row locally. Accept passes the id to another
 * screen and finishes the host activity.
 */
package net.torritra.wisdomtree.parent.session;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.torritra.wisdomtree.R;

import java.util.ArrayList;

import net.torritra.utils.ListUtils;
import net.torritra.widget.xlistview.PullToRefreshView;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.callback.OkCancelListener;
import net.torritra.wisdomtree.core.dialog.OkOrCancelDialog;
import net.torritra.wisdomtree.core.sensorsanalytics.SCHelperUtil;
import net.torritra.wisdomtree.core.utils.ActivityLauncher;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.InviteEnterDeleteRequest;
import net.torritra.wisdomtree.net.bean.InviteEnterDeleteResult;
import net.torritra.wisdomtree.net.bean.InviteEnterRefuseRequest;
import net.torritra.wisdomtree.net.bean.InviteEnterRefuseResult;
import net.torritra.wisdomtree.net.bean.InviteEnterRequest;
import net.torritra.wisdomtree.net.bean.InviteEnterResult;
import net.torritra.wisdomtree.parent.common.ParentApiUrls;
import net.torritra.wisdomtree.parent.common.adapter.InviteEnterAdapter;

/**
 * 邀请入园
 */
public class InviteEnterKindergartenFrg extends BaseFrg implements AdapterView.OnItemLongClickListener, PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener, InviteEnterAdapter.OnInviteActionListener {
    private ListView listView;
    private PullToRefreshView refreshView;
    private InviteEnterAdapter adapter;
    /**
     * Passed to setLastUpdated after every load; it is assigned only here, so every load shows
     * this same single-space text.
     */
    private String refreshLabel = " ";
    /**
     * Page number of the latest list request, starting at 1; loadData and its failure path keep it
     * in step with what the adapter holds.
     */
    private int page;
    private TextView noContentText;
    private FrameLayout noContentLayout;

    @Override
    public int contentView() {
        return R.layout.frg_invite_enter_kindergarten;
    }

    @Override
    public boolean titleBarVisible() {
        return true;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        initTitleBar(getString(R.string.invite_enter_message), true);
        refreshView = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view);
        noContentText = (TextView) findViewById(R.id.tv_no_content);
        noContentText.setText(getString(R.string.invite_attention_no_content));
        noContentLayout = (FrameLayout) findViewById(R.id.no_content_show);
        listView = (ListView) findViewById(R.id.listView);
        // Both pulls start enabled; onSuccess re-enables the footer each time and turns it off
        // only when a later page comes back empty.
        refreshView.setRefreshHeaderState(true);
        refreshView.setRefreshFooterState(true);
        refreshView.setOnHeaderRefreshListener(this);
        refreshView.setOnFooterRefreshListener(this);
        // The adapter reports row button taps back through this listener to onReject and onAccept.
        adapter = new InviteEnterAdapter(mContext);
        adapter.setListener(this);
        listView.setAdapter(adapter);
        listView.setOnItemLongClickListener(this);
        // The first load is a refresh, so page becomes 1 and, because the adapter is still empty,
        // the full loading frame is shown.
        loadData(true);
    }

    /**
     * 分页加载邀请列表
     */
    public void loadData(final boolean isRefresh) {
        // A refresh restarts at page 1; any other call moves one page on, and a failed page
        // request steps the counter back again.
        if (isRefresh) {
            page = 1;
        } else {
            page++;
        }

        // The full loading frame appears only for page 1 on an empty list; pulls on a list that
        // already has rows show no loading frame.
        if (page == 1 && adapter.getCount() == 0) {
            showLoadingFrame(LOADING_FRAME_LOADING);
        }
        InviteEnterRequest request = new InviteEnterRequest();
        // Without user info, userId keeps the request's default value and the request is still
        // sent.
        if (App.getUserInfo() != null) {
            request.userId = App.getUserInfo().user_id;
        }
        request.curPage = page;
        // A fixed page size of 20 goes with the counter, so a second footer pull after a refresh
        // asks for curPage 3.
        request.pageSize = 20;
        HttpRequester.getInstance().sendJson(mContext, ParentApiUrls.entranceListUrl, request, InviteEnterResult.class, new ResponseCallback<InviteEnterResult>() {
            @Override
            public void onSuccess(InviteEnterResult response) throws Exception {
                dismissLoadingFrame();
                // Every success first ends the pull animation, re-enables the footer and hides the
                // empty view, so the branches below only set what differs.
                finishRefresh();
                refreshView.setRefreshFooterState(true);
                noContentLayout.setVisibility(View.GONE);
                // A null response or a null result leaves the list and the page counter as they
                // are.
                if (response != null && response.result != null) {
                    ArrayList<InviteEnterResult.InviteEnterData> inviteList = response.result;
                    if (page == 1) {
                        if (ListUtils.getSize(inviteList) > 0) {
                            // Page 1 replaces the whole list, so a reload after a reject drops
                            // rows that are no longer current.
                            adapter.setItems(inviteList);
                        } else {
                            // An empty first page clears the adapter's own list in place, notifies
                            // the list view, and shows the empty view.
                            adapter.getItems().clear();
                            adapter.notifyDataSetChanged();
                            noContentLayout.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (ListUtils.getSize(inviteList) > 0) {
                            ArrayList<InviteEnterResult.InviteEnterData> list = adapter.getItems();
                            // A later page is appended only when the adapter already holds items.
                            if (list != null && list.size() > 0) {
                                adapter.addItems(inviteList);
                            }
                        } else {
                            // An empty later page means there is nothing more to fetch, so footer
                            // pulls are turned off until the next success turns them on again.
                            refreshView.setRefreshFooterState(false);
                        }
                    }
                }
            }

            @Override
            public void onFailure(int code, Object error) {
                dismissLoadingFrame();
                finishRefresh();
                // A failed refresh leaves page at 1 and keeps the rows already shown.
                if (!isRefresh) {
                    page--;
                }
            }
        });
    }

    /**
     * 结束刷新
     */
    private void finishRefresh() {
        // Stops the header or footer spinner and shows refreshLabel as the last-updated text.
        refreshView.finishLoading();
        refreshView.setLastUpdated(refreshLabel);
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        loadData(true);
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        loadData(false);
    }

    @Override
    public void onReject(int pos) {
        // The click is tracked before the dialog opens, so a reject that is then cancelled is
        // still counted.
        SCHelperUtil.getInstance().track_click(mContext, SCHelperUtil.SensorsEventType.element_click.toString(), "拒绝", getString(R.string.invite_enter_message));
        // Captured as final so the dialog and the request callback keep referring to this invite
        // even if the list changes meanwhile.
        final InviteEnterResult.InviteEnterData inviteData = adapter.getInviteData(pos);
        OkOrCancelDialog.newInstance("提示", "您确定要拒绝" + inviteData.schoolName + "的邀请么?", "取消", "确定", new OkCancelListener() {

            @Override
            public void ok() {
                showLoadingFrame(LOADING_FRAME_POST);
                InviteEnterRefuseRequest request = new InviteEnterRefuseRequest();
                request.id = inviteData.id;
                HttpRequester.getInstance().sendJson(mContext, ParentApiUrls.entranceRefuseUrl, request, InviteEnterRefuseResult.class,
                        new ResponseCallback<InviteEnterRefuseResult>() {
                    @Override
                    public void onSuccess(InviteEnterRefuseResult response) throws Exception {
                        dismissLoadingFrame();
                        if (response != null) {
                            // After a successful refuse, the list is reloaded from page 1 instead
                            // of being edited locally.
                            loadData(true);
                        }
                    }

                    @Override
                    public void onFailure(int code, Object error) {
                        // A failed refuse only hides the loading frame; the list is not changed.
                        dismissLoadingFrame();
                    }
                });
            }

            @Override
            public void cancel() {

            }
        }).show(getFragmentManager(), "reject");
    }

    @Override
    public void onAccept(int pos) {
        SCHelperUtil.getInstance().track_click(mContext, SCHelperUtil.SensorsEventType.element_click.toString(), "接受", getString(R.string.invite_enter_message));
        InviteEnterResult.InviteEnterData data = adapter.getInviteData(pos);
        BundleParamsBean params = new BundleParamsBean();
        params.addParam("id", data.id);
        // Only the invite's id is passed on.
        ActivityLauncher.startActivityWithParams(getContext(), InSchoolFrg.class, params);
        // Finishing the host activity means the user does not come back to this list after
        // accepting.
        getActivity().finish();
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        final InviteEnterResult.InviteEnterData inviteData = adapter.getInviteData(position);
        // Only invites with messageStatus 1 or 2 offer deletion; for any other status, a long
        // press does nothing.
        if (inviteData.messageStatus == 1 || inviteData.messageStatus == 2) {
            OkOrCancelDialog.newInstanceWithTips("提示", "您确定删除该条消息么?",
                    "删除后的消息可在宝宝幼儿园中查看哦~", "取消", "确定", new OkCancelListener() {
                        @Override
                        public void ok() {
                            showLoadingFrame(LOADING_FRAME_POST);
                            InviteEnterDeleteRequest request = new InviteEnterDeleteRequest();
                            request.id = inviteData.id;
                            HttpRequester.getInstance().sendJson(mContext, ParentApiUrls.entranceDelUrl, request, InviteEnterDeleteResult.class,
                                    new ResponseCallback<InviteEnterDeleteResult>() {
                                        @Override
                                        public void onSuccess(InviteEnterDeleteResult response) throws Exception {
                                            dismissLoadingFrame();
                                            if (response != null) {
                                                // The row is removed locally. If that empties the
                                                // adapter, a page-1 reload follows so that either
                                                // the next invites or the empty view appear.
                                                adapter.removeItem(inviteData);
                                                if (adapter.getCount() <= 0) {
                                                    loadData(true);
                                                }
                                            }
                                        }

                                        @Override
                                        public void onFailure(int code, Object error) {
                                            dismissLoadingFrame();
                                        }
                                    });
                        }

                        @Override
                        public void cancel() {
                        }
                    }).show(getFragmentManager(), "delete");
        }
        // The long press is always reported to the ListView as not consumed, including after the
        // dialog has been shown.
        return false;
    }
}
