/*
 * Renders circle members as rows of avatar, nickname and role icon, reusing recycled rows through
 * a ViewHolder kept in the view tag.
 */
package net.torritra.wisdomtree.parent.common.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torritra.wisdomtree.R;

import net.torritra.utils.base.BaseListAdapter;
import net.torritra.utils.image.AvatarLoader;
import net.torritra.wisdomtree.parent.common.bean.CircleV7MemberResult;

/**
 * 圈子成员列表
 */
public class CircleMemberAdapter extends BaseListAdapter<CircleV7MemberResult.CircleV7Member> {

    public CircleMemberAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A holder is built only for a newly inflated row; a recycled row's holder is read back
        // from its tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_circle_v7_member, null);

            viewHolder.avatarView = (ImageView) convertView.findViewById(R.id.iv_header);
            viewHolder.nicknameView = (TextView) convertView.findViewById(R.id.tv_member_nick);
            viewHolder.roleIconView = (ImageView) convertView.findViewById(R.id.iv_member_role);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        CircleV7MemberResult.CircleV7Member item = getItem(position);
        AvatarLoader.displayAvatar(item.avatar, viewHolder.avatarView, R.drawable.icon_parent_default);
        viewHolder.nicknameView.setText(item.circle_user_nick);
        // The role icon shows only for user_role 1, and every other value hides it. Setting
        // visibility on every bind also clears the state a recycled row carried over.
        if (item.user_role == 1) {
            viewHolder.roleIconView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.roleIconView.setVisibility(View.GONE);
        }
        
        return convertView;
    }

    /**
     * Plain view references, filled once per inflated row.
     */
    class ViewHolder {
        ImageView avatarView;
        TextView nicknameView;
        ImageView roleIconView;
    }
    
}
