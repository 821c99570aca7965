package net.torritra.wisdomtree.parent.circle;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.torritra.wisdomtree.R;

import net.torritra.widget.xlistview.PullToRefreshView;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.circle_common.bean.CircleInfoRequest;
import net.torritra.wisdomtree.core.circle_common.bean.CircleInfoResult.CircleInfo;
import net.torritra.wisdomtree.core.utils.UserSessionManager;
import net.torritra.wisdomtree.core.view.MyExpandableListView;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.BaseResultV2;
import net.torritra.wisdomtree.parent.common.ParentApiUrls;
import net.torritra.wisdomtree.parent.common.adapter.FamilyExpandableAdapter;
import net.torritra.wisdomtree.parent.common.bean.CircleFamilyListResult;
import net.torritra.wisdomtree.parent.common.bean.CircleFamilyListResult.FamliyMember;
import net.torritra.wisdomtree.parent.common.bean.CircleInviteFamilyRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class CircleFamilyInviteFrg extends BaseFrg implements PullToRefreshView.OnHeaderRefreshListener {

    private PullToRefreshView refreshView;
    private MyExpandableListView listView;
    private FamilyExpandableAdapter adapter;
    private String circleId;

    @Override
    public int contentView() {
        return R.layout.frg_circle_family_invite;
    }

    @Override
    public boolean titleBarVisible() {
        return true;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        initTitleBar(R.string.circle_family_invite, true);
        BundleParamsBean paramsBean = BundleParamsBean.getParamsBean(getArguments());
        if (paramsBean == null) {
            getActivity().finish();
            return;
        }
        CircleInfo circleInfo = (CircleInfo) paramsBean.getObjectParam("circle_info", CircleInfo.class);
        if (circleInfo != null) {
            circleId = circleInfo.id;
        } else {
            try {
                String params = paramsBean.getStrParam("params");
                circleId = new JSONObject(params).getString("circle_id");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        refreshView = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view);
        refreshView.setOnHeaderRefreshListener(this);
        refreshView.setRefreshFooterState(false);

        listView = (MyExpandableListView) findViewById(R.id.elv_content);
        initHeaderView();

        adapter = new FamilyExpandableAdapter(mContext, listView, new FamilyExpandableAdapter.InviteListener() {
            @Override
            public void onInvite(int actionType, int groupPosition, int childPosition) {
                if (actionType == 0) {
                    inviteMember(groupPosition, childPosition);
                }
            }
        });
        listView.setAdapter(adapter);
        loadFamilyList(false);
    }

    public void initHeaderView() {
        View headerView = View.inflate(mContext, R.layout.item_circle_family_group_view, null);
        listView.setHeaderView(headerView);
    }

    private void loadFamilyList(final boolean refresh) {
        if (!UserSessionManager.getInstance().checkLogin(mContext)) {
            return;
        }
        if (!refresh) {
            showLoadingFrame(BaseFrg.LOADING_FRAME_LOADING);
        }
        CircleInfoRequest request = new CircleInfoRequest();
        request.circle_id = circleId;
        HttpRequester.getInstance().sendJson(mContext, ParentApiUrls.circleMyFamilyUrl,
                request, CircleFamilyListResult.class, new ResponseCallback<CircleFamilyListResult>() {
                    @Override
                    public void onSuccess(CircleFamilyListResult result) {
                        adapter.setGroups(result.data);
                        adapter.notifyDataSetChanged();
                        int count = adapter.getGroupCount();
                        for (int index = 0; index < count; index++) {
                            listView.expandGroup(index);
                        }
                        if (!refresh) {
                            dismissLoadingFrame();
                        }
                        refreshView.onHeaderRefreshComplete();
                    }

                    @Override
                    public void onFailure(int errorCode, Object error) {
                        if (!refresh) {
                            dismissLoadingFrame();
                        }
                        refreshView.onHeaderRefreshComplete();
                    }
                });
    }


    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        loadFamilyList(true);
    }

    public void inviteMember(int groupPosition, int childPosition) {
        FamliyMember member = adapter.getChildItem(groupPosition, childPosition);
        if (member.user_role != -1 || !UserSessionManager.getInstance().checkLogin(mContext)) {
            return;
        }
        showLoadingFrame(BaseFrg.LOADING_FRAME_POST);
        CircleInviteFamilyRequest request = new CircleInviteFamilyRequest();
        request.circle_id = circleId;
        request.targetUserId = member.user_id;
        request.type = 1;
        HttpRequester.getInstance().sendJson(mContext, ParentApiUrls.inviteAddUrl, request, BaseResultV2.class, new ResponseCallback<BaseResultV2>() {
            @Override
            public void onSuccess(BaseResultV2 result) {
                Toast.makeText(mContext, R.string.circle_family_invite_suc, Toast.LENGTH_SHORT).show();
                dismissLoadingFrame();
            }

            @Override
            public void onFailure(int errorCode, Object error) {
                dismissLoadingFrame();
            }
        });
    }
}
