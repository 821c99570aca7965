/*
 * Shows a school's attendance machines as an expandable list grouped by machine type, with all
 * groups opened after each successful load. initView builds the list and the adapter over an empty
 * list and starts loadMachines, and the title bar's right button reloads the same way. Each
 * successful load swaps the fragment's groups list into the adapter. The adapter renders a header
 * per type and a row per machine with online or offline styling. The request carries the current
 * user's school id, so App.getUserInfo() must return a user by the time the view is set up.
 */
package net.torritra.wisdomtree.core.frg;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.act.WebViewDetailAct;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.utils.ActivityLauncher;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.MachineListRequest;
import net.torritra.wisdomtree.net.bean.MachineListResult;
import net.torritra.wisdomtree.net.bean.MachineListShow;

/**
 * 考勤机列表
 */
public class AttendanceListFrg extends BaseFrg implements View.OnClickListener {
    private AttendanceAdapter adapter;
    private ExpandableListView expandableList;
    private List<MachineListShow> groups;


    @Override
    public int contentView() {
        return R.layout.frg_attendance_list;
    }

    @Override
    public boolean titleBarVisible() {
        return true;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // The third argument is the right-hand title bar icon; its clicks arrive in onClick with
        // the id R.id.btn_right.
        initTitleBar("考勤机列表", true, R.drawable.icon_list_refresh);

        expandableList = (ExpandableListView) findViewById(R.id.elv_attendance);
        //去掉左侧"+"号
        expandableList.setGroupIndicator(null);
        //去掉分割线
        expandableList.setDivider(null);
        // The adapter and the fragment share one list object until a load succeeds and replaces
        // it.
        adapter = new AttendanceAdapter(mContext);
        groups = new ArrayList<>();
        adapter.setGroups(groups);
        expandableList.setAdapter(adapter);
        //展开所有分组
        int groupCount = groups.size();
        // The list is still empty at this point, so groups are opened by the matching loop in
        // loadMachines once data arrives.
        for (int i = 0; i < groupCount; i++) {
            expandableList.expandGroup(i);
        }
        loadMachines();
    }

    @Override
    public void onClick(View v) {
        // Calling super first keeps whatever click handling the base class has; only the right
        // title button triggers a reload here.
        super.onClick(v);
        if (v.getId() == R.id.btn_right) {
            loadMachines();
        }
    }

    private void loadMachines() {
        // The loading frame covers the list until a callback ends the request; both callbacks
        // dismiss it as their first step.
        showLoadingFrame(LOADING_FRAME_LOADING);
        MachineListRequest api = new MachineListRequest();
        api.schoolId = App.getUserInfo().school_id;
        HttpRequester.getInstance().sendJson(mContext, ApiUrls.MACHINE_LIST, api, MachineListResult.class, new ResponseCallback<MachineListResult>() {
            @Override
            public void requestSucceed(MachineListResult result) throws Exception {
                dismissLoadingFrame();
                // The old list is emptied, then the field is pointed at the server's list;
                // setGroups hands that same list to the adapter and calls notifyDataSetChanged, so
                // fragment and adapter again share one object.
                groups.clear();
                groups = result.data.groupList;
                adapter.setGroups(groups);
                //展开所有分组
                int groupCount = groups.size();
                // Every group is opened after the load, so all machines are visible without
                // tapping headers; with three machine types, groups 0, 1 and 2 are expanded.
                for (int i = 0; i < groupCount; i++) {
                    expandableList.expandGroup(i);
                }
            }

            @Override
            public void requestFailed(int state, Object errorObj) {
                // On failure only the loading frame is removed; the groups shown before stay on
                // screen.
                dismissLoadingFrame();
            }
        });
    }

    /**
     * Reads data by position: the group position indexes the MachineListShow list, and the child
     * position indexes that group's machineList. setGroups must have been called before the list
     * view asks for counts, since groups starts unset.
     */
    class AttendanceAdapter extends BaseExpandableListAdapter {
        private Context context;
        private List<MachineListShow> groups;
        /**
         * Page opened in WebViewDetailAct when the state area of an offline smart attendance
         * machine is tapped.
         */
        public String checkUrl = "http://help.example/checkMachine/index.html";
        private int offLineColor;
        private int onLineColor;

        public AttendanceAdapter(Context context) {
            this.context = context;
            // Both state colours are resolved once here instead of on every row bind.
            this.offLineColor = context.getResources().getColor(R.color.color_ff6666);
            this.onLineColor = context.getResources().getColor(R.color.color_28d19d);
        }

        public void setGroups(List<MachineListShow> groups) {
            this.groups = groups;
            notifyDataSetChanged();
        }

        @Override
        public int getGroupCount() {
            return groups.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return groups.get(groupPosition).machineList.size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return groups.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return groups.get(groupPosition).machineList.get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            // Ids are plain positions: the group position for groups, and the child position
            // within its group for children.
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            GroupViewHolder holder = null;
            //复用view
            if (convertView != null) {
                // A recycled header already carries its holder in its tag, so only new views are
                // inflated and searched.
                holder = (GroupViewHolder) convertView.getTag();
            } else {
                convertView = View.inflate(context, R.layout.item_attendance_equipment_title, null);
                holder = new GroupViewHolder();
                holder.typeText = (TextView) convertView.findViewById(R.id.tv_name);
                convertView.setTag(holder);
            }
            //设置数据
            holder.typeText.setText(groups.get(groupPosition).machineType);
            return convertView;
        }

        class GroupViewHolder {
            TextView typeText;
        }

        /**
         * Binds one machine row: the id and drop time texts, then the icon, question mark and text
         * colour from lineState, then a click listener on the state area. Each branch sets all of
         * these views because a recycled row still shows whatever the previous machine left on it.
         */
        @Override
        public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            ChildViewHolder holder = null;
            //复用view
            if (convertView != null) {
                holder = (ChildViewHolder) convertView.getTag();
            } else {
                convertView = View.inflate(context, R.layout.item_attendance_equipment, null);
                holder = new ChildViewHolder();
                holder.stateIcon = (ImageView) convertView.findViewById(R.id.img_state);
                holder.offLineIcon = (ImageView) convertView.findViewById(R.id.img_off_line);
                holder.macIdText = (TextView) convertView.findViewById(R.id.tv_attendance_no);
                holder.dropTimeText = (TextView) convertView.findViewById(R.id.tv_connect_up_time);
                holder.stateText = (TextView) convertView.findViewById(R.id.tv_state);
                holder.stateLayout = (LinearLayout) convertView.findViewById(R.id.ll_state);
                convertView.setTag(holder);
            }
            //设置数据
            holder.macIdText.setText(groups.get(groupPosition).machineList.get(childPosition).macId);
            holder.dropTimeText.setText(groups.get(groupPosition).machineList.get(childPosition).dropTime);
            // Kept as final locals so the click listener below sees this row's values; the
            // listener is set again on every bind for the same reason.
            final String lineState = groups.get(groupPosition).machineList.get(childPosition).lineState;
            final String machineType = groups.get(groupPosition).machineType;

            // Only the exact text "在线" counts as online; any other value, including states other
            // than "离线", gets the offline icon and colour.
            if (lineState.equals("在线")) {
                //在线
                holder.stateIcon.setImageResource(R.drawable.icon_on_line);
                holder.offLineIcon.setVisibility(View.INVISIBLE);
                holder.stateText.setTextColor(onLineColor);
            } else {
                //离线（只有智能考勤机"？"显示）
                holder.stateIcon.setImageResource(R.drawable.icon_off_line);
                // Example: an offline row of type "智能考勤机" shows the question mark, while an
                // offline row of any other type keeps it hidden but still laid out.
                if (machineType.equals("智能考勤机")) {
                    holder.offLineIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.offLineIcon.setVisibility(View.INVISIBLE);
                }

                holder.stateText.setTextColor(offLineColor);
            }
            holder.stateText.setText(lineState);
            //考勤机离线时，点击图标跳转至离线说明文档
            holder.stateLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both conditions are checked again at tap time, so taps on online rows, or on
                    // offline rows of other types, do nothing.
                    if (lineState.equals("离线") && machineType.equals("智能考勤机")) {
                        BundleParamsBean bundleParamsBean = new BundleParamsBean();
                        bundleParamsBean.addParam("web_url", checkUrl);
                        bundleParamsBean.addParam("web_title", "离线说明");
                        bundleParamsBean.addParam("noRightShow", true);
                        ActivityLauncher.startActivityWithParams(context, WebViewDetailAct.class, bundleParamsBean);
                    }
                }
            });

            return convertView;
        }

        class ChildViewHolder {
            ImageView stateIcon;
            ImageView offLineIcon;
            TextView macIdText;
            TextView dropTimeText;
            TextView stateText;
            LinearLayout stateLayout;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Rows are not selectable, so the only tap target in a row is the state area listener.
            return false;
        }
    }

}
