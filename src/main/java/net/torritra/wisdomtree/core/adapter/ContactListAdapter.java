package net.torritra.wisdomtree.core.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.torritra.wisdomtree.core.callback.UserInfoCallback;
import net.torritra.wisdomtree.net.bean.NameListResult;
import net.torritra.wisdomtree.net.bean.UserInfo;

/**
 * 班级通讯录：每组是一位老师或一个孩子（type 为 -1 的是“教师 / 家长”分段标题），
 * 孩子组下面是他的家长（组里的 parent 为家长列表的 JSON）。有手机号的行可点“电话”。
 */
public class ContactListAdapter extends BaseExpandableListAdapter {
    private final Context context;
    private final ExpandableListView listView;
    private List<NameListResult.Group> groups = new ArrayList<>();
    private final HashMap<NameListResult.Group, List<UserInfo>> parents = new HashMap<>();
    private UserInfoCallback userInfoCallback;
    private GroupFilter groupFilter;

    public ContactListAdapter(Context context, ExpandableListView listView) {
        this.context = context;
        this.listView = listView;
    }

    public void setGroups(List<NameListResult.Group> groups) {
        this.groups = groups == null ? new ArrayList<NameListResult.Group>() : groups;
        parents.clear();
    }

    public void setUserInfoCallback(UserInfoCallback callback) {
        this.userInfoCallback = callback;
    }

    /**
     * 只显示 filter 接受的组；为 null 时全部显示
     */
    public void setGroupFilter(GroupFilter filter) {
        this.groupFilter = filter;
    }

    private List<NameListResult.Group> shownGroups() {
        if (groupFilter == null) {
            return groups;
        }
        List<NameListResult.Group> shown = new ArrayList<>();
        for (NameListResult.Group group : groups) {
            if (groupFilter.accept(group)) {
                shown.add(group);
            }
        }
        return shown;
    }

    public NameListResult.Group getGroupItem(int groupPosition) {
        return shownGroups().get(groupPosition);
    }

    public UserInfo getChildUser(int groupPosition, int childPosition) {
        return parentsOf(getGroupItem(groupPosition)).get(childPosition);
    }

    private List<UserInfo> parentsOf(NameListResult.Group group) {
        List<UserInfo> list = parents.get(group);
        if (list == null) {
            list = new ArrayList<>();
            if (!TextUtils.isEmpty(group.parent)) {
                try {
                    List<UserInfo> parsed = new Gson().fromJson(group.parent, new TypeToken<ArrayList<UserInfo>>() {
                    }.getType());
                    if (parsed != null) {
                        list = parsed;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            parents.put(group, list);
        }
        return list;
    }

    @Override
    public int getGroupCount() {
        return shownGroups().size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return parentsOf(getGroupItem(groupPosition)).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return getGroupItem(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return getChildUser(groupPosition, childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        UserInfo user = getGroupItem(groupPosition).children;
        ListRow row = ListRow.of(context, convertView);
        if (user.type == -1) {
            row.icon.setVisibility(View.GONE);
            row.title(user.name).subtitle(null).extra(null).action(null, null);
            row.view.setBackgroundColor(Color.parseColor("#f5f5f5"));
            return row.view;
        }
        row.view.setBackgroundColor(Color.WHITE);
        row.image(user.avatar).title(TextUtils.isEmpty(user.call) ? user.name : user.name + user.call).subtitle(null);
        bindCall(row, user);
        return row.view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        UserInfo user = getChildUser(groupPosition, childPosition);
        ListRow row = ListRow.of(context, convertView);
        row.view.setBackgroundColor(Color.WHITE);
        row.image(user.avatar).title(TextUtils.isEmpty(user.call) ? user.name : user.name + user.call).subtitle(null);
        bindCall(row, user);
        return row.view;
    }

    private void bindCall(ListRow row, final UserInfo user) {
        row.action(TextUtils.isEmpty(user.mobile) ? null : "电话", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userInfoCallback != null) {
                    userInfoCallback.onUserInfo(user);
                }
            }
        });
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * 决定哪些组显示
     */
    public interface GroupFilter {
        boolean accept(NameListResult.Group group);
    }
}
