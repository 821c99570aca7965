/*
 * Lists the same family members in unbind mode, where tapping an entry removes it. loadFamilyList
 * runs on every resume and on pull-down. It sends the unbind listing request and fills the adapter
 * with unbind mode on. Unlike the normal screen it accepts a null response, and it always leaves
 * the title's right text empty. onSelect cancels an entry by phone number when it has no usable
 * user info; otherwise it unbinds by user id, then logs out or reloads depending on isInvite.
 */
package net.torritra.wisdomtree.core.act;

import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.Toast;

import net.torritra.utils.DateUtils;
import net.torritra.utils.ListUtils;
import net.torritra.widget.xlistview.PullToRefreshView;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.adapter.FamilyListAdapter;
import net.torritra.wisdomtree.core.analytics.StatReporter;
import net.torritra.wisdomtree.core.base.BaseFragAct;
import net.torritra.wisdomtree.core.callback.OnSelectListener;
import net.torritra.wisdomtree.core.utils.SessionManager;
import net.torritra.wisdomtree.core.utils.UserSessionManager;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.FamilyListRequest;
import net.torritra.wisdomtree.net.bean.FamilyListResultV6;
import net.torritra.wisdomtree.net.bean.UserInfo;
import net.torritra.wisdomtree.net.bean.UserUnbindFailRequest;
import net.torritra.wisdomtree.net.bean.UserUnbindFailResult;
import net.torritra.wisdomtree.net.bean.UserUnbindRequest;
import net.torritra.wisdomtree.net.bean.UserUnbindResult;

/**
 * Uses the same layout and adapter type as FamilyListNewAct, but the adapter is left in unbind
 * mode after every load.
 */
public class FamilyListNewUnbindAct extends BaseFragAct implements PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener, OnSelectListener {
    protected PullToRefreshView pullRefreshView;
    private GridView gridView;
    private FamilyListAdapter familyAdapter;
    /**
     * Whether the current user joined through an invite, cached in onCreate and used to choose
     * between logout and reload after an unbind.
     */
    private boolean isInvite;
    private String lastRefreshTime;
    public static boolean needEditChild = false;

    @Override
    public int contentView() {
        return R.layout.act_family_list;
    }

    @Override
    public boolean titleBarVisible() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showTopBarBottomLine(false);
        if (UserSessionManager.getInstance().checkLogin(mContext)) {
            isInvite = App.getUserInfo().is_invite;
            initTitleBar(getString(R.string.invite_family), R.drawable.icon_back, "");
            pullRefreshView = findViewById(R.id.main_pull_refresh_view);
            pullRefreshView.setOnHeaderRefreshListener(this);
            pullRefreshView.setRefreshFooterState(false);
            pullRefreshView.setFooterViewVisibility(View.GONE);
            gridView = findViewById(R.id.family_list_layout);
            familyAdapter = new FamilyListAdapter(mContext, isInvite, this, getSupportFragmentManager());
            gridView.setAdapter(familyAdapter);
            if (App.getCacheSize() == 1) {
                StatReporter.getInstance().reportEvent("ChengZhang_ChengZhang_YaoQingJiaRen_P", "load");
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        loadFamilyList();

    }

    private void loadFamilyList() {
        if (!UserSessionManager.getInstance().checkLoginNotify(mContext, true)) {
            return;
        }
        showLoadingFrame(LOADING_FRAME_LOADING);
        FamilyListRequest fm = new FamilyListRequest();
        fm.user_id = App.getUserInfo().user_id;
        // 1 marks the unbind listing, which goes to FAMILY_LIST_UNBIND instead of FAMILY_LIST.
        fm.is_unbundling = 1;
        HttpRequester.getInstance().sendJson(mContext, ApiUrls.FAMILY_LIST_UNBIND, fm, FamilyListResultV6.class, new ResponseCallback<FamilyListResultV6>() {
            @Override
            public void onSuccess(FamilyListResultV6 r) {
                // A null result or a null list is shown as an empty list.
                dismissLoadingFrame();
                finishRefresh();
                // As on the normal screen, finishRefresh above has already used the previous
                // value, so the header shows the time of the load before this one.
                lastRefreshTime = DateUtils.getCurrentTime("HH:mm");
                gridView.setVisibility(View.VISIBLE);
                // For example, a null response gives a count of 0 and a list of three entries
                // gives 3.
                familyAdapter.setCount(r == null ? 0 : ListUtils.size(r.list));
                if (r != null) {
                    // A null response leaves the invite number at its previous value.
                    familyAdapter.setInviteNumber(r.invite_number);
                }
                familyAdapter.setData(r == null ? null : r.list);
                // Unbind mode is set on every successful load, whereas the normal screen turns it
                // off.
                familyAdapter.setUnbindMode(true);
                familyAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(int errorCode, Object msg) {
                dismissLoadingFrame();
                finishRefresh();
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_left) {
            finish();
        } else if (id == R.id.btn_right_btn && ListUtils.size(familyAdapter.getData()) == 0) {
            Toast.makeText(mContext, R.string.u_have_not_invite_family_cant_user_this_function, Toast.LENGTH_SHORT).show();
            loadFamilyList();
        }
    }

    @Override
    public void onSelect(int position) {
        if (!UserSessionManager.getInstance().checkLoginNotify(mContext, true)) {
            return;
        }
        FamilyListResultV6.Family family = familyAdapter.getFamily(position);
        if (family == null) {
            Toast.makeText(mContext, R.string.sms_confirm_userid_doesnt_match, Toast.LENGTH_SHORT).show();
            return;
        }
        final UserInfo user = family.user_info;
        // An entry whose user_id is -1 takes the same path as one with no user info: it is
        // cancelled by phone number through USER_UNBIND_FAIL, and every other entry goes through
        // USER_UNBIND.
        if (user == null || user.user_id == -1) {
            //取消发出的邀请请求
            showLoadingFrame(LOADING_FRAME_POST);
            UserUnbindFailRequest request = new UserUnbindFailRequest();
            request.from_mobile = App.getUserInfo().mobile;
            request.to_mobile = family.to_mobile;
            HttpRequester.getInstance().sendJson(mContext, ApiUrls.USER_UNBIND_FAIL, request, UserUnbindFailResult.class, new ResponseCallback<UserUnbindFailResult>() {
                @Override
                public void onSuccess(UserUnbindFailResult oh) {
                    dismissLoadingFrame();
                    // onResume reloads the list; the right title text is cleared here, and this
                    // screen's load never sets it, so it stays empty.
                    onResume();
                    initTitleBar(getString(R.string.invite_family), R.drawable.icon_back, "");
                }

                @Override
                public void onFailure(int errorCode, Object msg) {
                    dismissLoadingFrame();
                }
            });
        } else {
            //邀请关系取消入口
            showLoadingFrame(LOADING_FRAME_POST);
            UserUnbindRequest request = new UserUnbindRequest();
            request.user_id = App.getUserInfo().user_id;
            request.to_user_id = user.user_id;
            // is_member carries the current user's is_invite flag as read at send time.
            request.is_member = App.getUserInfo().is_invite;
            HttpRequester.getInstance().sendJson(mContext, ApiUrls.USER_UNBIND, request,
                    UserUnbindResult.class, new ResponseCallback<UserUnbindResult>() {
                        @Override
                        public void onSuccess(UserUnbindResult result) {
                            dismissLoadingFrame();
                            if (isInvite) {//解绑前是被邀请者,退出登陆
                                // Here the session ends and the screen closes; no reload follows.
                                SessionManager.getInstance().logout(mContext, false);
                                finish();
                            } else {
                                //解绑前是邀请者,刷新数据
                                onResume();
                                initTitleBar(getString(R.string.invite_family), R.drawable.icon_back, "");
                            }
                        }

                        @Override
                        public void onFailure(int errorCode, Object msg) {
                            dismissLoadingFrame();
                        }
                    });
        }
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        loadFamilyList();
    }

    private void finishRefresh() {
        pullRefreshView.onHeaderRefreshComplete(lastRefreshTime);
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {

    }
}
