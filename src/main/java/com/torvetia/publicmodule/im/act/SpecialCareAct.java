/*
 * Shows the current user's special-care list from the favorite-list endpoint. It reloads the whole
 * list on open, on a pull-down, after a cancel succeeds, and when the friend chooser returns
 * RESULT_OK for request code 100. Tapping a row opens a one-to-one chat with that user, except
 * when the row is the user themselves. A long press opens an options dialog; its first option
 * removes the pressed row's user from special care by sending favorite 0. selectedPosition links
 * the long-press listener to the dialog callback, and the footer pull is disabled because each
 * request loads the whole list.
 */
package com.torvetia.publicmodule.im.act;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.torvetia.publicmodule.R;
import com.torvetia.publicmodule.im.bean.CancelSpecialCareRep;
import com.torvetia.publicmodule.im.bean.CancelSpecialCareReq;
import com.torvetia.publicmodule.im.bean.SpecialCareRep;
import com.torvetia.publicmodule.im.bean.SpecialCareReq;
import com.torvetia.publicmodule.im.friends.SpecialCareAdapter;
import com.torvetia.publicmodule.module.CircleUrls;
import com.torvetia.publicmodule.module.dialog.SetOrCancelTopDialog;

import com.torritra.torvetia.huanxin.utils.ImUtils;

import net.torritra.utils.DateUtils;
import net.torritra.widget.xlistview.PullToRefreshView;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.analytics.StatReporter;
import net.torritra.wisdomtree.core.base.BaseFragAct;
import net.torritra.wisdomtree.core.callback.OnSelectListener;
import net.torritra.wisdomtree.core.im.ChatActivity;
import net.torritra.wisdomtree.core.sensorsanalytics.SCHelperUtil;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.UserInfo;

/**
 * 特别关心列表
 */
public class SpecialCareAct extends BaseFragAct implements PullToRefreshView.OnHeaderRefreshListener {

    private PullToRefreshView refreshView;
    private ListView listView;
    private SpecialCareAdapter careAdapter;
    private LinearLayout addCareLayout;
    private LinearLayout noContentLayout;

    private String lastRefreshTime;

    private SetOrCancelTopDialog topDialog;
    /**
     * The row index of the latest long press, read later when the dialog reports a choice.
     */
    private int selectedPosition;
    /**
     * The single option sits at index 0, which matches the which == 0 check in the dialog
     * callback.
     */
    private String[] cancelOptions = {"取消关心"};

    @Override
    public int contentView() {
        return R.layout.special_care_act;
    }

    @Override
    public boolean titleBarVisible() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitleBar(getString(R.string.special_care), true);

        refreshView = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view);
        refreshView.setOnHeaderRefreshListener(this);
        // The list request carries no page number, so only the header pull is enabled.
        refreshView.setRefreshFooterState(false);

        listView = (ListView) findViewById(R.id.listView);
        careAdapter = new SpecialCareAdapter(mContext);
        listView.setAdapter(careAdapter);

        addCareLayout = (LinearLayout) findViewById(R.id.ll_add_special_care);
        addCareLayout.setOnClickListener(this);
        noContentLayout = (LinearLayout) findViewById(R.id.ll_no_content);

        // 选项dialog
        topDialog = SetOrCancelTopDialog.newInstance(mContext, new OnSelectListener() {
            @Override
            public void onSelect(int which) {
                if (which == 0) {
                    // The item is looked up at selection time, so it refers to whatever row is at
                    // the long-pressed index in the current adapter data.
                    SpecialCareRep.SpecialCareFriend friendRep = careAdapter.getItem(selectedPosition);
                    cancelSpecialCare(friendRep);
                }
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The stat key is reported only for users with style 2; missing user info skips
                // the report.
                if (App.getUserInfo() != null && App.getUserInfo().style == 2) {
                    StatReporter.getInstance().checkEmpty("gP_2.1.4.1");
                }

                SpecialCareRep.SpecialCareFriend friend = careAdapter.getItem(position);

                // 不与自己聊天
                if (friend.to_uid != App.getUserInfo().user_id) {
                    UserInfo orderinfo = new UserInfo();
                    // The IM user id comes from to_uid, and the same id is also passed as the
                    // torvetia_user_id extra.
                    orderinfo.hx_username = ImUtils.toImUserId(careAdapter.getItem(position).to_uid);
                    orderinfo.parent_avatar = friend.small_img;
                    // The chat title prefers the remark, then the nickname, then child_relation;
                    // if all are empty, nickname keeps UserInfo's default.
                    if (!TextUtils.isEmpty(friend.follow_remarks)) {
                        orderinfo.nickname = friend.follow_remarks;
                    } else if (!TextUtils.isEmpty(friend.nickname)) {
                        orderinfo.nickname = friend.nickname;
                    } else if (!TextUtils.isEmpty(friend.child_relation)) {
                        orderinfo.nickname = friend.child_relation;
                    }
                    orderinfo.user_id = friend.to_uid;
                    // type, chatType and torvetia_type are all set to 1 alongside the user info
                    // and the IM id.
                    orderinfo.type = 1;
                    Intent intent = new Intent(mContext, ChatActivity.class);
                    intent.putExtra("UserInfo", orderinfo);
                    intent.putExtra("chatType", 1);
                    intent.putExtra("userId", orderinfo.hx_username);
                    intent.putExtra("torvetia_user_id", friend.to_uid);
                    intent.putExtra("torvetia_type", 1);
                    startActivity(intent);
                }
            }
        });

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The options are set before each show. selectedPosition is stored in the same
                // handler, before the user can pick an option, so the callback reads the right
                // row.
                topDialog.setOptions(cancelOptions);
                topDialog.showDialog(getSupportFragmentManager(), "");
                selectedPosition = i;
                // Returning true consumes the long press, so the item click (opening the chat)
                // does not also fire.
                return true;
            }
        });
        loadCareList();

        SCHelperUtil.getInstance().track_app_browse(mContext, "特别关心", "", "", "", "");
    }

    // 加载特别关心列表
    public void loadCareList() {
        // The full loading frame is shown on every load, including pull-down refreshes.
        showLoadingFrame(LOADING_FRAME_LOADING);

        SpecialCareReq request = new SpecialCareReq();
        request.user_id = App.getUserInfo().user_id;

        HttpRequester.getInstance().sendJson(mContext, CircleUrls.listFavoriteUrl, request,
                SpecialCareRep.class, new ResponseCallback<SpecialCareRep>() {
            @Override
            public void onSuccess(SpecialCareRep specialCareRep) {
                dismissLoadingFrame();
                finishRefresh();
                // The refresh time is updated on every successful load and shown when the header
                // indicator completes.
                lastRefreshTime = DateUtils.getCurrentTime("HH:mm");
                // A non-empty list shows the list view and hides the no-content view. An empty
                // result shows no-content and makes the list view invisible without changing the
                // adapter.
                if (specialCareRep.favorite_list.size() > 0) {
                    careAdapter.setData(specialCareRep.favorite_list);
                    listView.setVisibility(View.VISIBLE);
                    noContentLayout.setVisibility(View.GONE);
                } else {
                    noContentLayout.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onFailure(int errorType, Object responseObj) {
                // On failure the list keeps what it showed and both indicators stop.
                dismissLoadingFrame();
                finishRefresh();
            }
        });
    }

    // 取消特别关心
    public void cancelSpecialCare(SpecialCareRep.SpecialCareFriend friendRep) {
        showLoadingFrame(LOADING_FRAME_POST);

        CancelSpecialCareReq request = new CancelSpecialCareReq();
        request.user_id = App.getUserInfo().user_id;
        request.to_user_id = friendRep.to_uid;
        // A favorite value of 0 asks the endpoint to clear special care for to_user_id.
        request.favorite = 0;

        HttpRequester.getInstance().sendJson(mContext, CircleUrls.setOrCancelFavoriteUrl, request,
                CancelSpecialCareRep.class, new ResponseCallback<CancelSpecialCareRep>() {
            @Override
            public void onSuccess(CancelSpecialCareRep cancelSpecialCareRep) {
                dismissLoadingFrame();
                // After a successful cancel, the whole list is reloaded instead of removing the
                // row locally.
                loadCareList();
            }

            @Override
            public void onFailure(int errorType, Object responseObj) {
                dismissLoadingFrame();
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.ll_add_special_care) {
            if (App.getUserInfo() != null && App.getUserInfo().style == 2) {
                StatReporter.getInstance().checkEmpty("gP_2.1.4.2");
            }

            Intent intent = new Intent(mContext, ChooseFriendsAct.class);
            // The current entry count is passed to the chooser as "num"; request code 100 is
            // matched in onActivityResult.
            intent.putExtra("num", careAdapter.getCount());
            startActivityForResult(intent, 100);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from this request triggers a reload; a cancelled chooser leaves the
        // list unchanged.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            loadCareList();
        }
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        loadCareList();
    }

    /**
     * The footer completion runs here as well, even though the footer pull was disabled in
     * onCreate.
     */
    public void finishRefresh() {
        refreshView.onHeaderRefreshComplete(lastRefreshTime);
        refreshView.onFooterRefreshComplete();
    }
}
