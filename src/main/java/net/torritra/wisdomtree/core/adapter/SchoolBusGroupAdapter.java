package net.torritra.wisdomtree.core.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import java.util.ArrayList;

import net.torritra.wisdomtree.core.bean.SchoolBusData;

/**
 * 校车列表按状态分组：组名为状态，组里是校车（名称、车牌、运营时间、跟车老师）。
 */
public class SchoolBusGroupAdapter extends BaseExpandableListAdapter {
    private final Context context;
    private final ArrayList<String> groupTitles;
    private final ArrayList<ArrayList<SchoolBusData>> groupData;

    public SchoolBusGroupAdapter(Context context, ArrayList<String> groupTitles, ArrayList<ArrayList<SchoolBusData>> groupData) {
        this.context = context;
        this.groupTitles = groupTitles;
        this.groupData = groupData;
    }

    @Override
    public int getGroupCount() {
        return groupTitles.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return groupPosition < groupData.size() ? groupData.get(groupPosition).size() : 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupTitles.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return groupData.get(groupPosition).get(childPosition);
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
        ListRow row = ListRow.of(context, convertView).title(groupTitles.get(groupPosition));
        row.view.setBackgroundColor(Color.parseColor("#f5f5f5"));
        return row.view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        SchoolBusData bus = groupData.get(groupPosition).get(childPosition);
        ListRow row = ListRow.of(context, convertView);
        row.view.setBackgroundColor(Color.WHITE);
        return row.image(bus.teacherPic).title(bus.name + "  " + bus.licensePlate)
                .subtitle(bus.operationDay + " " + bus.operationTime)
                .extra(bus.teacherName).view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
