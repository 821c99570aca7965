/*
 * Searches other users by keyword and shows the matches, 20 per request, in a pull-to-refresh list
 * that grows page by page. Typing shows a hint row that echoes the keyword and a clear button.
 * Clearing the text empties the results and returns to page 1. A search starts from the keyboard's
 * search key or from the hint row, through submitSearch. pageIndex is shared by the search entry
 * points, the two pull listeners and the response callback: page 1 replaces the list and later
 * pages are appended. Tapping a row opens that user's home page, and the row's add action opens
 * the friend request screen.
 */
package com.torvetia.publicmodule.im.act;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.torvetia.publicmodule.R;
import com.torvetia.publicmodule.diary.act.ParentHomePageAct;
import com.torvetia.publicmodule.im.friends.SearchFriendsAdapter;
import com.torvetia.publicmodule.module.CircleUrls;
import com.torvetia.publicmodule.nearby.bean.SearchFriendRep;
import com.torvetia.publicmodule.nearby.bean.SearchFriendReq;

import net.torritra.utils.DateUtils;
import net.torritra.widget.xlistview.PullToRefreshView;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.analytics.StatReporter;
import net.torritra.wisdomtree.core.base.BaseFragAct;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.UserInfo;

/**
 * 查找好友
 */
public class SearchFriendsAct extends BaseFragAct implements PullToRefreshView.OnHeaderRefreshListener,
        PullToRefreshView.OnFooterRefreshListener {

    private EditText searchInput;
    private LinearLayout searchHintLayout;  // 搜索入口
    private LinearLayout resetLayout;   //清空按钮

    private TextView cancelView;    //取消按钮
    private TextView searchKeywordView; // 搜索关键词的视图

    private LinearLayout noContentLayout;
    private TextView noContentView;

    private PullToRefreshView refreshView;
    private ListView friendListView;
    private SearchFriendsAdapter friendAdapter;

    private int friendCount;
    /**
     * One-based page number for the next request. A new search, a header pull or empty text sets
     * it to 1, a footer pull adds one, and a failed request for a later page takes one off.
     */
    private int pageIndex = 1;

    /**
     * HH:mm time of the last successful page-1 load, shown by the header indicator when it
     * completes; it stays null until the first such load.
     */
    private String lastRefreshTime;

    @Override
    public int contentView() {
        return R.layout.search_friend_act;
    }

    @Override
    public boolean titleBarVisible() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        searchInput = (EditText) findViewById(R.id.et_search);
        resetLayout = (LinearLayout) findViewById(R.id.ll_reset);

        cancelView = (TextView) findViewById(R.id.tv_cancel);

        searchKeywordView = (TextView) findViewById(R.id.tv_search);

        noContentLayout = (LinearLayout) findViewById(R.id.ll_no_content);
        noContentView = (TextView) findViewById(R.id.tv_no_content);

        searchHintLayout = (LinearLayout) findViewById(R.id.ll_search_hint);

        refreshView = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view);
        refreshView.setOnHeaderRefreshListener(this);
        refreshView.setOnFooterRefreshListener(this);

        friendListView = (ListView) findViewById(R.id.listView);
        friendAdapter = new SearchFriendsAdapter(mContext);
        friendListView.setAdapter(friendAdapter);

        cancelView.setOnClickListener(this);
        searchHintLayout.setOnClickListener(this);
        resetLayout.setOnClickListener(this);

        // 点击发送好友请求
        friendAdapter.setListener(new SearchFriendsAdapter.SearchAddFriendListener() {
            @Override
            public void onAdd(int position) {
                // The stat key is reported only when user info exists and its style is 2; with no
                // user info the report is skipped and the request screen still opens.
                if (App.getUserInfo() != null && App.getUserInfo().style == 2) {
                    StatReporter.getInstance().checkEmpty("gP_2.1.2.3");
                }

                // position indexes the adapter's current data, so the target user id and nickname
                // come from the row that was tapped.
                SearchFriendRep.UserList userListRep = friendAdapter.getItem(position);
                Intent intent = new Intent(mContext, FriendRequestInstructionsAct.class);
                intent.putExtra("to_uid", userListRep.user_id);
                intent.putExtra("to_username", userListRep.nickname);
                startActivity(intent);
            }
        });

        friendListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 跳转到用户主页
                Intent intent = new Intent(mContext, ParentHomePageAct.class);
                // Only the id, nickname and small image (used as the avatar) are copied into a
                // fresh UserInfo, which the home page receives as the "userInfo" extra.
                UserInfo orderinfo = new UserInfo();
                orderinfo.user_id = friendAdapter.getItem(position).user_id;
                orderinfo.nickname = friendAdapter.getItem(position).nickname;
                orderinfo.avatar = friendAdapter.getItem(position).small_img;
                intent.putExtra("userInfo", orderinfo);
                mContext.startActivity(intent);
            }
        });

        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The test uses the untrimmed text, so whitespace alone still shows the hint row.
                // Emptying the field clears the adapter, hides the no-content view and resets the
                // page, so a later search does not append to old results.
                if (searchInput.getText().toString().length()>0){
                    searchHintLayout.setVisibility(View.VISIBLE);
                    searchKeywordView.setText(searchInput.getText().toString());
                    resetLayout.setVisibility(View.VISIBLE);
                }else {
                    searchHintLayout.setVisibility(View.GONE);
                    searchKeywordView.setText("");
                    resetLayout.setVisibility(View.GONE);
                    friendAdapter.getData().clear();
                    friendAdapter.notifyDataSetChanged();
                    noContentLayout.setVisibility(View.GONE);
                    pageIndex = 1;
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {}
        });

        // 确认键所调用的监听器
        searchInput.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is handled and consumed; any other action returns false
                // so the default editor handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        // 隐藏软键盘
                        imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                    }
                    submitSearch();
                    return true;
                }
                return false;
            }
        });
    }

    public void searchFriends() {
        // The full loading frame appears only while the list is empty; when results are already
        // shown, the pull indicators are the only progress shown.
        if (friendAdapter == null || friendAdapter.getCount() == 0) {
            showLoadingFrame(LOADING_FRAME_LOADING);
        }

        SearchFriendReq request = new SearchFriendReq();
        request.user_id = App.getUserInfo().user_id;
        request.keywords = searchInput.getText().toString().trim();
        request.page = pageIndex;
        // The keywords are sent trimmed, with the page number and a fixed page size of 20 rows.
        request.rowsPerPage = 20;

        HttpRequester.getInstance().sendJson(mContext, CircleUrls.friendFindUrl, request,
                SearchFriendRep.class, new ResponseCallback<SearchFriendRep>() {
            @Override
            public void onSuccess(SearchFriendRep searchFriendRep) {
                dismissLoadingFrame();
                finishRefresh();

                // Integer.parseInt throws if friend_count is null or not numeric.
                friendCount = Integer.parseInt(searchFriendRep.friend_count);
                searchHintLayout.setVisibility(View.GONE);
                // On page 1 the list is replaced and the refresh time is recorded. An empty page 1
                // shows the no-content message, built from an HTML string resource with the
                // trimmed keyword wrapped in quotes.
                if (pageIndex == 1) {
                    lastRefreshTime = DateUtils.getCurrentTime("HH:mm");

                    if (searchFriendRep.userList.size() > 0) {
                        friendAdapter.setData(searchFriendRep.userList);
                        noContentLayout.setVisibility(View.GONE);
                    } else {
                        noContentView.setText(Html.fromHtml(getString(R.string.search_friend_no_content, "“ " + searchInput.getText().toString().trim() + " ”")));

                        noContentLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    // An empty later page appends nothing.
                    if (searchFriendRep != null && searchFriendRep.userList.size() > 0) {
                        friendAdapter.addData(searchFriendRep.userList);
                    }
                }
            }

            @Override
            public void onFailure(int errorType, Object responseObj) {
                // On failure the indicators stop, a failed later page is loaded again on the next
                // pull, and the list stays as it was.
                finishRefresh();
                dismissLoadingFrame();
                // For example, if a pull from page 2 to page 3 fails, pageIndex goes back to 2, so
                // the next pull-up asks for page 3 again. A failed page 1 stays at 1.
                if (pageIndex > 1) {
                    pageIndex--;
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The base handler runs first; the IDs below then choose between search, close and clear.
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.ll_search_hint) {
            submitSearch();
        } else if (id == R.id.tv_cancel) {
            finish();
        } else if (id == R.id.ll_reset) {
            // Setting empty text fires the TextWatcher's empty branch, which clears the results
            // and resets the page.
            searchInput.setText("");
        }
    }

    /**
     * 执行搜索
     */
    public void submitSearch() {
        
        // The untrimmed length is checked here, so spaces alone pass and are sent as empty
        // keywords after trimming; a truly empty field only shows a toast.
        if (searchInput.getText().toString().length()>0) {
        	
        	 View focusView = getCurrentFocus();
             if (focusView != null) {
                 hideSoftInput(focusView.getWindowToken());
             }
             
            // 新的搜索从第一页开始
            pageIndex = 1;
            searchFriends();
        }else{
        	 Toast.makeText(mContext, "请输入搜索内容", Toast.LENGTH_SHORT).show();
        }
       
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // The page is incremented before the request; onFailure undoes this if the request fails.
        pageIndex++;
        searchFriends();
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // A header pull reloads page 1, and the success path replaces the list.
        pageIndex = 1;
        searchFriends();
    }

    /**
     * Both indicators are completed on every response because the callback does not track which
     * pull started the request.
     */
    public void finishRefresh() {
        refreshView.onHeaderRefreshComplete(lastRefreshTime);
        refreshView.onFooterRefreshComplete();
    }

    private void hideSoftInput(IBinder windowToken) {
        // A null token, meaning no focused window, skips hiding; HIDE_NOT_ALWAYS lets the keyboard
        // stay up if it was shown explicitly.
        if (windowToken != null) {
            InputMethodManager im = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(windowToken, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
