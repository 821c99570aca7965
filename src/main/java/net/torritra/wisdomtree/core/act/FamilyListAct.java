/*
 * Shows the user's invited family members in a pull-to-refresh grid and lets them be unbound. The
 * list is reloaded on every onResume and on each header pull, and each response updates the
 * adapter and the shared needEditChild flag. The title bar's right button toggles the adapter's
 * edit mode. The adapter reports a chosen member back through onSelect, which posts one of two
 * unbind requests depending on whether that member has user info, then either reloads or logs out.
 * When the user is not logged in, onCreate returns before building views and leaves adapter null,
 * which loadFamilyList checks for.
 */
package net.torritra.wisdomtree.core.act;

import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.Toast;

import net.torritra.utils.DateUtils;
import net.torritra.utils.ListUtils;
import net.torritra.widget.xlistview.PullToRefreshView;
import net.torritra.widget.xlistview.PullToRefreshView.OnFooterRefreshListener;
import net.torritra.widget.xlistview.PullToRefreshView.OnHeaderRefreshListener;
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
import net.torritra.wisdomtree.net.bean.FamilyListResult;
import net.torritra.wisdomtree.net.bean.UserUnbindFailRequest;
import net.torritra.wisdomtree.net.bean.UserUnbindFailResult;
import net.torritra.wisdomtree.net.bean.UserUnbindRequest;
import net.torritra.wisdomtree.net.bean.UserUnbindResult;

public class FamilyListAct extends BaseFragAct implements OnHeaderRefreshListener, OnFooterRefreshListener, OnSelectListener {
    /**
     * Static, so other classes can read the flag from the last successful family list load; it
     * stays false until one succeeds.
     */
    public static boolean needEditChild = false;

    protected PullToRefreshView refreshView;
    private GridView gridView;

    private FamilyListAdapter adapter;
    /**
     * Copied once from the user's is_invite in onCreate; decides whether a successful unbind ends
     * the session.
     */
    private boolean isMember;
    /**
     * Time of the last successful load as HH:mm, handed to the pull header when a refresh
     * completes.
     */
    private String lastUpdateTime;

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
        if (!UserSessionManager.getInstance().checkLogin(mContext)) {
            return;
        }
        isMember = App.getUserInfo().is_invite;
        initTitleBar(getString(R.string.invite_family), R.drawable.icon_back,
                getString(R.string.family_unwrap));

        refreshView = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view);
        refreshView.setOnHeaderRefreshListener(this);
        // Only the header refresh is used; the footer is disabled and hidden, so onFooterRefresh
        // has nothing to do.
        refreshView.setRefreshFooterState(false);
        refreshView.setFooterViewVisibility(View.GONE);

        gridView = (GridView) findViewById(R.id.family_list_layout);
        // The activity passes itself as the OnSelectListener, so unbind choices made in the grid
        // come back through onSelect.
        adapter = new FamilyListAdapter(mContext, isMember, FamilyListAct.this, getSupportFragmentManager());
        gridView.setAdapter(adapter);

        // The page-load event is reported only when the app's cache size is exactly 1.
        if (App.getCacheSize() == 1) {
            StatReporter.getInstance().reportEvent("ChengZhang_ChengZhang_YaoQingJiaRen_P", "load");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here refreshes the list every time the screen returns to the front, and also
        // whenever onSelect calls onResume itself.
        loadFamilyList();
    }

    private void loadFamilyList() {
        if (!UserSessionManager.getInstance().checkLoginNotify(mContext, true)) {
            return;
        }
        // adapter is null when onCreate returned early for a logged-out user, and onResume still
        // runs after that.
        if (adapter == null) {
            return;
        }
        // An empty adapter gets the full loading frame; once data is shown, a lighter indicator
        // below the title bar keeps the grid visible.
        if (adapter.getCount() == 0) {
            showLoadingFrame(LOADING_FRAME_LOADING);
        } else {
            showLoadingFrame(LOADING_NAVBAR_BELOW);
        }
        FamilyListRequest request = new FamilyListRequest();
        request.user_id = App.getUserInfo().user_id;
        HttpRequester.getInstance().sendJson(mContext, ApiUrls.FAMILY_LIST, request, FamilyListResult.class,
                new ResponseCallback<FamilyListResult>() {
                    @Override
                    public void onSuccess(FamilyListResult result) {
                        dismissLoadingFrame();
                        // Ends the header refresh on both success and failure, so the pull header
                        // never stays in its refreshing state.
                        refreshRefreshTime();
                        needEditChild = result.need_edit_child;
                        lastUpdateTime = DateUtils.formatNow("HH:mm");
                        gridView.setVisibility(View.VISIBLE);
                        adapter.setFamilyCount(result.list.size());
                        // number arrives as a string and is parsed here; a non-numeric value
                        // throws NumberFormatException.
                        adapter.setNumber(Integer.parseInt(result.number));
                        adapter.setData(result.list);
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure(int status, Object returnObj) {
                        dismissLoadingFrame();
                        refreshRefreshTime();
                    }
                });
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_left) {
            finish();
        } else if (id == R.id.btn_right_btn) {
            // With no family loaded there is nothing to unbind, so the user is told and the list
            // is fetched again instead of entering edit mode.
            if (ListUtils.size(adapter.getData()) == 0) {
                Toast.makeText(mContext, R.string.u_have_not_invite_family_cant_user_this_function,
                        Toast.LENGTH_SHORT).show();
                loadFamilyList();
                return;
            }
            toggleEditMode();
        }
    }

    /**
     * 切换成解绑模式，点同一个按钮再切换回来，显示“解绑”<->"取消"
     */
    private void toggleEditMode() {
        // Edit mode needs at least two entries; a list of exactly one gets the same message and
        // stays unchanged.
        if (ListUtils.size(adapter.getData()) == 1) {
            Toast.makeText(mContext, R.string.u_have_not_invite_family_cant_user_this_function,
                    Toast.LENGTH_SHORT).show();
            return;
        }
        // The flag is flipped before the title is rewritten, so the button shows the cancel text
        // while editable and the unbind text otherwise.
        adapter.setEditable(!adapter.isEditable());
        adapter.notifyDataSetChanged();
        if (adapter.isEditable()) {
            initTitleBar(getString(R.string.invite_family), R.drawable.icon_back,
                    getString(R.string.family_unwrap_cancel));
        } else {
            initTitleBar(getString(R.string.invite_family), R.drawable.icon_back,
                    getString(R.string.family_unwrap));
        }
    }

    /**
     * 解绑/取消邀请后，刷新列表
     */
    @Override
    public void onSelect(int position) {
        if (!UserSessionManager.getInstance().checkLoginNotify(mContext, true)) {
            return;
        }
        // position comes from the adapter; a null family means there is no entry there, and
        // nothing is sent.
        final FamilyListResult.Family family = adapter.getFamily(position);
        if (family == null) {
            Toast.makeText(mContext, R.string.sms_confirm_userid_doesnt_match, Toast.LENGTH_SHORT)
                    .show();
            return;
        }

        final FamilyListResult.FamilyInfo userInfo = family.user_info;
        // Without user_info, the entry is addressed by mobile numbers (the current user's and the
        // entry's to_mobile) through the unbind-fail endpoint; otherwise both user ids are sent to
        // the unbind endpoint.
        if (userInfo == null) {
            // 网络请求解绑
            showLoadingFrame(LOADING_FRAME_POST);
            UserUnbindFailRequest request = new UserUnbindFailRequest();
            request.from_mobile = App.getUserInfo().mobile;
            request.to_mobile = family.to_mobile;
            HttpRequester.getInstance().sendJson(mContext, ApiUrls.USER_UNBIND_FAIL, request,
                    UserUnbindFailResult.class, new ResponseCallback<UserUnbindFailResult>() {
                        @Override
                        public void onSuccess(UserUnbindFailResult result) {
                            dismissLoadingFrame();
                            // Calling onResume reloads the list; then edit mode is switched off
                            // and the title button is restored to its unbind text.
                            onResume();
                            adapter.setEditable(false);
                            initTitleBar(getString(R.string.invite_family), R.drawable.icon_back,
                                    getString(R.string.family_unwrap));
                        }

                        @Override
                        public void onFailure(int status, Object returnObj) {
                            dismissLoadingFrame();
                        }
                    });
        } else {
            showLoadingFrame(LOADING_FRAME_POST);
            UserUnbindRequest request = new UserUnbindRequest();
            request.user_id = App.getUserInfo().user_id;
            request.to_user_id = userInfo.user_id;
            // The current user's is_invite flag is sent alongside both user ids.
            request.is_member = App.getUserInfo().is_invite;
            HttpRequester.getInstance().sendJson(mContext, ApiUrls.USER_UNBIND, request,
                    UserUnbindResult.class, new ResponseCallback<UserUnbindResult>() {
                        @Override
                        public void onSuccess(UserUnbindResult result) {
                            dismissLoadingFrame();
                            // When the current user is an invited member, a successful unbind logs
                            // them out through SessionManager and closes the screen; otherwise the
                            // list is reloaded and edit mode ends.
                            if (isMember) {
                                SessionManager.getInstance().logout(mContext, false);
                                finish();
                            } else {
                                onResume();
                                adapter.setEditable(false);
                                initTitleBar(getString(R.string.invite_family), R.drawable.icon_back,
                                        getString(R.string.family_unwrap));
                            }
                        }

                        @Override
                        public void onFailure(int status, Object returnObj) {
                            dismissLoadingFrame();
                        }
                    });
        }
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // Pulling the header runs the same load as onResume.
        loadFamilyList();
    }

    private void refreshRefreshTime() {
        refreshView.onHeaderRefreshComplete(this.lastUpdateTime);
    }
}
