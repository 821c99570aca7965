/*
 * Lists visit records, one item_visitors_record row per visitor, showing the avatar, name plus
 * call, visit date and visit count, and reusing row views through a ViewHolder tag.
 */
package com.torvetia.publicmodule.diary.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torvetia.publicmodule.R;

import net.torritra.utils.DateUtils2;
import net.torritra.utils.base.BaseListAdapter;
import net.torritra.utils.image.AvatarLoader;
import net.torritra.wisdomtree.core.view.AvatarView;
import net.torritra.wisdomtree.net.bean.VisitorsRecordResult;

public class VisitorAdapter extends BaseListAdapter<VisitorsRecordResult.Visitor> {
    public VisitorAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (null == convertView) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_visitors_record, null);
            viewHolder.avatarView = (AvatarView) convertView.findViewById(R.id.iv_avatar);
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.dateView = (TextView) convertView.findViewById(R.id.tv_date);
            viewHolder.visitCountView = (TextView) convertView.findViewById(R.id.tv_see);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        VisitorsRecordResult.Visitor data = getItem(position);
        // default_avatar is the fallback image AvatarLoader gets for this visitor.
        AvatarLoader.displayAvatar(data.avatar, viewHolder.avatarView, R.drawable.default_avatar);
        // Name and call are concatenated with no separator.
        viewHolder.nameView.setText(data.name + data.call);

        // The literal characters between the year, month and day fields come from the pattern
        // string itself.
        viewHolder.dateView.setText(DateUtils2.formatDate(data.create_time, "yyyy年M月d日"));
        // Appending "" yields a String, so the CharSequence overload of setText is used. The int
        // overload would treat the value as a string resource id.
        viewHolder.visitCountView.setText(data.total+"");
        return convertView;
    }

    /**
     * Caches the four views found once per inflated row, so recycled rows skip findViewById.
     */
    class ViewHolder {
        AvatarView avatarView;
        TextView nameView;
        TextView dateView;
        TextView visitCountView;
    }
}
