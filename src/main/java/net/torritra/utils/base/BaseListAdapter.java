package net.torritra.utils.base;

import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表适配器基类：持有数据列表，子类只写 getView。
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

    protected Context context;
    protected ArrayList<T> data = new ArrayList<T>();

    public BaseListAdapter(Context context) {
        this.context = context;
    }

    public BaseListAdapter(Context context, List<T> list) {
        this.context = context;
        this.data = toArrayList(list);
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public ArrayList<T> getData() {
        return data;
    }

    /** 替换全部数据并刷新；列表对象不变，子类在构造时取到的 getData() 一直有效 */
    public void setData(ArrayList<T> list) {
        if (list != data) {
            data.clear();
            if (list != null) {
                data.addAll(list);
            }
        }
        notifyDataSetChanged();
    }

    public void setData(List<T> list) {
        setData(toArrayList(list));
    }

    /** 追加数据并刷新 */
    public void addData(List<T> list) {
        if (list != null) {
            data.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void addItem(T item) {
        data.add(item);
        notifyDataSetChanged();
    }

    public void addItem(int position, T item) {
        data.add(position, item);
        notifyDataSetChanged();
    }

    public void removeItem(int position) {
        data.remove(position);
        notifyDataSetChanged();
    }

    public void clear() {
        data.clear();
        notifyDataSetChanged();
    }

    private static <T> ArrayList<T> toArrayList(List<T> list) {
        if (list == null) {
            return new ArrayList<T>();
        }
        return list instanceof ArrayList ? (ArrayList<T>) list : new ArrayList<T>(list);
    }

    /**
     * 行视图的持有者：inflate 时把自己放进 tag 并找好子视图，getView 里复用时 bindData 刷新。
     */
    public abstract class ViewHolder {

        public View inflate(Context context, int layoutId) {
            View convertView = View.inflate(context, layoutId, null);
            convertView.setTag(this);
            initViews(convertView);
            return convertView;
        }

        public abstract void initViews(View convertView);

        public abstract void bindData(int position);
    }
}
