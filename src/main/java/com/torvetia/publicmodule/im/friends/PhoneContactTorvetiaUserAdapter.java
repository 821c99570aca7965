/*
 * Lists phone-book contacts who already have accounts. Each row shows an avatar, a nickname, the
 * address-book name, and either an add-friend layout or an already-added label chosen by
 * is_friend. Row 0 carries the list title and the last row drops its divider. Taps on the add
 * layout go by position to the PhoneContactAddFriendListener set with setListener.
 */
package com.torvetia.publicmodule.im.friends;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvetia.publicmodule.R;
import com.torvetia.publicmodule.im.bean.PhoneContactRep.TorveTiaUser;

import net.torritra.utils.base.BaseListAdapter;
import net.torritra.wisdomtree.core.view.AvatarView;

public class PhoneContactTorvetiaUserAdapter extends BaseListAdapter<TorveTiaUser> {
    /**
     * Must be set before any add-friend tap, because onAdd is called on it with no null check.
     */
    private PhoneContactAddFriendListener listener;

    public PhoneContactTorvetiaUserAdapter(Context context) {
        super(context);
    }

    public void setListener(PhoneContactAddFriendListener listener) {
        this.listener = listener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        TorvetiaUserViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new TorvetiaUserViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.phone_contact_torvetia_user_item, null);
            viewHolder.avatar = (AvatarView) convertView.findViewById(R.id.iv_avatar);
            viewHolder.name = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.describe = (TextView) convertView.findViewById(R.id.tv_describe);
            viewHolder.alreadyPassed = (TextView) convertView.findViewById(R.id.tv_already_passed);
            viewHolder.addFriendLayout = (LinearLayout) convertView.findViewById(R.id.ll_add_friend);
            viewHolder.title = (TextView) convertView.findViewById(R.id.tv_title);
            viewHolder.divider = convertView.findViewById(R.id.view_line);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (TorvetiaUserViewHolder) convertView.getTag();
        }
        TorveTiaUser info = getItem(position);
        viewHolder.avatar.setUrl(info.small_img);
        viewHolder.name.setText(info.nickname);
        viewHolder.describe.setText(info.address_book_name);
        // is_friend "1" marks an existing friend and swaps the add layout for the already-added
        // label; any other string shows the add layout. is_friend must be non-null, since equals
        // is called on it.
        if (info.is_friend.equals("1")) {
            viewHolder.alreadyPassed.setVisibility(View.VISIBLE);
            viewHolder.addFriendLayout.setVisibility(View.GONE);
        } else {
            viewHolder.alreadyPassed.setVisibility(View.GONE);
            viewHolder.addFriendLayout.setVisibility(View.VISIBLE);
        }
        // Only the first row shows the title, so the whole list shares one header.
        if (position == 0) {
            viewHolder.title.setVisibility(View.VISIBLE);
        } else {
            viewHolder.title.setVisibility(View.GONE);
        }
        // Example: with 5 items, row 4 hides the divider and rows 0 to 3 show it.
        if (position == getCount() - 1) {
            viewHolder.divider.setVisibility(View.GONE);
        } else {
            viewHolder.divider.setVisibility(View.VISIBLE);
        }
        // The listener is re-created each bind to capture this row's position for recycled views.
        viewHolder.addFriendLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAdd(position);
            }
        });
        return convertView;
    }

    public class TorvetiaUserViewHolder {
        AvatarView avatar;
        TextView name;
        TextView describe;
        TextView alreadyPassed;
        LinearLayout addFriendLayout;
        TextView title;
        View divider;
    }

    /**
     * Receives the adapter position of the tapped row; the caller resolves it to a TorveTiaUser
     * through getItem.
     */
    public interface PhoneContactAddFriendListener {
        void onAdd(int position);
    }

}
