/*
 * Shows one user's profile header and their timeline of posts in a pull-to-refresh list, and lets
 * the viewer add that user as a friend or open a chat with them. initView reads the user and a
 * type string from the arguments, then starts the timeline load and a friend-list load.
 * loadDynamics fetches pages of 20 posts. The first page also fills the header through
 * bindUserInfo, chooses between the add-friend and send bars from the friend flag, and reports
 * that flag through FriendStateListener. Tapping a post opens its details for a result, and an OK
 * result removes that post from the list.
 */
package com.torvetia.publicmodule.diary.Frg;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.torvetia.publicmodule.R;
import com.torvetia.publicmodule.diary.adapter.TimelineAdapter;
import com.torvetia.publicmodule.im.act.FriendRequestInstructionsAct;
import com.torvetia.publicmodule.im.bean.MyFriendsRep;
import com.torvetia.publicmodule.im.bean.MyFriendsReq;
import com.torvetia.publicmodule.module.CircleUrls;
import com.torvetia.publicmodule.module.bean.req.HPNewDynamicReq;
import com.torvetia.publicmodule.module.bean.req.rep.Data;
import com.torvetia.publicmodule.module.bean.req.rep.HPNewDynamicRep;
import com.torvetia.publicmodule.mycircle.frg.DynamicDetailsFrg;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import net.torritra.utils.ListUtils;
import net.torritra.utils.image.AvatarLoader;
import net.torritra.utils.image.ImageOptions;
import net.torritra.widget.xlistview.PullToRefreshView;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.analytics.StatReporter;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.im.ChatActivity;
import net.torritra.wisdomtree.core.utils.ActivityLauncher;
import net.torritra.wisdomtree.core.utils.UserSessionManager;
import net.torritra.wisdomtree.core.view.AvatarViewVip;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.UserInfo;

/**
 * Acts as its own list-item, header-refresh and footer-refresh listener, and takes button clicks
 * through the onClick it overrides.
 */
public class NewsDynamicFrg extends BaseFrg implements AdapterView.OnItemClickListener, PullToRefreshView.OnHeaderRefreshListener,
        PullToRefreshView.OnFooterRefreshListener {

    private PullToRefreshView refreshView;
    private ListView listView;
    private View headerView;
    private LinearLayout addFriendLayout;
    private LinearLayout sendLayout;

    private ImageView backgroundImage;
    private AvatarViewVip avatarView;
    private TextView signatureView, sexView, ageView, addressView, detailsView;
    private Button addFriendButton, sendButton;
    protected View noContentView;
    private TextView noContentText;

    private TimelineAdapter adapter;
    /**
     * Taken from the "type" argument; only "dt" changes behaviour, and only when
     * App.getCacheSize() is 1.
     */
    private String type;
    /**
     * Page of the timeline last requested, starting at 1; a header refresh resets it and a footer
     * refresh advances it.
     */
    private int page = 1;

    /**
     * The user whose page this is: first read from the arguments, then replaced by the server's
     * copy in bindUserInfo when one is returned.
     */
    private UserInfo userInfo;
    private MyFriendsRep friendsRep;
    /**
     * Adapter index of the post last opened, so a delete result can remove the same row; it stays
     * -1 until a post is tapped.
     */
    private int selectedPosition = -1;

    @Override
    public int contentView() {
        return R.layout.frg_news_dynamic;
    }


    @Override
    public boolean titleBarVisible() {
        return false;
    }

    @Override
    public void initView(Bundle savedInstanceState) {

        headerView = LayoutInflater.from(mContext).inflate(R.layout.common_dynamic_headerview, null);
        avatarView = (AvatarViewVip) headerView.findViewById(R.id.iv_avatar);
        backgroundImage = (ImageView) headerView.findViewById(R.id.iv_background);
        signatureView = (TextView) headerView.findViewById(R.id.tv_signature);
        sexView = (TextView) headerView.findViewById(R.id.tv_sex);
        ageView = (TextView) headerView.findViewById(R.id.tv_age);
        addressView = (TextView) headerView.findViewById(R.id.tv_address);
        detailsView = (TextView) headerView.findViewById(R.id.tv_dedails);

        refreshView = (PullToRefreshView) findViewById(R.id.pull_to_refresh);
        addFriendLayout = (LinearLayout) findViewById(R.id.ll_add_friend);
        addFriendButton = (Button) findViewById(R.id.btn_add);
        sendLayout = (LinearLayout) findViewById(R.id.ll_send);
        sendButton = (Button) findViewById(R.id.btn_send);

        noContentView = LayoutInflater.from(mContext).inflate(R.layout.item_dynamic_no_content, null);
        noContentText = (TextView) noContentView.findViewById(R.id.tv_no_content);

        adapter = new TimelineAdapter(mContext, 2, true, -1, false);

        listView = (ListView) findViewById(R.id.lv_home_page);
        // The header goes in before setAdapter, which older ListView releases require. It is
        // marked not selectable, so item clicks count positions from after it.
        listView.addHeaderView(headerView, null, false);
        listView.setAdapter(adapter);
        // The footer holds the empty-state text, which is later shown or hidden rather than added
        // or removed.
        listView.addFooterView(noContentView);

        refreshView.setOnHeaderRefreshListener(this);
        refreshView.setOnFooterRefreshListener(this);
        addFriendButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        listView.setOnItemClickListener(this);

        // This only ever shows the empty text when the adapter drains; hiding it again is left to
        // loadDynamics.
        adapter.setRefreshListener(new TimelineAdapter.OnDataChangedListener() {
            @Override
            public void onDataChanged() {
                if (adapter.getCount() == 0) {
                    noContentText.setVisibility(View.VISIBLE);
                }
            }
        });

        Bundle bundle = getArguments();
        // Without arguments nothing is loaded and the list stays empty.
        if(bundle != null) {
            userInfo = (UserInfo) bundle.getSerializable("user");
            type = bundle.getString("type");
            loadDynamics(true);
            loadFriends();
            if(App.getCacheSize() == 1){
                if("dt".equals(type)){
                    StatReporter.getInstance().reportEvent("DongTai_DongTai_GeRenZhuYe_P","load");
                    adapter.setPageSource("dtzy");
                }
            }
        }
    }

    /**
     * Fetches up to 101 of the signed-in user's friends from page 1 and keeps the response; a
     * failure leaves friendsRep as it was.
     */
    private void loadFriends() {
        MyFriendsReq req = new MyFriendsReq();
        req.user_id = App.getUserInfo().user_id;
        req.page = 1;
        req.rowsPerPage = 101;
        HttpRequester.getInstance().sendJson(mContext, CircleUrls.friendListUrl, req, MyFriendsRep.class, new ResponseCallback<MyFriendsRep>() {

            @Override
            public void onSuccess(MyFriendsRep rep) {
                if (null != rep) {
                    friendsRep = rep;
                }
            }

            @Override
            public void onFailure(int errorCode, Object msg) {

            }
        });

    }

    /**
     * Requests one page of the shown user's posts as seen by the signed-in user. isRefresh true
     * restarts at page 1, while false asks for the next page, so two footer pulls after page 1
     * request pages 2 and 3.
     */
    private void loadDynamics(final boolean isRefresh) {

        if (isRefresh) {
            page = 1;
        } else {
            // page is raised before the request and lowered again if a footer load fails, so the
            // same page is asked for on the next pull.
            page++;
        }

        HPNewDynamicReq req = new HPNewDynamicReq();
        req.user_id = App.getUserInfo().user_id;
        req.to_user_id = userInfo.user_id;
        req.page = page;
        req.size = 20;
        req.style = App.getUserInfo().style;

        // The full-screen loading frame appears only while the list is empty, so a refresh over
        // posts already shown keeps them visible.
        if (adapter == null || adapter.getCount() == 0) {
            showLoadingFrame(LOADING_FRAME_LOADING);
        }

        HttpRequester.getInstance().sendJson(mContext, CircleUrls.parentsCircleSubjectUrl, req, HPNewDynamicRep.class, new ResponseCallback<HPNewDynamicRep>() {
            @Override
            public void onSuccess(HPNewDynamicRep rep) {
                dismissLoadingFrame();
                if (rep != null) {
                    // Header binding is guarded so that a failure there still lets the posts be
                    // shown.
                    try {
                        bindUserInfo(rep);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Tested on the field rather than on isRefresh, so the first load and every
                    // header refresh take this branch.
                    if (page == 1) {
                        adapter.setData(rep.list);
                        listener.isFriend(rep.isFrident, rep.isFavorite);
                        boolean trimmed = false;

                        // Viewing one's own page hides both action bars and uses the self wording
                        // for the empty text.
                        if (userInfo.user_id == App.getUserInfo().user_id) {
                            sendLayout.setVisibility(View.GONE);
                            addFriendLayout.setVisibility(View.GONE);
                            noContentText.setText(R.string.self_dynamic_content_null2);
                        } else {
                            if (rep.isFrident == 1) {
                                addFriendLayout.setVisibility(View.GONE);
                                sendLayout.setVisibility(View.VISIBLE);
                                refreshView.setRefreshFooterState(true);
                            } else {
                                addFriendLayout.setVisibility(View.VISIBLE);
                                sendLayout.setVisibility(View.GONE);
                                // The cut copies indexes 0 to 8, so 15 posts become 9; a list of
                                // exactly 10 is kept whole.
                                if (rep.list.size() > 10) {
                                    // non-friends only see the first few entries
                                    ArrayList<Data> tempDatas = new ArrayList<>();
                                    for (Data temp : rep.list.subList(0, 9)) {
                                        tempDatas.add(temp);
                                    }
                                    adapter.setData(tempDatas);
                                    refreshView.setRefreshFooterState(false);
                                    trimmed = true;
                                }
                            }
                        }
                        // This runs after the friend branch, so it sets the footer state again:
                        // for a non-friend whose list was trimmed, the footer stays off.
                        if (ListUtils.size(rep.list) == 0) {
                            noContentText.setVisibility(View.VISIBLE);
                            refreshView.setRefreshFooterState(false);
                        } else {
                            noContentText.setVisibility(View.GONE);
                            refreshView.setRefreshFooterState(!trimmed);
                        }
                    } else {
                        // Later pages are appended; the bars and empty text keep the state set by
                        // page 1.
                        adapter.addData(rep.list);
                    }
                    finishRefresh();
                }
            }

            @Override
            public void onFailure(int errorCode, Object msg) {
                if (!isRefresh) {
                    page--;
                }
                finishRefresh();
                dismissLoadingFrame();
            }
        });
    }

    /**
     * Copies the response's user into userInfo so the buttons act on fresh data, then fills the
     * header views from it.
     */
    private void bindUserInfo(HPNewDynamicRep rep) {
        if(rep.info != null){
            userInfo = rep.info;
        }
        if (!TextUtils.isEmpty(rep.info.backGround)) {
            ImageLoader.getInstance().displayImage(rep.info.backGround, backgroundImage, ImageOptions.getInstance().getOptionsWithResourceAndDisplayer(R.drawable.bg_friend_circle, new com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer(0)));
        }

        // The default head is set first so it shows while the remote avatar loads. A sex value
        // other than 1 or 2 leaves the avatar view as it was.
        if (!TextUtils.isEmpty(rep.info.avatar)) {
            if (rep.info.sex == 1) {
                avatarView.setImageResource(R.drawable.icon_default_man_head);
                AvatarLoader.displayAvatar(rep.info.avatar, avatarView, R.drawable.icon_default_man_head);
            } else if (rep.info.sex == 2) {
                avatarView.setImageResource(R.drawable.icon_default_feman_head);
                AvatarLoader.displayAvatar(rep.info.avatar, avatarView, R.drawable.icon_default_feman_head);
            }
        }
        // Only members get setUser on the avatar view.
        if (rep.info.is_member == 1) {
            avatarView.setUser(rep.info);
        }
        // The name shown follows a priority: follow_remarks first, then nickname, then name with
        // call appended when both of the others are empty.
        if (TextUtils.isEmpty(rep.info.follow_remarks)) {
            if (!TextUtils.isEmpty(rep.info.nickname)) {
                signatureView.setText(rep.info.nickname);
            } else {
                String callName = rep.info.name;
                if (!TextUtils.isEmpty(rep.info.call)) {
                    callName += rep.info.call;
                }
                signatureView.setText(callName);
            }
        } else {
            signatureView.setText(rep.info.follow_remarks);
        }
        // Ages of 0 or below show blank text.
        if (rep.info.parent_age > 0) {
            ageView.setText(rep.info.parent_age + "");
        } else {
            ageView.setText("");
        }
        // Any sex value other than 1, including 0, takes the second label.
        String sex = rep.info.sex == 1 ? "男" : "女";
        sexView.setText(sex);
        addressView.setText(rep.info.city_name);
        detailsView.setText(rep.info.signature);
    }

    /**
     * Ends both the header and footer spinners, since the load may have been started by either
     * pull.
     */
    private void finishRefresh() {
        refreshView.onHeaderRefreshComplete("");
        refreshView.onFooterRefreshComplete();
    }

    @Override
    public void onClick(View v) {
        // The add button hands the target's id and username to the friend request screen.
        if (v.getId() == R.id.btn_add) {
            Intent intent = new Intent(mContext, FriendRequestInstructionsAct.class);
            intent.putExtra("to_uid", userInfo.user_id);
            intent.putExtra("to_username", userInfo.username);
            startActivity(intent);
        } else if (v.getId() == R.id.btn_send) {
            Intent intent = new Intent(mContext, ChatActivity.class);
            // Under this condition, a fromUser is built with the signed-in user's id and type but
            // the target's class_id, completed by UserSessionManager, and sent along. Otherwise no
            // fromUser extra is added.
            if (App.getCacheSize()==1&&ListUtils.size(App.getUserInfo().children) >0 && userInfo.class_id != App.getUserInfo().class_id){
                UserInfo fromUser=new UserInfo();
                fromUser.user_id=App.getUserInfo().user_id;
                fromUser.type=App.getUserInfo().type;
                fromUser.class_id=userInfo.class_id;
                UserSessionManager.getInstance().completeUserInfo(mContext, fromUser, false);
                intent.putExtra("fromUser", fromUser);
            }
            intent.putExtra("UserInfo", userInfo);
            intent.putExtra("chatType", 1);
            startActivity(intent);
        }
        // Every click is also passed to the base class after the buttons here are handled.
        super.onClick(v);
    }


    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        loadDynamics(false);
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        loadDynamics(true);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Subtracts the header rows, so a tap on the header or the empty-state footer falls
        // outside 0 to count-1 and is ignored.
        int headCount = position - listView.getHeaderViewsCount();
        if (headCount >= 0 && headCount < adapter.getCount()) {
            selectedPosition = headCount;
            Data data = adapter.getItem(position - listView.getHeaderViewsCount());

            BundleParamsBean paramsBean = new BundleParamsBean();
            paramsBean.addParam("isKeyboard", 1);
            paramsBean.addParam("iCircle_id", Integer.parseInt(data.circle_id));
            paramsBean.addParam("iSubject_id", Integer.parseInt(data.subject_id));
            paramsBean.addParam("itemType", getContentType(data));
            // Request code 11 is matched again in onActivityResult.
            ActivityLauncher.startFragmentForResultWithParams(this, DynamicDetailsFrg.class, paramsBean, 11);

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // An OK result from the details screen drops the opened post from the list. For example,
        // tapping the third post sets selectedPosition to 2, and index 2 is removed.
        if (resultCode == Activity.RESULT_OK && requestCode == 11) {

            if (selectedPosition < adapter.getCount())
                adapter.removeItem(selectedPosition);
            if (adapter.getCount() == 0) {
                noContentText.setVisibility(View.VISIBLE);
            }
        }
    }

    // 2 = video, 1 = pictures, 0 = text only
    private int getContentType(Data data) {
        int contentType = 0;
        if (!TextUtils.isEmpty(data.video_name)) {
            contentType = 2;
        } else if (ListUtils.size(data.pics) > 0) {
            contentType = 1;
        }
        return contentType;
    }

    /**
     * Receives the friend and favorite flags on each page-one success, so it has to be set before
     * the first page-one response arrives.
     */
    private FriendStateListener listener;

    public void setListener(FriendStateListener listener) {
        this.listener = listener;
    }

    public interface FriendStateListener {
        /**
         * type carries the response's isFrident value, where loadDynamics treats 1 as a friend.
         */
        void isFriend(int type, int isFavorite);
    }

}
