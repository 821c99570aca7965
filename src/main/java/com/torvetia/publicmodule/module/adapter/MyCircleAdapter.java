/*
 * Lists the user's circles, inflating item_my_circle once per view and reusing it through a
 * ViewHolder tag. Each row shows the circle logo, name and day_sunject_count, plus two markers.
 * One appears when the current user's id matches the circle's user_id. The other is a lock for
 * circle_type "2", or otherwise an official icon when isofficial is 1. setShowShortLine(false)
 * hides the divider on the last row only.
 */
package com.torvetia.publicmodule.module.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvetia.publicmodule.R;
import com.torvetia.publicmodule.module.bean.result.MyCircleTabRes.CircleItem;

import java.util.ArrayList;

import net.torritra.utils.base.BaseListAdapter;
import net.torritra.utils.image.AvatarLoader;
import net.torritra.wisdomtree.core.App;

public class MyCircleAdapter extends BaseListAdapter<CircleItem> {
    private boolean showShortLine = true;

    public MyCircleAdapter(Context context) {
        super(context);

    }

    @Override
    public void setData(ArrayList<CircleItem> list) {
        super.setData(list);
    }


    public void setShowShortLine(boolean showShortLine) {
        this.showShortLine = showShortLine;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_my_circle, null);
            holder.avatarView = (ImageView) convertView.findViewById(R.id.iv_avatar);
            holder.tagView1 = (ImageView) convertView.findViewById(R.id.iv_tag1);
            holder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
            holder.numberView = (TextView) convertView.findViewById(R.id.tv_number);
            holder.tagView2 = (ImageView) convertView.findViewById(R.id.iv_tag2);
            holder.shortLineView = convertView.findViewById(R.id.v_short_line);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        CircleItem item = data.get(position);
        // When showShortLine is true, the divider's visibility is never touched here and keeps the
        // layout default. When false, it shows on every row but the last; with 5 circles, position
        // 4 hides it.
        if (!showShortLine) {
            if (position == data.size() - 1) {
                holder.shortLineView.setVisibility(View.GONE);
            } else {
                holder.shortLineView.setVisibility(View.VISIBLE);
            }
        }
        // All binding needs the current user. Without App.getUserInfo(), a row keeps whatever
        // content it was inflated or recycled with.
        if (App.getUserInfo() != null) {
            AvatarLoader.displayAvatar(item.circle_logo, holder.avatarView,
                    R.drawable.icon_default_circle_new);


            if(item.user_id ==App.getUserInfo().user_id){
                holder.tagView1.setVisibility(View.VISIBLE);
            }else {
                holder.tagView1.setVisibility(View.GONE);
            }
            // The lock check comes first, so a type "2" circle that is also official shows the
            // lock.
            if ("2".equals(item.circle_type)) {
                holder.tagView2.setImageResource(R.drawable.lock_icon);
                holder.tagView2.setVisibility(View.VISIBLE);
            } else if (item.isofficial == 1) {
                holder.tagView2.setImageResource(R.drawable.official_icon);
                holder.tagView2.setVisibility(View.VISIBLE);
            } else {
                holder.tagView2.setVisibility(View.GONE);
            }
            holder.titleView.setText(item.circle_name);
            // Prefixing "" turns the count into a string, so setText shows the number instead of
            // treating the int as a resource id.
            holder.numberView.setText("" + item.day_sunject_count);
        }
        return convertView;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return (data == null ? 0 : data.size());
    }

    public static class ViewHolder {
        public ImageView avatarView;
        public ImageView tagView1;
        public TextView titleView;
        public TextView numberView;
        public ImageView tagView2;
        public View shortLineView;
    }
}
