package net.torritra.wisdomtree.core.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import java.util.ArrayList;
import java.util.List;

import net.torritra.wisdomtree.net.bean.RangeListResult;

/**
 * 发布范围的可展开列表：组为范围，子项为可勾选的班级。
 */
public class ExpandableChildAdapter extends BaseExpandableListAdapter {
    private final Context context;
    private List<RangeListResult.Items> groups = new ArrayList<>();

    public ExpandableChildAdapter(Context context, List<RangeListResult.Items> groups) {
        this.context = context;
        if (groups != null) {
            this.groups = groups;
        }
    }

    /**
     * @param exclusive 为 true 时同组其它班级取消勾选，否则切换这一项
     */
    public void selectChild(int groupPosition, int childPosition, boolean exclusive) {
        List<RangeListResult.Items.RangeItem> children = groups.get(groupPosition).list;
        for (int i = 0; i < children.size(); i++) {
            if (i == childPosition) {
                children.get(i).isselect = exclusive || !children.get(i).isselect;
            } else if (exclusive) {
                children.get(i).isselect = false;
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        List<RangeListResult.Items.RangeItem> list = groups.get(groupPosition).list;
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return groups.get(groupPosition).list.get(childPosition);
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
        RangeListResult.Items group = groups.get(groupPosition);
        return ListRow.of(context, convertView).title(group.big_title.maintype == 1 ? "全园" : "选择班级")
                .checked(group.big_title.isselect).view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        RangeListResult.Items.RangeItem item = groups.get(groupPosition).list.get(childPosition);
        return ListRow.of(context, convertView).title(item.class_name).checked(item.isselect).view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
