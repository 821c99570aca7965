/*
 * Lets a logged-in parent pick one of their children and hands the choice back to the calling
 * screen as a result. Setup first draws the list from the cached user info, then asks the server
 * for the children; a non-empty reply is saved into the session and the list is redrawn. The list
 * keeps only children with style 1 and jump2page other than 3. The selectedIndex field and the
 * is_checked flags both point into that filtered list and are moved by taps. Confirming copies the
 * picked child's fields into the user info and returns it under "childInfo".
 */
package net.torritra.wisdomtree.parent.circle.classcircle;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.torritra.wisdomtree.R;

import java.util.ArrayList;
import java.util.List;

import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.frg.BaseCheckChildFrg;
import net.torritra.wisdomtree.core.utils.UserSessionManager;
import net.torritra.wisdomtree.core.utils.SessionManager;
import net.torritra.wisdomtree.net.bean.ChildrenRequest;
import net.torritra.wisdomtree.net.bean.ChildrenResult;
import net.torritra.wisdomtree.net.bean.UserInfo;
import net.torritra.wisdomtree.net.bean.UserInfo.Children;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.ResponseCallback;

/**
 * 切换小孩
 */
public class AttendChangeChildsAct extends BaseCheckChildFrg {
    /**
     * Tapping it calls confirmSelection.
     */
    public Button goOnButton;
    /**
     * Position in the filtered childrenList, not in the user info's children. It starts at 0 and
     * changes only when refreshChildList finds the current child or the user taps a row.
     */
    public int selectedIndex;
    public String className = AttendChangeChildsAct.class.getSimpleName();
    private List<Children> childrenList = null;
    /**
     * When true, back press logs out and confirming the current child still returns a result.
     * Nothing in this class sets it.
     */
    private boolean isModified = false;

    @Override
    protected void initChildData(Bundle savedInstanceState) {
        initTitleBar(R.string.title_check_child, net.torritra.utils.R.drawable.icon_back);
        getIntent().getExtras();
        goOnButton = (Button) findViewById(R.id.btn_go_on);
        goOnButton.setOnClickListener(this);
        // Drawing from the cache first shows the list before the network reply arrives.
        // requestChildren then redraws it.
        refreshChildList();
        requestChildren();
    }

    private void requestChildren() {
        if (UserSessionManager.getInstance().checkLogin(mContext)) {
            ChildrenRequest request = new ChildrenRequest();
            request.userId = App.getUserInfo().user_id;
            HttpRequester.getInstance()
                    .sendJson(mContext, ApiUrls.CHILDREN, request, ChildrenResult.class,
                            new ResponseCallback<ChildrenResult>() {
                                @Override
                                public void onSuccess(ChildrenResult mData) throws Exception {
                                    // An empty children list in the reply leaves the cached list
                                    // and the screen as they are.
                                    if (mData != null && mData.children.size() > 0) {
                                        if (App.getInstance() != null) {
                                            App.getUserInfo().children = mData.children;
                                            UserSessionManager.getInstance().saveUserInfo(mContext, App.getUserInfo());
                                        }
                                        refreshChildList();
                                    }
                                }

                                @Override
                                public void onFailure(int errorType, Object msg) {
                                }
                            }, false);
        }
    }

    /**
     * Rebuilds the list from App.getUserInfo().children and marks the entry whose child_id matches
     * the user's current child_id. For example, if the current child is the third kept entry,
     * selectedIndex becomes 2 and only that entry has is_checked 1. If no entry matches, every
     * flag is 0 and selectedIndex keeps its old value.
     */
    void refreshChildList() {
        if (UserSessionManager.getInstance().checkLogin(mContext)) {
            childrenList = new ArrayList<Children>();
            if (App.getUserInfo().children != null) {
                for (int i = 0; i < App.getUserInfo().children.size(); i++) {
                    if (App.getUserInfo().children.get(i).style == 1
                            && App.getUserInfo().children.get(i).jump2page != 3) {
                        childrenList.add(App.getUserInfo().children.get(i));
                    }
                }
            }

            int child_id = App.getUserInfo().child_id;
            for (int i = 0; i < childrenList.size(); i++) {
                Children c = childrenList.get(i);
                if (c.child_id == child_id) {
                    selectedIndex = i;
                    childrenList.get(selectedIndex).is_checked = 1;
                } else {
                    c.is_checked = 0;
                }
            }
            addChildViews(childrenList);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.btn_go_on) {
            confirmSelection();
        } else if (id == com.android.volley.R.id.btn_left) {
            onBackPressed();
        }
    }

    /**
     * With isModified set, the session is logged out before the screen closes. Otherwise the
     * screen just closes.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (isModified) {
            SessionManager.getInstance().logout(mContext, false);
            this.finish();
        } else {
            this.finish();
        }
    }


    /**
     * 确定选择
     */
    public void confirmSelection() {
        // Stops here when no child passed the filter, so the get below never reads an empty list.
        if (childrenList == null || childrenList.size() == 0) {
            return;
        }
        Children children = childrenList.get(selectedIndex);
        if (App.getInstance() != null
                && children.style == App.getUserInfo().style) {
            applyChild(children);
        } else {
            applyChild(children);
        }
    }

    /**
     * Choosing a different child overwrites the identity, class, school and membership fields of
     * App.getUserInfo() with that child's values. Choosing the child that is already current
     * closes the screen with no result, unless isModified is set.
     */
    public void applyChild(Children children) {
        UserInfo newInfo = App.getUserInfo();
        if (newInfo.child_id != children.child_id) {
            newInfo.child_id = children.child_id;
            newInfo.avatar = children.avatar;
            newInfo.birthday = children.birthday;
            newInfo.call = children.call;
            newInfo.class_id = children.class_id;
            newInfo.class_name = children.class_name;
            newInfo.class_pic = children.class_pic;
            newInfo.is_invite = children.is_invite;
            newInfo.is_member = children.is_member;
            newInfo.is_vip = children.is_vip;
            newInfo.jump2page = children.jump2page;
            newInfo.name = children.name;
            newInfo.style = children.style;
            newInfo.school_id = children.school_id;
            newInfo.school_name = children.school_name;
        } else if (!isModified) {
            this.finish();
            return;
        }

        // The caller receives the updated UserInfo under the key "childInfo" with RESULT_OK.
        Intent intent = new Intent();
        intent.putExtra("childInfo", newInfo);
        setResult(RESULT_OK, intent);
        this.finish();
    }

    @Override
    protected void onChildClick(View view, int position) {
        Children childInfo;
        for (int i = 0; i < childrenList.size(); i++) {
            Children c = childrenList.get(i);
            if (i == position) {
                childInfo = c;
                childInfo.is_checked = 1;
            } else {
                c.is_checked = 0;
            }
        }
        addChildViews(childrenList);
        selectedIndex = position;
    }
}
