/*
 * Shows the members of one circle as a paged list with a search box in the list header, and lets
 * the circle owner remove a member by long-pressing that member's row. initView reads
 * is_circle_lord and circle_id from the arguments, builds the list and loads page 1. Pulling the
 * header reloads page 1, pulling the footer loads the next page, and each edit of the search box
 * also reloads page 1. Every load reads the current search text, and in the reply the shared page
 * field decides whether rows replace or extend the adapter data. A confirmed removal calls the
 * server; on a reply it drops the circle id from the cached top_circles list, and when the status
 * is 3 it also removes the row.
 */
package com.torvetia.publicmodule.mycircle.frg;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.torvetia.publicmodule.R;
import com.torvetia.publicmodule.module.CircleUrls;
import com.torvetia.publicmodule.module.bean.TopId;
import com.torvetia.publicmodule.module.bean.req.CircleUserListReq;
import com.torvetia.publicmodule.module.bean.req.RemoveCircleUserReq;
import com.torvetia.publicmodule.module.bean.req.rep.CircleUserListRep;
import com.torvetia.publicmodule.module.bean.req.rep.RemoveCircleUserRep;
import com.torvetia.publicmodule.module.dialog.NoticeTwoButtonDialog;
import com.torvetia.publicmodule.mycircle.adapter.CircleMemberAdapter;

import net.torritra.widget.xlistview.PullToRefreshView;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.utils.UserSessionManager;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.cache.CacheUtils;

/**
 * 圈子成员
 */
public class CircleMemberFrg extends BaseFrg implements AdapterView.OnItemLongClickListener, PullToRefreshView.OnHeaderRefreshListener,
        PullToRefreshView.OnFooterRefreshListener
{
    private EditText et_circle_member_search;
    private ListView lv_circle_member_list;
    private PullToRefreshView pull_refresh_view;

    private CircleMemberAdapter memberAdapter;
    private int circle_id = 0;
    /**
     * Only the value 1 lets a long-press offer removal; with any other value onItemLongClick
     * returns without a dialog.
     */
    private int is_circle_lord;
    /**
     * Starts at 1 and is set to 2 by the first search edit, never back, so the full-screen loading
     * frame shows only for page-1 loads made before the user has typed.
     */
    private int loadType = 1;// 1、直接加载  2、模糊搜索
    /**
     * Current page, starting at 1. loadMembers sets it before sending and onSuccess reads it to
     * choose between replace and append, so it always reflects the most recent request.
     */
    private int page = 1;
    private String keywords = "";
    /**
     * Replaced by the cached value in removeMember, and becomes null when nothing is cached under
     * the key.
     */
    private TopId topIds = new TopId();

    @Override
    public int contentView() {
        return R.layout.frg_circle_member;
    }

    @Override
    public boolean titleBarVisible() {
        return true;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        BundleParamsBean paramsBean = BundleParamsBean.getParamsBean(getArguments());
        is_circle_lord = paramsBean.getIntParam("is_circle_lord");
        circle_id = paramsBean.getIntParam("circle_id");
        initTitleBar(getString(R.string.circle_member_title), true);

        pull_refresh_view = (PullToRefreshView) findViewById(R.id.pull_refresh_view);
        lv_circle_member_list = (ListView) findViewById(R.id.lv_circle_member_list);
        lv_circle_member_list.setOnItemLongClickListener(this);
        pull_refresh_view.setOnHeaderRefreshListener(this);
        pull_refresh_view.setOnFooterRefreshListener(this);
        // Any touch on the list hides the soft keyboard. Returning false leaves the event to the
        // list, so scrolling and long-press still work.
        lv_circle_member_list.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideKeyboard(v.getWindowToken());
                return false;
            }
        });
        // The search box is a list header, so it sits at list position 0 for item listeners and
        // every data row is shifted by one.
        View view = View.inflate(mContext, R.layout.circle_meber_input, null);
        et_circle_member_search = (EditText) view.findViewById(R.id.et_circle_member_search);
        et_circle_member_search.addTextChangedListener(searchWatcher);
        lv_circle_member_list.addHeaderView(view);
        memberAdapter = new CircleMemberAdapter(mContext);
        lv_circle_member_list.setAdapter(memberAdapter);
        loadMembers(true);
    }

    private void hideKeyboard(IBinder token) {
        if (token != null) {
            InputMethodManager im = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    private void loadMembers(boolean load) {
        // Without a logged-in user nothing is sent and page stays unchanged, so a pull-to-refresh
        // in progress is not marked complete here.
        if (!UserSessionManager.getInstance().checkLogin(mContext)) {
            return;
        }
        // true restarts at page 1 and false advances one page; e.g. two footer pulls after the
        // first load request pages 2 and 3.
        if (load) {
            page = 1;
        } else {
            page += 1;
        }
        if (page == 1 && loadType == 1) {
            showLoadingFrame(LOADING_FRAME_LOADING);
        }
        // The keyword is read from the field at send time, so the request carries what the box
        // shows, which is the empty string before any typing.
        keywords = et_circle_member_search.getText().toString();
        final CircleUserListReq req = new CircleUserListReq();
        req.user_id = App.getUserInfo().user_id;
        req.circle_id = circle_id;
        req.page = page;
        // Ten rows per page.
        req.page_size = 10;
        req.keywords = keywords;

        HttpRequester.getInstance().sendJson(mContext, CircleUrls.friendCircleUserUrl, req, CircleUserListRep.class, new ResponseCallback<CircleUserListRep>() {
            @Override
            public void onSuccess(CircleUserListRep rep) {
                // Both outcomes dismiss the loading frame and end either pull gesture, so neither
                // indicator keeps spinning after a reply.
                dismissLoadingFrame();
                stopRefresh();
                // Page 1 always replaces the data, so an empty first page, such as a search with
                // no match, clears the list. Later pages append,
                // and an empty later page changes nothing.
                if (page == 1) {
                    memberAdapter.setDataList(rep.circle_user_list);
                    memberAdapter.notifyDataSetChanged();
                } else if (rep.circle_user_list.size() > 0) {
                    memberAdapter.getDataList().addAll(rep.circle_user_list);
                    memberAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(int code, Object o) {
                dismissLoadingFrame();
                stopRefresh();
            }
        });
    }

    /**
     * position is the adapter data index, already shifted past the header by onItemLongClick.
     */
    private void removeMember(final int position) {
        final CircleUserListRep.DataInfo item = memberAdapter.getDataInfo(position);

        RemoveCircleUserReq req = new RemoveCircleUserReq();
        req.user_id = App.getUserInfo().user_id;
        req.circle_id = circle_id;
        req.circle_user_id = item.user_id;

        HttpRequester.getInstance().sendJson(mContext, CircleUrls.removeCircleUserUrl, req, RemoveCircleUserRep.class, new ResponseCallback<RemoveCircleUserRep>() {
            @Override
            public void onSuccess(RemoveCircleUserRep rep) throws Exception {
                // 剔除置顶
                if (rep != null) {
                    // The cached list is keyed per logged-in user, e.g. user 42 reads
                    // top_circles42, and the circle id is compared as a string.
                    topIds = CacheUtils.get(mContext, "top_circles" + App.getUserInfo().user_id, TopId.class);
                    if (topIds != null) {
                        if (topIds.contains("" + rep.circle_id)) {
                            topIds.remove("" + rep.circle_id);
                        }
                        // Written back even when no id was removed.
                        CacheUtils.put(mContext, "top_circles" + App.getUserInfo().user_id, topIds);
                    }

                    // Only status 3 removes the row, using the index captured when the dialog
                    // opened.
                    if (rep != null && rep.status == 3) {
                        memberAdapter.getDataList().remove(position);
                        memberAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, Object o) {
            }
        });
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
        // Position 0 is the search header. Returning true consumes the long-press so that no click
        // follows.
        if (position < 1) {
            return true;
        }
        CircleUserListRep.DataInfo userInfo = memberAdapter.getDataInfo(position - 1);
        // 圈主不能删除自己
        int userId = userInfo.user_id;
        // Only an owner long-pressing someone else's row reaches the confirm dialog.
        if (is_circle_lord != 1 || userId == App.loadUserInfo().user_id) {
            return true;
        }
        // The dialog is shown through the host's fragment manager, which requires mContext to be a
        // FragmentActivity for the cast to succeed.
        NoticeTwoButtonDialog.show(mContext, getString(R.string.dialog_hint_title), getString(R.string.dialog_hint_content), getString(R.string.dialog_btn_cancel),
                getString(R.string.dialog_btn_confirm), new NoticeTwoButtonDialog.CancelOkCallback() {
                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onOk() {
                        // Converts the list position back to the adapter index; e.g. the first
                        // member row at list position 1 becomes index 0.
                        removeMember(position - 1);
                    }
                }).show(((FragmentActivity) mContext).getFragmentManager(), "delete circle member dialog");
        return true;
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        loadMembers(false);
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        loadMembers(true);
    }

    /**
     * Both the header and the footer refresh are marked complete here.
     */
    private void stopRefresh() {
        // Called after every reply, whichever gesture started the load, so both indicators are
        // reset; the last-updated label is also cleared.
        pull_refresh_view.onHeaderRefreshComplete();
        pull_refresh_view.onFooterRefreshComplete();
        pull_refresh_view.setLastUpdated("");
    }

    TextWatcher searchWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // Any edit switches to search mode, which suppresses the loading frame for all later
            // loads.
            loadType = 2;
            keywords = s.toString();
            // Single and double quote characters are dropped from the typed text; e.g. a'b"c
            // becomes abc.
            StringBuffer sb = new StringBuffer();
            char[] array = keywords.toCharArray();
            for (int i = 0; i < array.length; i++) {
                if (array[i] != '\'' && array[i] != '"') {
                    sb.append(array[i]);
                }
            }
            keywords = sb.toString();
            // Each keystroke restarts from page 1 with its own request.
            loadMembers(true);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };
}
