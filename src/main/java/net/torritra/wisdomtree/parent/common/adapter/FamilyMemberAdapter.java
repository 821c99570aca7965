/*
 * Shows whitelist entries as rows with the call field as the name, the mobile number, an avatar
 * and an administrator badge. Rows are recycled through a holder kept in the view tag. Every field
 * is set again on each call, so a reused row carries nothing over from its previous entry.
 */
package net.torritra.wisdomtree.parent.common.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torritra.wisdomtree.R;

import net.torritra.utils.base.BaseListAdapter;
import net.torritra.utils.image.AvatarLoader;
import net.torritra.wisdomtree.core.view.AvatarView;
import net.torritra.wisdomtree.parent.common.bean.GetWhiteListResult;

public class FamilyMemberAdapter extends BaseListAdapter<GetWhiteListResult.GetWhiteListResultData> {

    public FamilyMemberAdapter(Context context) {
        super(context);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The item is fetched before the row view is prepared and does not depend on whether
        // convertView is recycled.
        final GetWhiteListResult.GetWhiteListResultData data = getItem(position);

        FamilyMemberViewHolder holder;
        if(null == convertView){
            holder = new FamilyMemberViewHolder();
            convertView = View.inflate(context, R.layout.item_family, null);
            holder.adminView = (ImageView)convertView.findViewById(R.id.is_admin);
            holder.headerView = (AvatarView) convertView.findViewById(R.id.header);
            holder.nameView = (TextView) convertView.findViewById(R.id.name);
            holder.phoneView = (TextView) convertView.findViewById(R.id.phone_num);
            convertView.setTag(holder);
        }else {
            holder = (FamilyMemberViewHolder) convertView.getTag();
        }

            holder.nameView.setText(data.call);
            holder.phoneView.setText(data.mobile);
            // An empty avatar URL skips the loader and sets the default person image directly. The
            // loader is given the same drawable as its fallback, so both paths end on that image
            // when no avatar shows.
            if(!TextUtils.isEmpty(data.avatar)){
                AvatarLoader.displayAvatar(data.avatar, holder.headerView, R.drawable.avatar_person);
            }else {
                holder.headerView.setImageResource(R.drawable.avatar_person);
            }

            // Only isManager equal to 1 shows the badge; any other value hides it, so a recycled
            // row never keeps a stale badge.
            if(data.isManager == 1){
                holder.adminView.setVisibility(View.VISIBLE);
            }else {
                holder.adminView.setVisibility(View.GONE);
            }
        return convertView;
    }

    class FamilyMemberViewHolder {
        ImageView adminView;
        AvatarView headerView;
        TextView nameView;
        TextView phoneView;
    }
}
