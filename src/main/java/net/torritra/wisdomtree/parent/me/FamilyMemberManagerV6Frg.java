/*
 * Lets the user manage family members in a pull-to-refresh list loaded from the invitation members
 * endpoint. The adapter reports edit and delete actions back through onModify and delete. An edit
 * goes through a relation picker and then an update request. A delete goes through a confirm
 * dialog and then an unbind request. Each successful change sets dataChanged and reloads the list
 * without the loading frame. The back button turns dataChanged into result 99, so the opening page
 * can reload.
 */
package net.torritra.wisdomtree.parent.me;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.torritra.wisdomtree.R;

import net.torritra.utils.DateUtils;
import net.torritra.utils.ListUtils;
import net.torritra.widget.xlistview.PullToRefreshView;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.callback.OkCancelListener;
import net.torritra.wisdomtree.core.dialog.YesNoDialogV2;
import net.torritra.wisdomtree.core.sensorsanalytics.SCHelperUtil;
import net.torritra.wisdomtree.core.utils.SessionManager;
import net.torritra.wisdomtree.core.utils.UserSessionManager;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.FamilyListRequest;
import net.torritra.wisdomtree.net.bean.FamilyListResultV6;
import net.torritra.wisdomtree.net.bean.RelationResultV6;
import net.torritra.wisdomtree.net.bean.UpdateSubtypeRequest;
import net.torritra.wisdomtree.net.bean.UpdateSubtypeResult;
import net.torritra.wisdomtree.net.bean.UserInfo;
import net.torritra.wisdomtree.net.bean.UserUnbindRequest;
import net.torritra.wisdomtree.net.bean.UserUnbindResult;
import net.torritra.wisdomtree.parent.common.ParentApiUrls;
import net.torritra.wisdomtree.parent.common.adapter.FamilyMemberAdapter2;
import net.torritra.wisdomtree.parent.common.dialog.ChooseRelationDialog;

public class FamilyMemberManagerV6Frg extends BaseFrg implements
        PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener, FamilyMemberAdapter2.OnFamilyMemberActionListener {
    private ListView listView;
    private FamilyMemberAdapter2 adapter;
    private PullToRefreshView refreshView;
    private String refreshTime;
    /**
     * Set after a successful relation update or unbind; only the back button reads it.
     */
    private boolean dataChanged;

    @Override
    public int contentView() {
        return R.layout.frg_family_member_manager;
    }

    @Override
    public boolean titleBarVisible() {
        return true;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        initTitleBar("家庭成员", net.torritra.utils.R.drawable.icon_back, "");
        listView = findViewById(R.id.lv_v6_list);
        refreshView = findViewById(R.id.main_pull_refresh_view);
        refreshView.setOnHeaderRefreshListener(this);
        // Footer loading is turned off, so only a header pull reloads; onFooterRefresh is empty.
        refreshView.setRefreshFooterState(false);
        refreshView.setFooterViewVisibility(View.GONE);

        adapter = new FamilyMemberAdapter2(mContext);
        adapter.setListener(this);
        listView.setAdapter(adapter);

        // The first load shows the full loading frame; later reloads pass true and show only the
        // pull header, or nothing.
        loadFamilyList(false);

        SCHelperUtil.getInstance().track_app_browse(mContext, "家庭成员管理", "", "", "", "");
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == com.android.volley.R.id.btn_left) {
            // Result 99 tells the opening page that members changed; without a change the page
            // closes with no result set.
            if (dataChanged) {
                getActivity().setResult(99);
                getActivity().finish();
            } else {
                getActivity().finish();
            }
        } else {
            super.onClick(view);
        }
    }

    @Override
    public void onModify(final int position) {
        // The dialog reports the chosen relation, which is then sent for the same row position.
        ChooseRelationDialog.newInstance(mContext, new ChooseRelationDialog.RelationSelectListener() {
            @Override
            public void onRelationSelected(RelationResultV6.RelationInfo info) {
                updateRelation(position, info);
            }
        }).showDialog(getFragmentManager(), "");
    }

    @Override
    public void delete(final int position) {
        FamilyListResultV6.Family family = adapter.getItem(position);
        // Falls back to a generic word when the member has no relation label.
        String name = TextUtils.isEmpty(family.call) ? "家人" : family.call;
        YesNoDialogV2.newInstance("提示", "是否要解绑" + name + "？",
                "取消", "确定",
                17, new OkCancelListener() {
                    @Override
                    public void ok() {
                        unbindMember(position);
                    }

                    @Override
                    public void cancel() {
                    }
                }).showDialog(getFragmentManager(), "");
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        loadFamilyList(true);
    }

    private void updateRefreshTime() {
        // Ends the header refresh and shows refreshTime. loadFamilyList updates refreshTime only
        // after this call, so the time shown is from the earlier successful load, or null before
        // any.
        refreshView.onHeaderRefreshComplete(refreshTime);
    }

    /**
     * Passing silent as true skips the loading frame; pull refresh and the reloads after a change
     * use this.
     */
    private void loadFamilyList(final boolean silent) {
        if (UserSessionManager.getInstance().checkLoginNotify(mContext, true)) {
            if (!silent) {
                showLoadingFrame(BaseFrg.LOADING_FRAME_LOADING);
            }
            FamilyListRequest request = new FamilyListRequest();
            request.user_id = App.getUserInfo().user_id;
            request.is_unbundling = 0;
            HttpRequester.getInstance().sendJson(mContext, ParentApiUrls.invitationMembersUrl, request,
                    FamilyListResultV6.class, new ResponseCallback<FamilyListResultV6>() {
                        @Override
                        public void requestSucceed(FamilyListResultV6 dataV4) {
                            if (!silent) {
                                dismissLoadingFrame();
                            }
                            // Called on both success and failure, so the pull header never stays
                            // in its refreshing state.
                            updateRefreshTime();
                            if (dataV4 != null) {
                                // A missing list keeps the old rows. An empty list clears them.
                                if (dataV4.list != null) {
                                    adapter.setData(dataV4.list);
                                }
                                refreshTime = DateUtils.getCurrentTime("HH:mm");
                            }
                        }

                        @Override
                        public void requestFailed(int errorCode, Object error) {
                            if (!silent) {
                                dismissLoadingFrame();
                            }
                            updateRefreshTime();
                        }
                    });
        }
    }

    public void updateRelation(final int position, RelationResultV6.RelationInfo info) {
        UpdateSubtypeRequest request = new UpdateSubtypeRequest();
        // A Family with a null user_info is skipped.
        FamilyListResultV6.Family family = adapter.getItem(position);
        if (family == null || family.user_info == null)
            return;
        // The member is identified by its user id and the new relation by the picked type id.
        request.modified_id = family.user_info.user_id;
        request.subtype = info.typeId;
        HttpRequester.getInstance().sendJson(mContext, ParentApiUrls.editUserSubtypeUrl, request,
                UpdateSubtypeResult.class, new ResponseCallback<UpdateSubtypeResult>() {
                    @Override
                    public void requestSucceed(UpdateSubtypeResult resultV6) throws Exception {
                        if (resultV6 != null) {
                            // Success is the string code "200", after which the list reloads
                            // quietly and the change is recorded. A null result or a failed
                            // request changes nothing and shows no message.
                            if (TextUtils.equals(resultV6.code, "200")) {
                                loadFamilyList(true);
                                dataChanged = true;
                            } else {
                                Toast.makeText(mContext, resultV6.msg, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    @Override
                    public void requestFailed(int errorCode, Object error) {
                    }
                });
    }

    public void unbindMember(final int position) {
        if (UserSessionManager.getInstance().checkLoginNotify(mContext, true)) {
            FamilyListResultV6.Family family = adapter.getItem(position);
            // A position with no Family shows a toast and stops.
            if (family == null) {
                Toast.makeText(mContext, R.string.sms_confirm_userid_doesnt_match, Toast.LENGTH_SHORT).show();
                return;
            }
            UserInfo info = family.user_info;
            // A missing user or a user_id of -1 is skipped without a message.
            if (info == null || info.user_id == -1)
                return;
            showLoadingFrame(BaseFrg.LOADING_FRAME_POST);
            UserUnbindRequest request = new UserUnbindRequest();
            request.user_id = App.getUserInfo().user_id;
            request.to_user_id = info.user_id;
            // is_member carries the signed-in user's own invited flag, not the target member's.
            request.is_member = App.getUserInfo().is_invite;

            HttpRequester.getInstance().sendJson(mContext, ApiUrls.userUnbindUrl, request, UserUnbindResult.class,
                    new ResponseCallback<UserUnbindResult>() {
                        @Override
                        public void requestSucceed(UserUnbindResult resultV6) {
                            dismissLoadingFrame();
                            dataChanged = true;
                            // If the signed-in user is an invited member, the session ends and the
                            // page closes with no result set; otherwise the list reloads.
                            if (App.getUserInfo().is_invite) {//成员解绑
                                SessionManager.getInstance().logout(mContext, false);
                                getActivity().finish();
                            } else {
                                loadFamilyList(true);
                            }
                        }

                        @Override
                        public void requestFailed(int errorCode, Object error) {
                            // On failure the list and dataChanged stay as they were.
                            dismissLoadingFrame();
                        }
                    });
        }
    }
}
