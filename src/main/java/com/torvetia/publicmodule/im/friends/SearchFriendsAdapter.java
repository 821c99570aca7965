/*
 * Renders friend-search results as rows with an avatar, a nickname, a gender icon and an
 * add-friend layout. The add layout shows only for users who are not yet friends. Its taps pass
 * the row position to the SearchAddFriendListener given to setListener.
 */
package com.torvetia.publicmodule.im.friends;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvetia.publicmodule.R;
import com.torvetia.publicmodule.nearby.bean.SearchFriendRep.UserList;

import net.torritra.utils.base.BaseListAdapter;
import net.torritra.wisdomtree.core.view.AvatarView;

public class SearchFriendsAdapter extends BaseListAdapter<UserList> {
    private SearchAddFriendListener listener;
    /**
     * Keeps its own copy of the Context given to the constructor; getView inflates rows with this
     * copy.
     */
    private Context context;

    public SearchFriendsAdapter(Context context) {
        super(context);
        this.context = context;
    }

    public void setListener(SearchAddFriendListener listener) {
        this.listener = listener;
    }

    /**
     * TargetApi only tells lint to treat the method as targeting Lollipop; it adds no runtime
     * version check.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        SearchFriendViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new SearchFriendViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.search_friends_item, null);
            viewHolder.avatar = (AvatarView) convertView.findViewById(R.id.iv_avatar);
            viewHolder.name = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.addFriendLayout = (LinearLayout) convertView.findViewById(R.id.ll_add_friend);
            viewHolder.sexIcon = (ImageView) convertView.findViewById(R.id.iv_sex);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (SearchFriendViewHolder) convertView.getTag();
        }
        UserList info = getItem(position);
        viewHolder.avatar.setUrl(info.small_img);
        viewHolder.name.setText(info.nickname);
        // sex must be non-null. "1" sets the man drawable as the icon background, and any other
        // value sets the woman drawable.
        if (info.sex.equals("1")) {
            viewHolder.sexIcon.setBackgroundResource(R.drawable.icon_man_default);
        } else {
            viewHolder.sexIcon.setBackgroundResource(R.drawable.icon_woman_default);
        }
        // Here is_friend is an int. 0 shows the add-friend layout and any other value hides it;
        // this row has no already-added label.
        if (info.is_friend == 0) {
            viewHolder.addFriendLayout.setVisibility(View.VISIBLE);
        } else {
            viewHolder.addFriendLayout.setVisibility(View.GONE);
        }
        // Re-attached on each bind so the captured position matches the recycled row. The listener
        // must be set first.
        viewHolder.addFriendLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAdd(position);
            }
        });
        return convertView;
    }

    public class SearchFriendViewHolder {
        AvatarView avatar;
        TextView name;
        LinearLayout addFriendLayout;
        ImageView sexIcon;
    }

    public interface SearchAddFriendListener {
        void onAdd(int position);
    }

}
