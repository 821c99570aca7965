/*
 * Renders incoming friend requests. Each NewFriend row shows an avatar, a nickname with a gender
 * icon, a description, and either a pass button or an already-passed label chosen by is_friend. A
 * press on the pass button reports the row position to the PassListener installed with
 * setListener, and the list owner acts on that item.
 */
package com.torvetia.publicmodule.im.friends;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.torvetia.publicmodule.R;
import com.torvetia.publicmodule.im.bean.NewFriendsRep.NewFriend;

import net.torritra.utils.base.BaseListAdapter;
import net.torritra.wisdomtree.core.view.AvatarView;

public class NewFriendsAdapter extends BaseListAdapter<NewFriend> {
    private PassListener listener;
    /**
     * Holds the holder of the row bound most recently. Each getView call overwrites it, so it only
     * describes the current row during that call.
     */
    private NewFriendViewHolder holder;

    public NewFriendsAdapter(Context context) {
        super(context);
    }

    public void setListener(PassListener listener) {
        this.listener = listener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if(convertView == null){
            holder = new NewFriendViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.new_friends_item,null);
            holder.avatar = (AvatarView) convertView.findViewById(R.id.iv_avatar);
            holder.name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.describe = (TextView) convertView.findViewById(R.id.tv_describe);
            holder.passButton = (Button) convertView.findViewById(R.id.btn_pass);
            holder.alreadyPassed = (TextView) convertView.findViewById(R.id.tv_already_passed);
            convertView.setTag(holder);
        }else{
            holder = (NewFriendViewHolder) convertView.getTag();
        }
        // Both gender drawables are fetched from resources on every bind.
        Drawable drawable1 = context.getResources().getDrawable(R.drawable.icon_man_default);
        Drawable drawable2 = context.getResources().getDrawable(R.drawable.icon_woman_default);
        NewFriend info = getItem(position);
        holder.avatar.setUrl(info.small_img);
        holder.name.setText(info.nickname);
        holder.describe.setText(info.follow_desc);
        // Sex "1" selects the man icon. Any other value, including empty or null, selects the
        // woman icon, which is drawn to the right of the name.
        if(!TextUtils.isEmpty(info.sex) && info.sex.equals("1")){
            holder.name.setCompoundDrawablesWithIntrinsicBounds(null,null, drawable1,null);
        }else{
            holder.name.setCompoundDrawablesWithIntrinsicBounds(null,null, drawable2,null);
        }
        // is_friend "0" shows the pass button, and any other non-empty value shows the
        // already-passed label. When it is empty or null neither visibility is touched, so a
        // recycled row keeps the state its previous item left.
        if(!TextUtils.isEmpty(info.is_friend)){
                if(info.is_friend.equals("0")){
                    holder.passButton.setVisibility(View.VISIBLE);
                    holder.alreadyPassed.setVisibility(View.GONE);
                }else{
                    holder.passButton.setVisibility(View.GONE);
                    holder.alreadyPassed.setVisibility(View.VISIBLE);
                }
        }
        // A new listener that captures this position is attached on each bind, so a recycled
        // button reports its current row. setListener must be called before any click, because
        // listener is dereferenced with no null check.
        holder.passButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onPass(position);
            }
        });
        return convertView;
    }

    /**
     * Callback for the pass button. It receives the adapter position, and callers fetch the item
     * with getItem.
     */
    public interface PassListener{
        void onPass(int position);
    }

    public class NewFriendViewHolder{
        AvatarView avatar;
        TextView name;
        TextView describe;
        Button passButton;
        TextView alreadyPassed;
    }

}
