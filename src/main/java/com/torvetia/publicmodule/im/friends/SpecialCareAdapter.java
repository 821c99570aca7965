/*
 * Renders the special-care friends list as rows with an avatar and a display name. Each row's
 * views are reused through a SpecialCareViewHolder tag.
 */
package com.torvetia.publicmodule.im.friends;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torvetia.publicmodule.R;
import com.torvetia.publicmodule.im.bean.SpecialCareRep.SpecialCareFriend;

import net.torritra.utils.base.BaseListAdapter;
import net.torritra.wisdomtree.core.view.AvatarView;

public class SpecialCareAdapter extends BaseListAdapter<SpecialCareFriend> {

    public SpecialCareAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        SpecialCareViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new SpecialCareViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.special_care_item, null);
            viewHolder.avatar = (AvatarView) convertView.findViewById(R.id.iv_avatar);
            viewHolder.name = (TextView) convertView.findViewById(R.id.tv_name);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (SpecialCareViewHolder) convertView.getTag();
        }
        SpecialCareFriend info = getItem(position);
        viewHolder.avatar.setUrl(info.small_img);
        // The name prefers the follow remark, then the nickname, then the child relation. If all
        // three are empty, the name text is not set on this bind, so a recycled row may keep an
        // earlier item's name.
        if (!TextUtils.isEmpty(info.follow_remarks)) {
            viewHolder.name.setText(info.follow_remarks);
        } else if(!TextUtils.isEmpty(info.nickname)) {
            viewHolder.name.setText(info.nickname);
        }else if(!TextUtils.isEmpty(info.child_relation)){
            viewHolder.name.setText(info.child_relation);
        }
        return convertView;
    }

    public class SpecialCareViewHolder{
        AvatarView avatar;
        TextView name;
    }

}
