/*
 * Lists relation roles as single text rows of item_dialog, reusing views through a ViewHolder tag.
 * A role shows as chosen only through its text color: color_28d19d when isSelect is set,
 * color_666666 otherwise.
 */
package com.torvetia.publicmodule.diary.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torvetia.publicmodule.R;

import net.torritra.utils.base.BaseListAdapter;
import net.torritra.wisdomtree.net.bean.InviteChooseRelationResult;

public class InviteRelationAdapter extends BaseListAdapter<InviteChooseRelationResult.Roles> {
    public InviteRelationAdapter(Context context) {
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
        InviteChooseRelationResult.Roles data = getItem(position);
        viewHolder.nameView.setText(data.name);
        // Both branches set the color, because a recycled row keeps the color of the role it
        // showed before. The selection itself lives in each role's isSelect flag, not in this
        // adapter.
        if (data.isSelect) {
            viewHolder.nameView.setTextColor(context.getResources().getColor(R.color.color_28d19d));
        } else {
            viewHolder.nameView.setTextColor(context.getResources().getColor(R.color.color_666666));
        }
        return convertView;
    }

    /**
     * Holds the one TextView found when a row is inflated, so reused rows skip findViewById.
     */
    class ViewHolder {
        TextView nameView;
    }
}
