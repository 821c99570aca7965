package net.torritra.wisdomtree.core.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import net.torritra.wisdomtree.net.bean.RangeListResult;

/**
 * 发布范围的分组（全园 / 按班级）：每组一行，展开时列出可勾选的班级；
 * 最后一组展开时、以及它的班级全选变化时通知监听。
 */
public class ChooseGroupAdapter extends android.widget.BaseAdapter {
    private final Context context;
    private final OnChooseListener listener;
    private List<RangeListResult.Items> groups = new ArrayList<>();

    public ChooseGroupAdapter(Context context, OnChooseListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void setGroups(List<RangeListResult.Items> groups) {
        this.groups = groups == null ? new ArrayList<RangeListResult.Items>() : groups;
        notifyDataSetChanged();
    }

    public void toggleGroup(int position) {
        if (position < groups.size()) {
            setExpanded(position, !groups.get(position).big_title.isExpand);
        }
    }

    public void expandGroup(int position, boolean notify) {
        setExpanded(position, true);
    }

    public void collapseGroup(int position, boolean notify) {
        setExpanded(position, false);
    }

    private void setExpanded(int position, boolean expanded) {
        if (position >= groups.size()) {
            return;
        }
        groups.get(position).big_title.isExpand = expanded;
        if (position == groups.size() - 1 && listener != null) {
            listener.onLastGroupVisible(expanded);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return groups.size();
    }

    @Override
    public Object getItem(int position) {
        return groups.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        final RangeListResult.Items group = groups.get(position);
        ListRow header = ListRow.of(context, null);
        header.title(group.big_title.maintype == 1 ? "全园" : "选择班级").checked(group.big_title.isselect);
        header.view.setClickable(false);
        layout.addView(header.view);
        if (group.big_title.isExpand && group.list != null) {
            int padding = (int) (30 * context.getResources().getDisplayMetrics().density);
            for (final RangeListResult.Items.RangeItem item : group.list) {
                CheckBox box = new CheckBox(context);
                box.setText(item.class_name);
                box.setChecked(item.isselect);
                box.setPadding(padding, 0, 0, 0);
                box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        item.isselect = isChecked;
                        boolean all = true;
                        for (RangeListResult.Items.RangeItem other : group.list) {
                            all &= other.isselect;
                        }
                        group.big_title.isselect = all;
                        if (position == groups.size() - 1 && listener != null) {
                            listener.onAllSelectChanged(all);
                        }
                        notifyDataSetChanged();
                    }
                });
                layout.addView(box);
            }
        }
        return layout;
    }

    public interface OnChooseListener {
        void onAllSelectChanged(boolean checked);

        void onLastGroupVisible(boolean visible);
    }
}
