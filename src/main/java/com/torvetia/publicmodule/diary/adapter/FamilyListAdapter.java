/*
 * Binds family entries (GetFamilyRep.Data) to rows of item_family_list, reusing each row's views
 * through a ViewHolder stored as the row's tag. Whether an entry has user_info sets the row's
 * mode. With user_info the row shows the username and an unbind button; without it the row shows
 * an invite button. The same test picks how the avatar is loaded.
 */
package com.torvetia.publicmodule.diary.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.torvetia.publicmodule.R;
import com.torvetia.publicmodule.module.bean.req.rep.GetFamilyRep;

import net.torritra.utils.base.BaseListAdapter;
import net.torritra.utils.image.AvatarLoader;
import net.torritra.wisdomtree.core.view.AvatarView;

public class FamilyListAdapter extends BaseListAdapter<GetFamilyRep.Data> {
    /**
     * Public and separate from the base class; getView inflates rows through it.
     */
    public Context context;

    public FamilyListAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Views are looked up only when a row is first inflated. Recycled rows get the holder back
        // from getTag, so every row must be inflated here from item_family_list.
        if (null == convertView) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_family_list, null);
            viewHolder = new ViewHolder();
            viewHolder.avatarView = (AvatarView) convertView.findViewById(R.id.iv_avatar);
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.mobileView = (TextView) convertView.findViewById(R.id.family_mobile);
            viewHolder.unbindButton = (ImageButton) convertView.findViewById(R.id.function_unbind);
            viewHolder.inviteButton = (ImageButton) convertView.findViewById(R.id.function_invite);
            // The position is stored under the R.id.function_invite key so that the click handler
            // below can read it back.
            viewHolder.inviteButton.setTag(R.id.function_invite, position);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        GetFamilyRep.Data data = getItem(position);
        viewHolder.nameView.setText(data.name);
        // Each branch sets the visibility of every view it toggles, because a recycled row may
        // still show the other mode's state.
        if (data.user_info != null) {
            viewHolder.mobileView.setText(data.user_info.username);
            viewHolder.unbindButton.setVisibility(View.VISIBLE);
            viewHolder.inviteButton.setVisibility(View.GONE);
            viewHolder.mobileView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.inviteButton.setVisibility(View.VISIBLE);
            viewHolder.unbindButton.setVisibility(View.GONE);
            viewHolder.mobileView.setVisibility(View.GONE);
        }
        // Read back from the Integer tag set when the row was inflated.
        int tagPosition = (Integer) viewHolder.inviteButton.getTag(R.id.function_invite);
        viewHolder.inviteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GetFamilyRep.Data data = getItem(tagPosition);
            }
        });

        if (data.user_info != null) {
            // A bound member uses their own avatar when it is non-empty and the entry's icon
            // otherwise, both passed to setImageURI. Unbound entries load the icon through
            // AvatarLoader.
            if (TextUtils.isEmpty(data.user_info.avatar)) {
                viewHolder.avatarView.setImageURI(Uri.parse(data.icon));
            } else {
                viewHolder.avatarView.setImageURI(Uri.parse(data.user_info.avatar));
            }
        } else {
            AvatarLoader.loadAvatar(data.icon, viewHolder.avatarView);
        }
        return convertView;
    }

    private class ViewHolder {
        AvatarView avatarView;
        TextView nameView;
        TextView mobileView;
        ImageButton unbindButton;
        ImageButton inviteButton;
    }
}
