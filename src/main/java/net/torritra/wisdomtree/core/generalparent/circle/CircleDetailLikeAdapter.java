package net.torritra.wisdomtree.core.generalparent.circle;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import net.torritra.utils.base.BaseListAdapter;
import net.torritra.utils.image.AvatarLoader;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.net.bean.UserInfo;

/**
 * 动态详情页的点赞人列表
 */
public class CircleDetailLikeAdapter extends BaseListAdapter<UserInfo> {

    public CircleDetailLikeAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CircleLikeHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_ge_circle_detail_like, null);
            holder = new CircleLikeHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (CircleLikeHolder) convertView.getTag();
        }
        UserInfo user = getItem(position);
        AvatarLoader.displayAvatar(user.avatar, holder.avatarView,
                user.sex == 2 ? R.drawable.icon_default_feman_head : R.drawable.icon_default_man_head);
        holder.nameView.setText(TextUtils.isEmpty(user.call) ? user.name : user.name + user.call);
        holder.divider.setVisibility(position == getCount() - 1 ? View.GONE : View.VISIBLE);
        return convertView;
    }

    /**
     * 点赞行：头像、名字、分隔线。园所通知详情的点赞列表也使用它
     */
    public static class CircleLikeHolder {
        public ImageView avatarView;
        public TextView nameView;
        public View divider;

        public CircleLikeHolder(View view) {
            avatarView = (ImageView) view.findViewById(R.id.iv_detail_avatar);
            nameView = (TextView) view.findViewById(R.id.tv_detail_name);
            divider = view.findViewById(R.id.v_detail_divider);
        }
    }
}
