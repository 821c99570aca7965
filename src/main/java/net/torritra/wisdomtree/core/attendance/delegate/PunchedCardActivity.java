/*
 * Abstract screen that shows attendance as a list of titled groups, each row holding a grid of
 * person name cells. onCreate binds the list to whatever groupAdapter holds at that moment, then
 * calls loadData, which subclasses implement. A subclass must therefore assign groupAdapter before
 * super.onCreate reaches setAdapter, or the list starts with no adapter. GroupAdapter builds a
 * fresh UnsignedPersonAdapter for each bound row. For groups whose click flag is set, it opens a
 * per-person attendance screen chosen by role and passes the date field along.
 */
package net.torritra.wisdomtree.core.attendance.delegate;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import net.torritra.utils.base.BaseListAdapter;
import net.torritra.widget.InternalGridView;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.attendance.adapter.UnsignedPersonAdapter;
import net.torritra.wisdomtree.core.attendance.bean.AttendanceListResult;
import net.torritra.wisdomtree.core.attendance.master.ParentAttendanceActivity;
import net.torritra.wisdomtree.core.attendance.teacher.TeacherAttendanceActivity;
import net.torritra.wisdomtree.core.base.BaseFragAct;

/**
 * 老师/园长查看考勤信息
 */
public abstract class PunchedCardActivity extends BaseFragAct {
    private ListView listView;
    public GroupAdapter groupAdapter;
    /**
     * Reassigned on every bound row that has people, so it refers to the adapter of the most
     * recently bound group, not to any particular one.
     */
    protected UnsignedPersonAdapter personAdapter;
    /**
     * Read only when a person is clicked, so it must hold the wanted date before the user taps a
     * name; the same value goes to both target screens.
     */
    public String date;


    public class GroupAdapter extends BaseListAdapter<AttendanceListResult.DataBean> {
        /**
         * A role of 1 sends clicks to TeacherAttendanceActivity and 2 sends them to
         * ParentAttendanceActivity; any other value leaves clicks with no action.
         */
        public int role;

        public GroupAdapter(Context context, int role) {
            super(context);
            this.role=role;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup parent) {
            GroupViewHolder holder = null;
            if (convertView == null) {
                holder = new GroupViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.attendance_list_item_layout, null);
                holder.titleView = convertView.findViewById(R.id.title);
                holder.gridView = convertView.findViewById(R.id.grid_view);
                holder.emptyView = convertView.findViewById(R.id.tv_null);
                convertView.setTag(holder);
            } else {
                holder = (GroupViewHolder) convertView.getTag();
            }

            AttendanceListResult.DataBean dataBean = getItem(i);
            holder.titleView.setText(dataBean.title);
            holder.emptyView.setVisibility(View.GONE);
            holder.gridView.setVisibility(View.VISIBLE);
            if (dataBean.data != null && dataBean.data.size() > 0) {
                // A new person adapter is made on each bind rather than kept in the holder, so
                // grid state does not carry over when a row view is recycled for another group.
                personAdapter = new UnsignedPersonAdapter(PunchedCardActivity.this);
                personAdapter.setHighlighted(dataBean.click);
                personAdapter.setData(dataBean.data);
                holder.gridView.setAdapter(personAdapter);

                personAdapter.setClickListener(null);
                // With click false the listener stays null, so UnsignedPersonAdapter gives the
                // cells no listener and hides the vehicle icon for every person in the group.
                if (dataBean.click) {
                    personAdapter.setClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The tag is the PersonBean that UnsignedPersonAdapter stored on the
                            // name cell, so this cast relies on the listener being attached only
                            // to those cells.
                            final AttendanceListResult.PersonBean personBean = (AttendanceListResult.PersonBean) view.getTag();

                            //老师端
                            if(1==role){
                                TeacherAttendanceActivity.launch(PunchedCardActivity.this, 2, personBean.id, personBean.name, date);
                            }

                            //家长端
                            else if(2==role){
                                ParentAttendanceActivity.start(PunchedCardActivity.this, personBean.id, personBean.name, date);
                            }
                        }
                    });
                }
            } else {
                // With no people, the grid is hidden and a message built from the group title plus
                // a role-based suffix is shown instead. Role 2 gets one suffix, and every other
                // role gets the other.
                String personName="";
                if(role==2){
                    personName="的幼儿";
                }else{
                    personName="的教师";
                }

                holder.emptyView.setText("暂无" + dataBean.title+personName);
                holder.emptyView.setVisibility(View.VISIBLE);
                holder.gridView.setVisibility(View.GONE);
            }
            return convertView;
        }
    }

    public class GroupViewHolder {
        public TextView titleView;
        public InternalGridView gridView;
        public TextView emptyView;
    }

    @Override
    public int contentView() {
        return R.layout.activity_teacher_punched_in_master;
    }

    @Override
    public boolean titleBarVisible() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        listView = findViewById(R.id.list_view);
        listView.setAdapter(groupAdapter);

        loadData();
    }

    /**
     * Called once from onCreate, after the list view has been given groupAdapter.
     */
    public abstract void loadData();

}
