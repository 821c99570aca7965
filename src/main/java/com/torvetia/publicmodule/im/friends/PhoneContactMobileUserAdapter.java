/*
 * Lists phone-book contacts as rows with an avatar, an address-book name and an invite button. A
 * title view shows only on the first row, and a divider shows on every row but the last. Invite
 * clicks are forwarded by position to the InviteListener, which is set through setListener or
 * through the public listener field.
 */
package com.torvetia.publicmodule.im.friends;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.torvetia.publicmodule.R;
import com.torvetia.publicmodule.im.bean.PhoneContactRep.MobileUser;

import net.torritra.utils.base.BaseListAdapter;
import net.torritra.wisdomtree.core.view.AvatarView;

public class PhoneContactMobileUserAdapter extends BaseListAdapter<MobileUser> {
    /**
     * Public and also settable through setListener. It must be non-null before any invite button
     * is pressed.
     */
    public InviteListener listener;
    public PhoneContactMobileUserAdapter(Context context) {
        super(context);
    }

    public void setListener(InviteListener listener) {
        this.listener = listener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        MobileUserViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new MobileUserViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.phone_contact_mobile_user_item, null);
            viewHolder.avatar = (AvatarView) convertView.findViewById(R.id.iv_avatar);
            viewHolder.name = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.passButton = (Button)convertView.findViewById(R.id.btn_pass);
            viewHolder.title = (TextView) convertView.findViewById(R.id.tv_title);
            viewHolder.divider = convertView.findViewById(R.id.view_line);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (MobileUserViewHolder) convertView.getTag();
        }
        MobileUser info = getItem(position);
        // The title is a single header for the whole list, so only row 0 shows it and recycled
        // rows elsewhere hide it.
        if (position == 0) {
            viewHolder.title.setVisibility(View.VISIBLE);
        } else {
            viewHolder.title.setVisibility(View.GONE);
        }
        viewHolder.avatar.setUrl(info.small_img);
        viewHolder.name.setText(info.address_book_name);
        // Rebound on every call so a recycled button calls onInvite with the row it now shows.
        viewHolder.passButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onInvite(position);
            }
        });
        // Example: with 3 items, rows 0 and 1 show the divider and row 2 hides it.
        if(position == getCount() - 1){
            viewHolder.divider.setVisibility(View.GONE);
        }else{
            viewHolder.divider.setVisibility(View.VISIBLE);
        }
        return convertView;
    }
    public class MobileUserViewHolder {
        AvatarView avatar;
        TextView name;
        TextView title;
        Button passButton;
        View divider;
    }

    public interface InviteListener{
        void onInvite(int position);
    }
}
