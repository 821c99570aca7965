package net.torritra.wisdomtree.core.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import net.torritra.utils.base.BaseListAdapter;
import net.torritra.wisdomtree.net.bean.TeacherStyleResult;

/**
 * 教师风采：照片和名字。
 */
public class TeacherStyleAdapter extends BaseListAdapter<TeacherStyleResult.Teacher> {

    public TeacherStyleAdapter(Context context) {
        super(context);
    }

    public TeacherStyleResult.Teacher getTeacherAt(int position) {
        return getItem(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TeacherStyleResult.Teacher teacher = getItem(position);
        return ListRow.of(context, convertView).image(teacher.url).title(teacher.name).view;
    }
}
