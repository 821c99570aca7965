/*
 * Adapts the module's TimelineAdapter for the growth timeline. It swaps in item_grow_timeline as
 * the row layout. After the parent has bound a row, it rewrites the author label and avatar and
 * hides the header and footer views.
 */
package com.torvetia.publicmodule.diary.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.torvetia.publicmodule.R;
import com.torvetia.publicmodule.module.bean.req.rep.Data;

import net.torritra.utils.image.AvatarLoader;

public class TimelineAdapter extends com.torvetia.publicmodule.module.adapter.TimelineAdapter {
    public TimelineAdapter(Context context, int grade, boolean hasSelectPraise, int processType, boolean isLonging) {
        super(context, grade, hasSelectPraise, processType, isLonging);
        // Assigned after super(...) so it replaces whatever layout the parent constructor stored.
        this.layoutRes = R.layout.item_grow_timeline;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The parent's getView must run first, because the code below edits the holder it leaves
        // for this row.
        View mView = super.getView(position, convertView, parent);
        Data data = getItem(position);

        // callText is checked for null, since the row layout may not contain it.
        if (holder.callText != null) {
            // An empty call shows the nickname. Otherwise name and call are joined with no
            // separator, so name A and call B give AB.
            if (TextUtils.isEmpty(data.from_user.call)) {
                holder.callText.setText(data.from_user.nickname);
            } else {
                holder.callText.setText(data.from_user.name + data.from_user.call);
            }
        }

        holder.headerView.setVisibility(View.GONE);
        holder.avatar.setVisibility(View.VISIBLE);
        holder.avatarContainer.setVisibility(View.VISIBLE);
        holder.footerView.setVisibility(View.GONE);

        // sex 0 and 1 both use icon_default_man_head and 2 uses icon_default_feman_head. Any other
        // value loads no avatar.
        if (data.from_user.sex == 0) {
            AvatarLoader.displayAvatar(data.from_user.avatar, holder.avatar, R.drawable.icon_default_man_head);
        } else if (data.from_user.sex == 1) {
            AvatarLoader.displayAvatar(data.from_user.avatar, holder.avatar, R.drawable.icon_default_man_head);
        } else if (data.from_user.sex == 2) {
            AvatarLoader.displayAvatar(data.from_user.avatar, holder.avatar, R.drawable.icon_default_feman_head);
        }
        return mView;
    }
}
