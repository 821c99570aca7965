package net.torritra.wisdomtree.parent.session;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.torritra.wisdomtree.R;

import java.util.ArrayList;

import net.torritra.utils.ListUtils;
import net.torritra.widget.xlistview.PullToRefreshView;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.BaseResult;
import net.torritra.wisdomtree.net.bean.InviteAttentionConfirmRequest;
import net.torritra.wisdomtree.net.bean.InviteAttentionResult;
import net.torritra.wisdomtree.net.bean.InviteEnterRequest;
import net.torritra.wisdomtree.parent.common.ParentApiUrls;
import net.torritra.wisdomtree.parent.common.adapter.InviteAttentionAdapter;

/**
 * 消息中心-我的邀请（邀请关注）：分页列表，接受（状态0）或移出（状态3）
 */
public class InviteAttentionMessageFrg extends BaseFrg implements PullToRefreshView.OnHeaderRefreshListener,
        PullToRefreshView.OnFooterRefreshListener, InviteAttentionAdapter.InviteActionListener {
    private ListView listView;
    private PullToRefreshView refreshView;
    private InviteAttentionAdapter adapter;
    private int page;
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
        initTitleBar(getString(R.string.invite_attention_message), true);
        refreshView = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view);
        TextView noContentText = (TextView) findViewById(R.id.tv_no_content);
        noContentText.setText(getString(R.string.invite_attention_no_content));
        noContentLayout = (FrameLayout) findViewById(R.id.no_content_show);
        listView = (ListView) findViewById(R.id.listView);
        refreshView.setOnHeaderRefreshListener(this);
        refreshView.setOnFooterRefreshListener(this);
        adapter = new InviteAttentionAdapter(mContext);
        adapter.setOnInviteActionListener(this);
        listView.setAdapter(adapter);
        loadData(true);
    }

    private void loadData(final boolean isRefresh) {
        page = isRefresh ? 1 : page + 1;
        if (page == 1 && adapter.getCount() == 0) {
            showLoadingFrame(LOADING_FRAME_LOADING);
        }
        InviteEnterRequest request = new InviteEnterRequest();
        if (App.getUserInfo() != null) {
            request.userId = App.getUserInfo().user_id;
        }
        request.curPage = page;
        request.pageSize = 20;
        HttpRequester.getInstance().sendJson(mContext, ParentApiUrls.inviteListUrl, request, InviteAttentionResult.class,
                new ResponseCallback<InviteAttentionResult>() {
                    @Override
                    public void onSuccess(InviteAttentionResult response) throws Exception {
                        dismissLoadingFrame();
                        refreshView.finishLoading();
                        noContentLayout.setVisibility(View.GONE);
                        ArrayList<InviteAttentionResult.InviteAttentionData> list = response == null ? null : response.result;
                        if (page == 1) {
                            adapter.setInviteList(list == null ? new ArrayList<InviteAttentionResult.InviteAttentionData>() : list);
                            if (ListUtils.getSize(list) == 0) {
                                noContentLayout.setVisibility(View.VISIBLE);
                            }
                        } else if (ListUtils.getSize(list) > 0) {
                            adapter.addInvites(list);
                        } else {
                            refreshView.setRefreshFooterState(false);
                        }
                    }

                    @Override
                    public void onFailure(int code, Object error) {
                        if (!isRefresh && page > 1) {
                            page--;
                        }
                        dismissLoadingFrame();
                        refreshView.finishLoading();
                    }
                });
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        refreshView.setRefreshFooterState(true);
        loadData(true);
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        loadData(false);
    }

    @Override
    public void confirm(int position) {
        sendAction(ParentApiUrls.inviteConfirmUrl, adapter.getInvite(position));
    }

    @Override
    public void onRemove(int position) {
        sendAction(ParentApiUrls.inviteRemoveUrl, adapter.getInvite(position));
    }

    /**
     * 接受或移出后从第一页重新加载，显示服务器返回的新状态
     */
    private void sendAction(String url, InviteAttentionResult.InviteAttentionData data) {
        showLoadingFrame(LOADING_FRAME_POST);
        InviteAttentionConfirmRequest request = new InviteAttentionConfirmRequest();
        request.id = data.id;
        request.userRoleId = data.userRoleId;
        HttpRequester.getInstance().sendJson(mContext, url, request, BaseResult.class, new ResponseCallback<BaseResult>() {
            @Override
            public void onSuccess(BaseResult response) throws Exception {
                dismissLoadingFrame();
                loadData(true);
            }

            @Override
            public void onFailure(int code, Object error) {
                dismissLoadingFrame();
            }
        });
    }
}
