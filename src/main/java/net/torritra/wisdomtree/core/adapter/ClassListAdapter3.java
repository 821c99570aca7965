package net.torritra.wisdomtree.core.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.torritra.utils.base.BaseListAdapter;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.net.bean.ClassListResult;

/**
 * 班级排序列表：每行右侧是拖动把手（drag_handle）。
 */
public class ClassListAdapter3 extends BaseListAdapter<ClassListResult.ClassInfo> {

    public ClassListAdapter3(Context context) {
        super(context);
    }

    public ClassListResult.ClassInfo getClassInfo(int position) {
        return getItem(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_class_sort_core, null);
        }
        ((TextView) convertView.findViewById(R.id.class_sort_name_core)).setText(getItem(position).class_name);
        return convertView;
    }
}
