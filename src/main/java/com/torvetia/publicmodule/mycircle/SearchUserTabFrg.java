package com.torvetia.publicmodule.mycircle;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.torvetia.publicmodule.R;
import com.torvetia.publicmodule.diary.act.ParentHomePageAct;
import com.torvetia.publicmodule.im.act.FriendRequestInstructionsAct;
import com.torvetia.publicmodule.im.friends.SearchFriendsAdapter;
import com.torvetia.publicmodule.module.CircleUrls;
import com.torvetia.publicmodule.nearby.bean.SearchFriendRep;
import com.torvetia.publicmodule.nearby.bean.SearchFriendReq;

import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.UserInfo;

/**
 * 搜索用户标签页：按昵称或手机号找人，可加好友，点击进入个人主页
 */
public class SearchUserTabFrg extends BaseFrg {
    private EditText searchInput;
    private TextView emptyView;
    private SearchFriendsAdapter adapter;

    @Override
    public int contentView() {
        return R.layout.frg_search_tab;
    }

    @Override
    public boolean titleBarVisible() {
        return false;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        searchInput = (EditText) findViewById(R.id.et_search_tab);
        emptyView = (TextView) findViewById(R.id.tv_search_tab_empty);
        ListView listView = (ListView) findViewById(R.id.lv_search_tab);
        adapter = new SearchFriendsAdapter(mContext);
        listView.setAdapter(adapter);
        adapter.setListener(new SearchFriendsAdapter.SearchAddFriendListener() {
            @Override
            public void onAdd(int position) {
                SearchFriendRep.UserList user = adapter.getItem(position);
                Intent intent = new Intent(mContext, FriendRequestInstructionsAct.class);
                intent.putExtra("to_uid", user.user_id);
                intent.putExtra("to_username", user.nickname);
                startActivity(intent);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SearchFriendRep.UserList user = adapter.getItem(position);
                UserInfo info = new UserInfo();
                info.user_id = user.user_id;
                info.nickname = user.nickname;
                info.avatar = user.small_img;
                Intent intent = new Intent(mContext, ParentHomePageAct.class);
                intent.putExtra("userInfo", info);
                startActivity(intent);
            }
        });
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search();
                    return true;
                }
                return false;
            }
        });
    }

    private void search() {
        String keyword = searchInput.getText().toString().trim();
        if (TextUtils.isEmpty(keyword)) {
            Toast.makeText(mContext, "请输入搜索内容", Toast.LENGTH_SHORT).show();
            return;
        }
        if (App.getUserInfo() == null) {
            return;
        }
        showLoadingFrame(LOADING_FRAME_POST);
        SearchFriendReq request = new SearchFriendReq();
        request.user_id = App.getUserInfo().user_id;
        request.keywords = keyword;
        request.page = 1;
        request.rowsPerPage = 20;
        HttpRequester.getInstance().sendJson(mContext, CircleUrls.friendFindUrl, request, SearchFriendRep.class,
                new ResponseCallback<SearchFriendRep>() {
                    @Override
                    public void onSuccess(SearchFriendRep result) {
                        dismissLoadingFrame();
                        adapter.setData(result == null ? null : result.userList);
                        emptyView.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
                    }

                    @Override
                    public void onFailure(int code, Object error) {
                        dismissLoadingFrame();
                    }
                });
    }
}
