package net.torritra.wisdomtree.core.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import net.torritra.wisdomtree.net.bean.ClassListResult;

/**
 * 选择班级的列表，选中的一行高亮；type 为 1 时末尾多一行“班级排序”。
 */
public class ClassListAdapter2 extends android.widget.BaseAdapter {
    public static final int TYPE_WITH_SORT = 1;

    private final Context context;
    private final ArrayList<ClassListResult.ClassInfo> classes;
    private final int type;
    private int selectedPosition = -1;

    public ClassListAdapter2(Context context, ArrayList<ClassListResult.ClassInfo> classes, int type) {
        this.context = context;
        this.classes = classes == null ? new ArrayList<ClassListResult.ClassInfo>() : classes;
        this.type = type;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    /**
     * 班级个数（不含排序那一行）
     */
    public int getDataCount() {
        return classes.size();
    }

    public ClassListResult.ClassInfo getClassInfo(int position) {
        return classes.get(position);
    }

    @Override
    public int getCount() {
        return classes.size() + (type == TYPE_WITH_SORT ? 1 : 0);
    }

    @Override
    public Object getItem(int position) {
        return position < classes.size() ? classes.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ListRow row = ListRow.of(context, convertView);
        if (position < classes.size()) {
            row.title(classes.get(position).class_name);
            row.title.setTextColor(position == selectedPosition ? Color.parseColor("#28d19d") : Color.parseColor("#333333"));
        } else {
            row.title("班级排序");
            row.title.setTextColor(Color.parseColor("#999999"));
        }
        return row.view;
    }
}
