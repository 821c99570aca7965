/*
 * Shows Family entries as avatar-and-name cells from item_parent_photo, using a ViewHolder kept in
 * the view tag. Each bind also reads the display width from the hosting activity. Only on a screen
 * exactly 480 pixels wide does it change the cell's padding.
 */
package com.torvetia.publicmodule.diary.adapter;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvetia.publicmodule.R;
import com.torvetia.publicmodule.module.bean.req.rep.Family;

import net.torritra.utils.base.BaseListAdapter;
import net.torritra.utils.image.AvatarLoader;
import net.torritra.wisdomtree.core.view.AvatarViewVip;

public class ParentPhotoAdapter extends BaseListAdapter<Family> {
    public ParentPhotoAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView,
                        ViewGroup parent) {
        ViewHolder viewHolder;
        if (null == convertView) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_parent_photo, null);
            viewHolder.avatarView = (AvatarViewVip) convertView.findViewById(R.id.iv_parent_photo);
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.tv_parent_name);
            viewHolder.container = (LinearLayout) convertView.findViewById(R.id.ll_main);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // context must be a FragmentActivity, because it is cast to one to reach the window
        // manager; any other Context throws ClassCastException. The metrics are read again on
        // every bind.
        DisplayMetrics dm = new DisplayMetrics();
        ((FragmentActivity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Only an exact width of 480 changes the padding, and the values passed are raw pixels.
        if (dm.widthPixels == 480) {
            viewHolder.container.setPadding(13, 10, 12, 0);
        }
        Family data = getItem(position);
        // The placeholder resource is set first. AvatarLoader then loads data.icon, with
        // icon_diary_add as its fallback image.
        viewHolder.avatarView.setImageResource(R.drawable.payv_circle_head);
        AvatarLoader.displayAvatar(data.icon, viewHolder.avatarView, R.drawable.icon_diary_add);
        // The label comes from the entry's call field.
        viewHolder.nameView.setText(data.call);
        return convertView;
    }

    class ViewHolder {
        AvatarViewVip avatarView;
        TextView nameView;
        LinearLayout container;
    }
}
