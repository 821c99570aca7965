/*
 * Lists the user's friends, sorted and grouped by first letter, so one can be picked and marked as
 * a special care contact. onCreate wires the letter side bar, pull-to-refresh paging and item
 * taps, then loads page 1. loadFriends fetches a page of 20, and showFriends turns it into
 * SortModel rows through toSortModels and either replaces or merges the adapter data, with
 * pageIndex as the state these steps share. Tapping a friend calls applySpecialCare unless the
 * limit of ten is reached or the friend is already marked. Success returns RESULT_OK to the caller
 * and closes the screen.
 */
package com.torvetia.publicmodule.im.act;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.torvetia.publicmodule.R;
import com.torvetia.publicmodule.im.bean.CancelSpecialCareRep;
import com.torvetia.publicmodule.im.bean.CancelSpecialCareReq;
import com.torvetia.publicmodule.im.bean.MyFriendsRep;
import com.torvetia.publicmodule.im.bean.MyFriendsReq;
import com.torvetia.publicmodule.im.bean.SortModel;
import com.torvetia.publicmodule.im.friends.ContactSortAdapter;
import com.torvetia.publicmodule.im.sort.CharacterParser;
import com.torvetia.publicmodule.im.sort.SortComparator;
import com.torvetia.publicmodule.im.view.SideBar;
import com.torvetia.publicmodule.module.CircleUrls;
import com.torvetia.publicmodule.module.dialog.SingleDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.torritra.utils.DateUtils;
import net.torritra.widget.xlistview.PullToRefreshView;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.base.BaseFragAct;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;

/**
 * 选择好友
 */
public class ChooseFriendsAct extends BaseFragAct {
    /**
     * 显示字母的TextView
     */
    private TextView dialogHint;
    /**
     * 字母索引栏
     */
    private SideBar sideBar;
    /**
     * 好友列表
     */
    private PullToRefreshView refreshView;
    private ListView friendListView;
    /**
     * 数据适配器
     */
    private ContactSortAdapter friendAdapter;
    private CharacterParser friendManager;
    private SortComparator sortComparator;
    /**
     * 好友集合
     */
    private ArrayList<SortModel> sortedFriends;
    /**
     * Time of the last successful load as HH:mm, which the refresh header displays.
     */
    private String currentTime;
    /**
     * Page to request next, starting at 1. Header refresh resets it, footer refresh increments it,
     * and a failed later page rolls it back.
     */
    private int pageIndex = 1;

    /**
     * Number of special care contacts the caller already has, from the "num" extra (0 if absent).
     * A value of ten or more blocks adding another.
     */
    private int specialCareCount;

    @Override
    public int contentView() {
        return R.layout.choose_friend_act;
    }

    @Override
    public boolean titleBarVisible() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitleBar(getString(R.string.choose_friend), true);
        specialCareCount = getIntent().getIntExtra("num", 0);
        // 实例化汉字转拼音类
        friendManager = CharacterParser.getInstance();
        sortComparator = new SortComparator();
        sideBar = (SideBar) findViewById(R.id.sidrbar);
        dialogHint = (TextView) findViewById(R.id.dialog);
        sideBar.setTextView(dialogHint);

        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetter(String s) {
                // 该字母首次出现的位置
                if (friendAdapter.getCount() > 0) {
                    // The adapter gives the first row whose section matches the touched letter, or
                    // -1 when no friend is filed under it, in which case the list does not move.
                    int position = friendAdapter.getPositionForSection(s.charAt(0));
                    if (position != -1) {
                        friendListView.setSelection(position);
                    }
                }
            }
        });

        sideBar.setContext(mContext);
        friendListView = (ListView) findViewById(R.id.listView);
        friendAdapter = new ContactSortAdapter(mContext);
        friendListView.setAdapter(friendAdapter);
        refreshView = (PullToRefreshView) findViewById(R.id.pull_to_refresh_view);
        refreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(PullToRefreshView view) {
                // A pull on the header reloads from page 1, which showFriends treats as a full
                // replacement of the list.
                pageIndex = 1;
                loadFriends(false);
            }
        });
        refreshView.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
            @Override
            public void onFooterRefresh(PullToRefreshView view) {
                // A pull on the footer asks for the next page. If that request fails,
                // requestFailed steps pageIndex back so the same page is asked for next time.
                pageIndex++;
                loadFriends(false);
            }
        });
        friendListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final SortModel sortModel = friendAdapter.getItem(position);
                // The limit check comes before the favorite check, so at ten or more even an
                // already-marked friend shows the limit hint.
                if (specialCareCount >= 10) {
                    SingleDialog.newInstance(getString(R.string.prompt), getString(R.string.max_special_care_num_hint),
                        getString(R.string.confirm), new SingleDialog.OkCallback() {
                            @Override
                            public void ok() {
                            }
                        }).showDialog(getSupportFragmentManager(), "");
                } else {
                    // A favorite value of "1" marks an existing special care contact. Any other
                    // value goes on to the request.
                    if (sortModel.getFavorite().equals("1")) {
                        SingleDialog.newInstance(getString(R.string.prompt), getString(R.string.already_set_special_care),
                            getString(R.string.confirm), new SingleDialog.OkCallback() {
                                @Override
                                public void ok() {
                                }
                            }).showDialog(getSupportFragmentManager(), "");
                    } else {
                        applySpecialCare(sortModel);
                    }
                }
            }
        });
        // The first load passes true as the last sendJson argument, while refreshes and reloads
        // pass false.
        loadFriends(true);
    }

    public void loadFriends(boolean isFirst) {
        // The full-frame loading view appears only while the list is empty, so refreshes over
        // existing rows show only the pull-to-refresh indicator.
        if (friendAdapter == null || friendAdapter.getCount() == 0) {
            showLoadingFrame(LOADING_FRAME_LOADING);
        }
        MyFriendsReq req = new MyFriendsReq();
        req.user_id = App.getUserInfo().user_id;
        req.page = pageIndex;
        // Rows per page. The footer stays enabled as long as a page returns at least one friend.
        req.rowsPerPage = 20;
        HttpRequester.getInstance().sendJson(mContext, CircleUrls.friendListUrl,
                                             req, MyFriendsRep.class, new ResponseCallback<MyFriendsRep>() {
                @Override
                public void requestSucceed(final MyFriendsRep rep) {
                    dismissLoadingFrame();
                    refreshList();
                    showFriends(rep);
                    // This runs after showFriends, so its footer setting overrides the one
                    // showFriends made. A page with any friends enables loading more, and an empty
                    // or missing list disables it.
                    if ((rep.friendList != null) && (rep.friendList.size() > 0)) {
                        refreshView.setRefreshFooterState(true);
                    } else {
                        refreshView.setRefreshFooterState(false);
                    }
                }

                @Override
                public void requestFailed(int errorType, Object errorObj) {
                    dismissLoadingFrame();
                    // Both refresh animations are stopped whether the request succeeds or fails.
                    refreshList();
                    if (pageIndex > 1) {
                        pageIndex--;
                    }
                }
            }, isFirst);
    }

    public void showFriends(MyFriendsRep rep) {
        // Only an explicitly empty first page hides the side bar. A null list on page 1 leaves it
        // visible.
        if ((pageIndex == 1) && (rep.friendList != null) && (rep.friendList.size() == 0)) {
            sideBar.setVisibility(View.GONE);
            refreshView.setRefreshFooterState(false);
        } else {
            sideBar.setVisibility(View.VISIBLE);
            refreshView.setRefreshFooterState(true);
        }
        // currentTime is set before refreshList runs, so the header shows the time of this load.
        currentTime = DateUtils.getCurrentTime("HH:mm");
        refreshList();
        // toSortModels builds an ArrayList, so the cast holds. The result can be shorter than
        // friendList because friends without a usable name are left out.
        sortedFriends = (ArrayList<SortModel>) toSortModels(rep.friendList);
        if ((rep.friendList != null) && (rep.friendList.size() > 0)) {
            Collections.sort(sortedFriends, sortComparator);
        }
        // Page 1 replaces the adapter data. Later pages are appended to the adapter's own list in
        // place and the whole list is re-sorted, so a friend from page 2 can land among page 1
        // rows. If the adapter has no data yet, the new page is set as is.
        if (pageIndex == 1) {
            friendAdapter.setData(sortedFriends);
        } else {
            ArrayList<SortModel> data = friendAdapter.getData();
            if ((data != null) && (data.size() > 0)) {
                data.addAll(sortedFriends);
                Collections.sort(data, sortComparator);
            } else {
                friendAdapter.setData(sortedFriends);
            }
        }
        friendAdapter.notifyDataSetChanged();
    }

    /**
     * 将好友列表转换为带排序字母的数据，没有可排序名称的好友不加入
     */
    private List<SortModel> toSortModels(ArrayList<MyFriendsRep.FriendList> sortFriendModelList) {
        // A null or empty input returns this empty list rather than null, so callers can sort or
        // set it without a check.
        ArrayList<SortModel> data = new ArrayList<SortModel>();
        if ((sortFriendModelList == null) || (sortFriendModelList.size() == 0)) {
            return data;
        }
        for (int i = 0; i < sortFriendModelList.size(); i++) {
            SortModel sortModel = new SortModel();
            sortModel.setNickName(sortFriendModelList.get(i).nickname);//昵称
            sortModel.setUser_id(sortFriendModelList.get(i).user_id);
            sortModel.setCircle_follow_id(sortFriendModelList.get(i).circle_follow_id);
            sortModel.setAvatar(sortFriendModelList.get(i).small_img);
            sortModel.setFavorite(sortFriendModelList.get(i).favorite);
            sortModel.setRemarkName(sortFriendModelList.get(i).follow_remarks);
            sortModel.setChild_relation(sortFriendModelList.get(i).child_relation);
            String pinyin = "";
            // 优先级 follow_remarks > nickname > child_relation
            if (!TextUtils.isEmpty(sortFriendModelList.get(i).follow_remarks)) {
                pinyin = friendManager.getSpelling(sortFriendModelList.get(i).follow_remarks);
            } else if (!TextUtils.isEmpty(sortFriendModelList.get(i).nickname)) {
                pinyin = friendManager.getSpelling(sortFriendModelList.get(i).nickname);
            } else if (!TextUtils.isEmpty(sortFriendModelList.get(i).child_relation)) {
                pinyin = friendManager.getSpelling(sortFriendModelList.get(i).child_relation);
            }
            if (!TextUtils.isEmpty(pinyin)) {
                // The section letter is the uppercased first character of the spelling. A spelling
                // starting with "z" gives "Z", while one starting with a digit such as "3" fails
                // the A-Z match and is filed under "#".
                String sortString = pinyin.substring(0, 1).toUpperCase();
                if (sortString.matches("[A-Z]")) {
                    sortModel.setSortLetters(sortString.toUpperCase());
                } else {
                    sortModel.setSortLetters("#");
                }
                data.add(sortModel);
            }
        }
        return data;
    }

    /**
     * Sends favorite = 1 for the tapped friend on behalf of the current user. On success the
     * screen returns RESULT_OK with no data and closes, leaving the caller to refresh. A failure
     * only clears the loading view, so another friend can be tapped.
     */
    public void applySpecialCare(SortModel sortModel) {
        showLoadingFrame(LOADING_FRAME_POST);
        CancelSpecialCareReq req = new CancelSpecialCareReq();
        req.user_id = App.getUserInfo().user_id;
        req.to_user_id = sortModel.getUser_id();
        req.favorite = 1;
        HttpRequester.getInstance().sendJson(mContext, CircleUrls.setOrCancelFavoriteUrl,
                                             req, CancelSpecialCareRep.class, new ResponseCallback<CancelSpecialCareRep>() {
                @Override
                public void requestSucceed(CancelSpecialCareRep rep) {
                    dismissLoadingFrame();
                    setResult(RESULT_OK);
                    finish();
                }

                @Override
                public void requestFailed(int errorType, Object errorMsg) {
                    dismissLoadingFrame();
                }
            });
    }

    /**
     * Ends both pull-to-refresh animations and stamps the header with currentTime, which stays
     * null until showFriends first sets it.
     */
    public void refreshList() {
        refreshView.onHeaderRefreshComplete(currentTime);
        refreshView.onFooterRefreshComplete();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A RESULT_OK for request code 100 reloads whatever page pageIndex currently points to,
        // not necessarily page 1.
        if ((requestCode == 100) && (resultCode == RESULT_OK)) {
            loadFriends(false);
        }
    }
}
