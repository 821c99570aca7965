package net.torritra.wisdomtree.core.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import net.torritra.utils.base.BaseListAdapter;
import net.torritra.wisdomtree.net.bean.WeekMsgBean;

/**
 * 周计划里一天的各项安排。
 */
public class WeekMsgAdapter extends BaseListAdapter<WeekMsgBean> {

    public WeekMsgAdapter(Context context, List<WeekMsgBean> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return ListRow.of(context, convertView).title(getItem(position).details).view;
    }
}
