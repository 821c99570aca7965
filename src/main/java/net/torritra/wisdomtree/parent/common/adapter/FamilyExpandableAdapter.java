/*
 * Backs an expandable list where each group is one ChildInfo and its entries are that child's
 * family members. It also supplies the pinned group header for MyExpandableListView. Groups come
 * from setGroups, and the list view passed in is queried to choose expanded or collapsed styling
 * for group rows and for the header state. Member rows show name, nickname, avatar, a role marker
 * and an invite control. Tapping the invite control of a member whose user_role is -1 is forwarded
 * to the InviteListener with the group and child positions. Per-group header state is kept in a
 * map written by setGroupState and read by getGroupState.
 */
package net.torritra.wisdomtree.parent.common.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torritra.wisdomtree.R;

import java.util.ArrayList;
import java.util.HashMap;

import net.torritra.utils.ListUtils;
import net.torritra.utils.image.AvatarLoader;
import net.torritra.wisdomtree.core.view.MyExpandableListView;
import net.torritra.wisdomtree.parent.common.bean.CircleFamilyListResult;

public class FamilyExpandableAdapter extends BaseExpandableListAdapter implements MyExpandableListView.HeaderAdapter {
    private Context context;
    /**
     * Held by reference from setGroups, so changes to the caller's list appear on the next refresh
     * of the list view.
     */
    private ArrayList<CircleFamilyListResult.ChildInfo> groups;
    /**
     * The same list view this adapter feeds; only used to ask which groups are currently expanded.
     */
    private MyExpandableListView listView;
    private InviteListener listener;

    public FamilyExpandableAdapter(Context context, MyExpandableListView listView, InviteListener listener) {
        this.context = context;
        this.listView = listView;
        this.listener = listener;
    }

    public void setGroups(ArrayList<CircleFamilyListResult.ChildInfo> groups) {
        this.groups = groups;
    }

    @Override
    public int getGroupCount() {
        return ListUtils.size(groups);
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // The child count of a group is the size of that ChildInfo's users list.
        return ListUtils.size(groups.get(groupPosition).users);
    }

    @Override
    public Object getGroup(int groupPosition) {
        return getGroupItem(groupPosition);
    }

    public CircleFamilyListResult.ChildInfo getGroupItem(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return getChildItem(groupPosition, childPosition);
    }

    public CircleFamilyListResult.FamliyMember getChildItem(int groupPosition, int childPosition) {
        return groups.get(groupPosition).users.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions and hasStableIds returns false, so an id names a slot, not a
        // particular group or member.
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
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder groupViewHolder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_circle_family_group_view, null);
            groupViewHolder = new GroupViewHolder();
            groupViewHolder.titleView = (TextView) convertView.findViewById(R.id.tv_group_name);
            groupViewHolder.arrowView = (ImageView) convertView.findViewById(R.id.iv__down);
            groupViewHolder.lineView = convertView.findViewById(R.id.v_line);
            convertView.setTag(groupViewHolder);
        } else {
            groupViewHolder = (GroupViewHolder) convertView.getTag();
        }
        CircleFamilyListResult.ChildInfo child = getGroupItem(groupPosition);
        // Expanded groups show the plain title, the ic_down arrow and no divider. Collapsed groups
        // append the member count, for example "(3)" for three members, show ic_up and keep the
        // divider.
        if (listView.isGroupExpanded(groupPosition)) {
            groupViewHolder.titleView.setText(context.getString(R.string.family_group_title,child.child_name));
            groupViewHolder.arrowView.setImageResource(R.drawable.ic_down);
            groupViewHolder.lineView.setVisibility(View.GONE);
        } else {
            groupViewHolder.arrowView.setImageResource(R.drawable.ic_up);
            groupViewHolder.titleView.setText(context.getString(R.string.family_group_title,child.child_name) + "(" + getChildrenCount(groupPosition) + ")");
            groupViewHolder.lineView.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder childViewHolder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_circle_family_child_view, null);
            childViewHolder = new ChildViewHolder();
            childViewHolder.nameView = (TextView) convertView.findViewById(R.id.tv_member_name);
            childViewHolder.nickView = (TextView) convertView.findViewById(R.id.tv_member_nick);
            childViewHolder.inviteStateView = (TextView)convertView.findViewById(R.id.tv_invite_state);
            childViewHolder.roleView = (TextView)convertView.findViewById(R.id.tv_member_role);
            // The divider id, and the gray color used below, are taken from the com.android.volley
            // package's R class instead of the app's own R, so they must exist in that package.
            childViewHolder.lineView = convertView.findViewById(com.android.volley.R.id.view_line);
            childViewHolder.headerView = (ImageView)convertView.findViewById(R.id.iv_member_header);
            convertView.setTag(childViewHolder);
        } else {
            childViewHolder = (ChildViewHolder) convertView.getTag();
        }

        CircleFamilyListResult.FamliyMember childInfo = getChildItem(groupPosition, childPosition);
        childViewHolder.nameView.setText(childInfo.name);
        childViewHolder.nickView.setText(childInfo.nick_name);
        AvatarLoader.displayAvatar(childInfo.icon, childViewHolder.headerView);
        // Only user_role 1 shows the role marker; every other value hides it.
        if(childInfo.user_role ==1){
            childViewHolder.roleView.setVisibility(View.VISIBLE);
        }else {
            childViewHolder.roleView.setVisibility(View.GONE);
        }

        // The last member of a group hides its divider. For example, with 4 members the row at
        // position 3 has no line.
        if(childPosition == getChildrenCount(groupPosition) - 1){
            childViewHolder.lineView.setVisibility(View.GONE);
        }else {
            childViewHolder.lineView.setVisibility(View.VISIBLE);
        }

        // Any role other than -1 shows the member as joined, with no background and no click
        // handler. Clearing the listener matters because a recycled row may still carry the invite
        // handler from an earlier -1 row.
        if(childInfo.user_role!=-1){
            childViewHolder.inviteStateView.setText(R.string.family_member_in);
            childViewHolder.inviteStateView.setTextColor(context.getResources().getColor(com.android.volley.R.color.color_999999));
            childViewHolder.inviteStateView.setBackground(null);
            childViewHolder.inviteStateView.setOnClickListener(null);
        }else {
            childViewHolder.inviteStateView.setText(R.string.family_member_out);
            childViewHolder.inviteStateView.setTextColor(context.getResources().getColor(net.torritra.utils.R.color.color_28d19d));
            childViewHolder.inviteStateView.setBackgroundResource(R.drawable.bg_btn_color_ffffff_se_eeeeee_cs_6);
            // The handler captures this row's group and child positions at bind time and always
            // passes 0 as the first argument.
            childViewHolder.inviteStateView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener != null){
                        listener.onInvite(0, groupPosition, childPosition);
                    }
                }
            });
        }

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    // 悬浮组标题的状态
    @Override
    public int getHeaderState(int groupPosition, int childPosition) {
        // The checks run in order. groupPosition -1 returns 0 before getChildrenCount can be
        // reached with an invalid index. The last member returns 2. A header row (childPosition
        // -1) of a collapsed group returns 0, and everything else returns 1. For a group with no
        // members, getChildrenCount minus one is -1, so childPosition -1 matches the second check
        // and returns 2 even when the group is collapsed.
        if(groupPosition == -1){
            return 0;
        }else if(childPosition == getChildrenCount(groupPosition) - 1){
            return 2;
        }else if(childPosition == -1 && !listView.isGroupExpanded(groupPosition)){
            return 0;
        }else {
            return 1;
        }
    }

    @Override
    public void configureHeader(View header, int groupPosition, int childPosition, int alpha) {
        TextView titleView = (TextView) header.findViewById(R.id.tv_group_name);
        CircleFamilyListResult.ChildInfo childInfo = getGroupItem(groupPosition);
        // The pinned header gets the group title without the member count that collapsed group
        // rows append.
        titleView.setText(context.getString(R.string.family_group_title,childInfo.child_name));
    }

    @Override
    public void setGroupState(int groupPosition, int childPosition) {
        // Records the last reported child position for a group; getGroupState returns it later.
        selectedChildren.put(groupPosition,childPosition);
    }

    @Override
    public void onGroupExpanded(int groupPosition) {
        super.onGroupExpanded(groupPosition);
    }

    @Override
    public int getGroupState(int groupPosition) {
        // A group that has no recorded state reports 0.
        if(selectedChildren.containsKey(groupPosition)){
            return selectedChildren.get(groupPosition);
        }
        return 0;
    }

    /**
     * Keyed by group position. Entries are never removed here, so they stay tied to positions even
     * if the groups list is replaced.
     */
    private HashMap<Integer,Integer> selectedChildren = new HashMap<>();

    class GroupViewHolder{
        TextView titleView;
        ImageView arrowView;
        View lineView;
    }

    class ChildViewHolder{
        TextView nameView;
        TextView nickView;
        TextView inviteStateView;
        ImageView headerView;
        TextView roleView;
        View lineView;

    }

    /**
     * onInvite receives 0 as clickPosition from this adapter, followed by the group and child
     * positions of the tapped member.
     */
    public interface InviteListener{
        void onInvite(int clickPosition, int groupPosition, int childPosition);
    }
}
