package net.torritra.wisdomtree.core.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import net.torritra.wisdomtree.core.bean.SchoolBusChildResult;

/**
 * 校车上的孩子：头像、名字，以及上车 / 下车状态和时间。
 */
public class SchoolBusChildrenAdapter extends android.widget.BaseAdapter {
    private static final String[] STATUS = {"未上车", "已上车", "已下车"};

    private final Context context;
    private List<SchoolBusChildResult.ChildInfo> children = new ArrayList<>();

    public SchoolBusChildrenAdapter(Context context) {
        this.context = context;
    }

    public void setData(SchoolBusChildResult result) {
        children = result == null || result.data == null ? new ArrayList<SchoolBusChildResult.ChildInfo>() : result.data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return children.size();
    }

    @Override
    public Object getItem(int position) {
        return children.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SchoolBusChildResult.ChildInfo child = children.get(position);
        String status = child.status >= 0 && child.status < STATUS.length ? STATUS[child.status] : "";
        return ListRow.of(context, convertView).image(child.avatar).title(child.childName)
                .subtitle(child.time).extra(status).view;
    }
}
