/*
 * Shows StatusRep entries as rows of item_dialog using the same holder pattern. Selected entries
 * are highlighted by text color alone, and which entries are selected comes from each entry's
 * isSelect flag.
 */
package com.torvetia.publicmodule.diary.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torvetia.publicmodule.R;
import com.torvetia.publicmodule.module.bean.req.rep.StatusRep;

import net.torritra.utils.base.BaseListAdapter;

public class StatusAdapter extends BaseListAdapter<StatusRep> {
    public StatusAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (null == convertView) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_dialog, null);
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        StatusRep data = getItem(position);
        viewHolder.nameView.setText(data.name);
        // The color is set in both branches so that a reused row never keeps the previous entry's
        // highlight.
        if (data.isSelect) {
            viewHolder.nameView.setTextColor(context.getResources().getColor(R.color.color_28d19d));
        } else {
            viewHolder.nameView.setTextColor(context.getResources().getColor(R.color.color_666666));
        }
        return convertView;
    }

    /**
     * Caches the single name view per inflated row.
     */
    class ViewHolder {
        TextView nameView;
    }
}
