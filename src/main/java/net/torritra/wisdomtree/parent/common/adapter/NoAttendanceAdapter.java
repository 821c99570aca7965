/*
 * Lists GeNoAttendanceListResult records, each row showing the month-day and hour-minute of its
 * create_date plus its remark. Records come in through setRecords and are read by position
 * directly in getView. getItem returns null and getItemId returns 0, so callers reading row data
 * must use their own reference to the list instead of going through the adapter.
 */
package net.torritra.wisdomtree.parent.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torritra.wisdomtree.R;

import java.util.List;

import net.torritra.utils.DateUtils2;
import net.torritra.utils.ListUtils;
import net.torritra.wisdomtree.net.bean.GeNoAttendanceListResult;

public class NoAttendanceAdapter extends BaseAdapter {
    private Context context;
    /**
     * Holds the caller's list reference as given; a caller still needs notifyDataSetChanged after
     * setRecords for the rows to redraw.
     */
    private List<GeNoAttendanceListResult.NoAttendanceInfo> records;

    public NoAttendanceAdapter(Context context) {
        this.context = context;
    }

    public void setRecords(List<GeNoAttendanceListResult.NoAttendanceInfo> records) {
        this.records = records;
    }

    @Override
    public int getCount() {
        return ListUtils.size(records);
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NoAttendanceViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_no_attendance_view, null);
            viewHolder = new NoAttendanceViewHolder();
            viewHolder.timeView = (TextView) convertView.findViewById(R.id.no_attendance_time_tv);
            viewHolder.stateView = (TextView) convertView.findViewById(R.id.no_attendance_state_tv);
            viewHolder.remarkView = (TextView) convertView.findViewById(R.id.no_attendance_remark_tv);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (NoAttendanceViewHolder) convertView.getTag();
        }
        // Indexes the stored list directly, since getItem does not return records.
        GeNoAttendanceListResult.NoAttendanceInfo info = records.get(position);
        // The same create_date is formatted twice: "MM-dd" for the time column and "HH:mm" for the
        // state column. For example, a record created at 8:05 in the morning shows 08:05 in the
        // state column.
        viewHolder.timeView.setText(DateUtils2.formatDate(info.create_date, "MM-dd"));
        viewHolder.stateView.setText(DateUtils2.formatDate(info.create_date, "HH:mm"));
        viewHolder.remarkView.setText(info.remark);
        // The state text color is identical for every row and does not depend on the record.
        viewHolder.stateView.setTextColor(context.getResources().getColor(R.color.color_ffbe16));
        return convertView;
    }

    public class NoAttendanceViewHolder {
        TextView timeView;
        TextView stateView;
        TextView remarkView;
    }
}
