package net.torritra.wisdomtree.core.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import net.torritra.utils.base.BaseListAdapter;
import net.torritra.wisdomtree.net.bean.AttendanceSearchChildResult;

/**
 * 考勤搜索结果里的孩子，点中的一项打勾。
 */
public class AttendanceChildAdapter extends BaseListAdapter<AttendanceSearchChildResult.AttendanceSearchChildItem> {

    public AttendanceChildAdapter(Context context) {
        super(context);
    }

    public void setItems(List<AttendanceSearchChildResult.AttendanceSearchChildItem> items) {
        setData(items);
    }

    public AttendanceSearchChildResult.AttendanceSearchChildItem getItemAt(int position) {
        return getItem(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AttendanceSearchChildResult.AttendanceSearchChildItem item = getItem(position);
        return ListRow.of(context, convertView).title(item.childName).subtitle(item.className)
                .checked(item.isSelect).view;
    }
}
