/*
 * Binds whitelist entries into rows that show a name, a mobile number, an avatar and an admin
 * badge. It relies on BaseListAdapter for the item list and the context. A view holder stored as
 * the tag lets a recycled row reuse its looked-up child views instead of searching for them again.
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

public class FamilyListAdapter extends BaseListAdapter<GetWhiteListResult.GetWhiteListResultData> {
    private static final String TAG = FamilyListAdapter.class.getSimpleName();

    public FamilyListAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FamilyViewHolder holder;
        if (convertView == null) {
            holder = new FamilyViewHolder();
            convertView = View.inflate(context, R.layout.item_family, null);
            holder.adminIcon = (ImageView) convertView.findViewById(R.id.is_admin);
            holder.avatarView = (AvatarView) convertView.findViewById(R.id.header);
            holder.nameView = (TextView) convertView.findViewById(R.id.name);
            holder.phoneView = (TextView) convertView.findViewById(R.id.phone_num);

            convertView.setTag(holder);
        } else {
            holder = (FamilyViewHolder) convertView.getTag();
        }

        GetWhiteListResult.GetWhiteListResultData family = this.getItem(position);
        // The call field fills the name view. Text, image and badge are all set on every bind, so
        // a recycled row never shows a previous entry's data.
        holder.nameView.setText(family.call);
        holder.phoneView.setText(family.mobile);
        // An empty or missing avatar URL falls back to the person placeholder instead of leaving
        // the recycled image in place.
        if (!TextUtils.isEmpty(family.avatar)) {
            AvatarLoader.displayAvatar(family.avatar, holder.avatarView, R.drawable.avatar_person);
        } else {
            holder.avatarView.setImageResource(R.drawable.avatar_person);
        }

        // Only isManager equal to 1 shows the admin badge. Any other value, including 0, hides it
        // with GONE, so the badge takes no space.
        if (family.isManager == 1) {
            holder.adminIcon.setVisibility(View.VISIBLE);
        } else {
            holder.adminIcon.setVisibility(View.GONE);
        }

        return convertView;
    }

    class FamilyViewHolder {
        AvatarView avatarView;
        TextView nameView;
        TextView phoneView;
        ImageView adminIcon;

    }

}
