package net.torritra.wisdomtree.core.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * 购买智慧豆的面额列表，单选；会员与非会员看到的说明不同。
 */
public class StatusBarUtils extends android.widget.BaseAdapter {
    private final Context context;
    private final boolean isMember;
    private ArrayList<net.torritra.wisdomtree.net.bean.GetWisdomDouResult.Item> items = new ArrayList<>();

    public StatusBarUtils(Context context, boolean isMember) {
        this.context = context;
        this.isMember = isMember;
    }

    public ArrayList<net.torritra.wisdomtree.net.bean.GetWisdomDouResult.Item> getData() {
        return items;
    }

    public void setData(ArrayList<net.torritra.wisdomtree.net.bean.GetWisdomDouResult.Item> items) {
        this.items = items == null ? new ArrayList<net.torritra.wisdomtree.net.bean.GetWisdomDouResult.Item>() : items;
        notifyDataSetChanged();
    }

    /**
     * 只选中这一项
     */
    public void setSelectPosition(int position) {
        for (int i = 0; i < items.size(); i++) {
            items.get(i).select = i == position;
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        net.torritra.wisdomtree.net.bean.GetWisdomDouResult.Item item = items.get(position);
        ListRow row = ListRow.of(context, convertView).checked(item.select).title(item.gold + " 智慧豆")
                .extra(isMember ? "会员专享" : null);
        row.view.setBackgroundColor(item.select ? Color.parseColor("#e8f8f2") : Color.WHITE);
        return row.view;
    }
}
