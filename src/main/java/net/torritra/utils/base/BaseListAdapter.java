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
    protected List<T> data = new ArrayList<T>();

    public BaseListAdapter(Context context) {
        this.context = context;
    }

    public BaseListAdapter(Context context, List<T> list) {
        this.context = context;
        this.data = list == null ? new ArrayList<T>() : list;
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

    public List<T> getData() {
        return data;
    }

    /** 替换全部数据并刷新 */
    public void setData(List<T> list) {
        data = list == null ? new ArrayList<T>() : list;
        notifyDataSetChanged();
    }

    /** 追加数据并刷新 */
    public void addData(List<T> list) {
        if (list != null) {
            data.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void clear() {
        data.clear();
        notifyDataSetChanged();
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
