/*
 * Shows the logged-in user's family members in a pull-to-refresh grid and is the way into
 * unbinding them. onCreate builds the views and adapter. onResume and a pull-down both run
 * loadFamilyList, which fetches the normal list and fills the adapter. Each response also decides
 * whether the title bar shows the unbind text on the right. Tapping that right button opens
 * FamilyListNewUnbindAct once entries are loaded. The adapter reports taps on an entry to
 * onSelect, which sends one of two unbind requests and then either logs out or reloads.
 */
package net.torritra.wisdomtree.core.act;

import android.content.Intent;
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
 * Acting as the adapter's OnSelectListener is what routes taps on a grid entry into onSelect with
 * that entry's position.
 */
public class FamilyListNewAct extends BaseFragAct implements PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener, OnSelectListener {
    protected PullToRefreshView pullRefreshView;
    private GridView gridView;

    private FamilyListAdapter familyAdapter;
    /**
     * Whether the current user joined through an invite, read once in onCreate; it is passed to
     * the adapter and decides what a successful unbind in onSelect does.
     */
    private boolean isInvite;
    /**
     * Clock time of the last successful load in "HH:mm" form, handed to the pull header when a
     * refresh completes.
     */
    private String lastRefreshTime;
    /**
     * Static and public, so other code can read it; each list response sets it from
     * need_edit_child, where 0 gives false and any other value, for example 2, gives true.
     */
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
        // Views and the adapter are created only when this check passes; otherwise these fields
        // stay null.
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
        // Loading on every resume means the list is fetched again when the user comes back from
        // FamilyListNewUnbindAct.
        loadFamilyList();
    }

    private void loadFamilyList() {
        if (!UserSessionManager.getInstance().checkLoginNotify(mContext, true)) {
            return;
        }
        showLoadingFrame(LOADING_FRAME_LOADING);
        FamilyListRequest fm = new FamilyListRequest();
        fm.user_id = App.getUserInfo().user_id;
        // 0 asks for the normal listing; the unbind screen sends 1 to a different endpoint.
        fm.is_unbundling = 0;
        HttpRequester.getInstance().sendJson(mContext, ApiUrls.FAMILY_LIST, fm, FamilyListResultV6.class, new ResponseCallback<FamilyListResultV6>() {
            @Override
            public void onSuccess(FamilyListResultV6 r) {
                dismissLoadingFrame();
                // finishRefresh runs before lastRefreshTime is updated below, so the header gets
                // the time of the previous successful load, or null on the first one.
                finishRefresh();
                if (r != null) {
                    // displayButton 1 puts the unbind text on the right of the title bar; any
                    // other value leaves that text empty.
                    if (r.displayButton == 1) {
                        initTitleBar(getString(R.string.invite_family), R.drawable.icon_back, getString(R.string.family_unwrap));
                    } else {
                        initTitleBar(getString(R.string.invite_family), R.drawable.icon_back, "");
                    }
                    if (r.need_edit_child == 0) {
                        needEditChild = false;
                    } else {
                        needEditChild = true;
                    }
                    lastRefreshTime = DateUtils.getCurrentTime("HH:mm");
                    gridView.setVisibility(View.VISIBLE);
                    familyAdapter.setCount(r.list.size());
                    familyAdapter.setInviteNumber(r.invite_number);
                    familyAdapter.setData(r.list);
                    // Unbind mode is switched off on each load so the grid shows entries in their
                    // normal form before it redraws.
                    familyAdapter.setUnbindMode(false);
                    familyAdapter.notifyDataSetChanged();
                }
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
        Intent intent;
        int id = v.getId();
        if (id == R.id.btn_left) {
            finish();
        } else if (id == R.id.btn_right_btn) {
            // With no entries loaded the unbind screen is not opened; a toast explains and the
            // list is fetched again.
            if (ListUtils.size(familyAdapter.getData()) == 0) {
                Toast.makeText(mContext, R.string.u_have_not_invite_family_cant_user_this_function, Toast.LENGTH_SHORT).show();
                loadFamilyList();
            } else {
                intent = new Intent(this, FamilyListNewUnbindAct.class);
                startActivity(intent);
            }
        }
    }

    @Override
    public void onSelect(int position) {
        if (!UserSessionManager.getInstance().checkLoginNotify(mContext, true)) {
            return;
        }
        FamilyListResultV6.Family family = familyAdapter.getFamily(position);
        // A position with no entry yields null from getFamily, which ends the call after a toast.
        if (family == null) {
            Toast.makeText(mContext, R.string.sms_confirm_userid_doesnt_match, Toast.LENGTH_SHORT).show();
            return;
        }
        final UserInfo user = family.user_info;
        if (user == null) {
            //无用户信息,按手机号解除
            showLoadingFrame(LOADING_FRAME_POST);
            UserUnbindFailRequest request = new UserUnbindFailRequest();
            request.from_mobile = App.getUserInfo().mobile;
            // The pending invite is identified by two phone numbers: the current user's and the
            // entry's to_mobile.
            request.to_mobile = family.to_mobile;
            HttpRequester.getInstance().sendJson(mContext, ApiUrls.USER_UNBIND_FAIL, request, UserUnbindFailResult.class, new ResponseCallback<UserUnbindFailResult>() {
                @Override
                public void onSuccess(UserUnbindFailResult oh) {
                    dismissLoadingFrame();
                    // Calling onResume reloads the list through loadFamilyList; the title set just
                    // after is set again when that asynchronous load succeeds, following the
                    // displayButton rule.
                    onResume();
                    familyAdapter.setUnbindMode(false);
                    initTitleBar(getString(R.string.invite_family), R.drawable.icon_back, getString(R.string.family_unwrap));
                }

                @Override
                public void onFailure(int errorCode, Object msg) {
                    dismissLoadingFrame();
                }
            });
        } else {
            //邀请关系入口
            showLoadingFrame(LOADING_FRAME_POST);
            UserUnbindRequest request = new UserUnbindRequest();
            request.user_id = App.getUserInfo().user_id;
            request.to_user_id = user.user_id;
            // is_member sends the is_invite flag as read now, while the success branch below uses
            // the value cached in onCreate.
            request.is_member = App.getUserInfo().is_invite;
            HttpRequester.getInstance().sendJson(mContext, ApiUrls.USER_UNBIND, request,
                    UserUnbindResult.class, new ResponseCallback<UserUnbindResult>() {
                        @Override
                        public void onSuccess(UserUnbindResult result) {
                            dismissLoadingFrame();
                            if (isInvite) {//解绑前是被邀请者,退出登陆
                                // The session is ended and the screen closed without reloading the
                                // list.
                                SessionManager.getInstance().logout(mContext, false);
                                finish();
                            } else {
                                //解绑前是邀请者,刷新数据
                                onResume();
                                familyAdapter.setUnbindMode(false);
                                initTitleBar(getString(R.string.invite_family), R.drawable.icon_back, getString(R.string.family_unwrap));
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
