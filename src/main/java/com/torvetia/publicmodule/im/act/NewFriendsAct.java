package com.torvetia.publicmodule.im.act;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.torvetia.publicmodule.R;
import com.torvetia.publicmodule.im.bean.AcceptFriendRep;
import com.torvetia.publicmodule.im.bean.AcceptFriendReq;
import com.torvetia.publicmodule.im.bean.ClearFriendApplyRep;
import com.torvetia.publicmodule.im.bean.ClearFriendApplyReq;
import com.torvetia.publicmodule.im.bean.NewFriendsRep;
import com.torvetia.publicmodule.im.bean.NewFriendsReq;
import com.torvetia.publicmodule.im.friends.NewFriendsAdapter;
import com.torvetia.publicmodule.module.CircleUrls;

import java.util.ArrayList;

import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.base.BaseFragAct;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;

/**
 * 新的好友：收到的好友申请，可通过；右上角清空全部申请
 */
public class NewFriendsAct extends BaseFragAct implements NewFriendsAdapter.PassListener {
    private NewFriendsAdapter adapter;
    private TextView emptyView;

    @Override
    public int contentView() {
        return R.layout.act_simple_list;
    }

    @Override
    public boolean titleBarVisible() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitleBar(getString(R.string.new_friends_title), R.drawable.btn_titlebar_back, getString(R.string.new_friends_clear));
        emptyView = (TextView) findViewById(R.id.tv_simple_list_empty);
        emptyView.setText(R.string.new_friends_empty);
        ListView listView = (ListView) findViewById(R.id.lv_simple_list);
        adapter = new NewFriendsAdapter(mContext);
        adapter.setListener(this);
        listView.setAdapter(adapter);
        loadInvites();
    }

    private void loadInvites() {
        if (App.getUserInfo() == null) {
            return;
        }
        showLoadingFrame(LOADING_FRAME_LOADING);
        NewFriendsReq req = new NewFriendsReq();
        req.user_id = App.getUserInfo().user_id;
        HttpRequester.getInstance().sendJson(mContext, CircleUrls.invitedFriendsListUrl, req, NewFriendsRep.class,
                new ResponseCallback<NewFriendsRep>() {
                    @Override
                    public void onSuccess(NewFriendsRep result) {
                        dismissLoadingFrame();
                        adapter.setData(result == null ? null : result.invite_list);
                        emptyView.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
                    }

                    @Override
                    public void onFailure(int code, Object error) {
                        dismissLoadingFrame();
                    }
                });
    }

    @Override
    public void onPass(int position) {
        final NewFriendsRep.NewFriend friend = adapter.getItem(position);
        showLoadingFrame(LOADING_FRAME_POST);
        AcceptFriendReq req = new AcceptFriendReq();
        req.user_id = App.getUserInfo().user_id;
        req.from_user_id = friend.uid;
        req.is_friend = 1;
        HttpRequester.getInstance().sendJson(mContext, CircleUrls.acceptOrRefuseInvitionUrl, req, AcceptFriendRep.class,
                new ResponseCallback<AcceptFriendRep>() {
                    @Override
                    public void onSuccess(AcceptFriendRep result) {
                        dismissLoadingFrame();
                        friend.is_friend = "1";
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure(int code, Object error) {
                        dismissLoadingFrame();
                    }
                });
    }

    /**
     * 右上角“清空”：删除列表里的全部申请
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.btn_left) {
            finish();
        } else if (v.getId() == R.id.btn_right_btn && adapter.getCount() > 0) {
            ClearFriendApplyReq req = new ClearFriendApplyReq();
            req.user_id = App.getUserInfo().user_id;
            req.circle_follow_ids = new ArrayList<>();
            for (NewFriendsRep.NewFriend friend : adapter.getData()) {
                ClearFriendApplyReq.ToUserID id = req.new ToUserID();
                id.circle_follow_id = friend.circle_follow_id;
                req.circle_follow_ids.add(id);
            }
            showLoadingFrame(LOADING_FRAME_POST);
            HttpRequester.getInstance().sendJson(mContext, CircleUrls.removeInventorUrl, req, ClearFriendApplyRep.class,
                    new ResponseCallback<ClearFriendApplyRep>() {
                        @Override
                        public void onSuccess(ClearFriendApplyRep result) {
                            dismissLoadingFrame();
                            adapter.clear();
                            emptyView.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onFailure(int code, Object error) {
                            dismissLoadingFrame();
                        }
                    });
        }
    }
}
