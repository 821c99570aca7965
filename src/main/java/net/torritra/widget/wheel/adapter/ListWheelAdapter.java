package net.torritra.widget.wheel.adapter;

import android.content.Context;

import java.util.List;

/**
 * 滚轮的数据：列表里每一项显示它的 toString()。
 */
public class ListWheelAdapter<T> {

    private final Context context;
    private final List<T> items;

    public ListWheelAdapter(Context context, List<T> items) {
        this.context = context;
        this.items = items;
    }

    public int getItemsCount() {
        return items == null ? 0 : items.size();
    }

    public CharSequence getItemText(int index) {
        if (index < 0 || index >= getItemsCount()) {
            return "";
        }
        T item = items.get(index);
        return item == null ? "" : item.toString();
    }
}
