package net.torritra.wisdomtree.core.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import net.torritra.utils.base.BaseListAdapter;
import net.torritra.wisdomtree.net.bean.AttendanceSearchTeacherResult;

/**
 * 考勤搜索结果里的老师，点中的一项打勾。
 */
public class AttendanceTeacherAdapter extends BaseListAdapter<AttendanceSearchTeacherResult.AttendanceSearchTeacherItem> {

    public AttendanceTeacherAdapter(Context context) {
        super(context);
    }

    public void setItems(List<AttendanceSearchTeacherResult.AttendanceSearchTeacherItem> items) {
        setData(items);
    }

    public AttendanceSearchTeacherResult.AttendanceSearchTeacherItem getItemAt(int position) {
        return getItem(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AttendanceSearchTeacherResult.AttendanceSearchTeacherItem item = getItem(position);
        return ListRow.of(context, convertView).title(item.teacherName).checked(item.isSelect).view;
    }
}
