/*
 * Shows at most three ranking entries. Each row has a badge from rankIcons chosen by position, an
 * avatar with clicks turned off, and the entry's name. A separate top icon is shown only when an
 * entry's raking value is 1. The rows at positions 1 and 2 get extra left padding, giving a
 * stepped layout.
 */
package net.torritra.wisdomtree.parent.common.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torritra.wisdomtree.R;

import net.torritra.utils.ListUtils;
import net.torritra.utils.base.BaseListAdapter;
import net.torritra.utils.image.AvatarLoader;
import net.torritra.widget.DensityUtils;
import net.torritra.wisdomtree.core.view.AvatarView;
import net.torritra.wisdomtree.net.bean.RankingResult;

public class RankingAdapter extends BaseListAdapter<RankingResult.RankingInfo> {
    /**
     * The badges are indexed by row position, so there is one per possible row. getCount caps the
     * rows at three so the index stays within this array.
     */
    public int[] rankIcons = new int[]{R.drawable.icon_top_1, R.drawable.icon_top_2, R.drawable.icon_top_3};

    public RankingAdapter(Context context) {
        super(context);
    }
    @Override
    public int getCount() {
        // Shows the first three entries at most. For example, 5 entries give 3 rows and 2 entries
        // give 2.
        int count = ListUtils.size(getData());
        if (count <= 3) {
            return count;
        }
        return 3;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        RankingViewHolder holder;
        if (null == convertView) {
            holder = new RankingViewHolder();
            convertView = View.inflate(context, R.layout.item_top_class_star, null);
            holder.topIcon = (ImageView) convertView.findViewById(R.id.iv_top);
            holder.rankIcon = (ImageView) convertView.findViewById(R.id.iv_rank);
            holder.avatar = (AvatarView) convertView.findViewById(R.id.avatar_head);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_child_name);
            holder.contentLayout = (LinearLayout) convertView.findViewById(R.id.ll_content_layout);
            convertView.setTag(holder);
        } else {
            holder = (RankingViewHolder) convertView.getTag();
        }

        RankingResult.RankingInfo rankInfo = getItem(position);
        // The top icon follows the raking field, not the row position. INVISIBLE keeps the icon's
        // space, so names stay aligned across rows.
        if (rankInfo.raking == 1) {
            holder.topIcon.setVisibility(View.VISIBLE);
        } else {
            holder.topIcon.setVisibility(View.INVISIBLE);
        }
        // Both calls turn off click handling on the avatar, so tapping it does nothing.
        holder.avatar.disableClick();
        holder.avatar.setClickable(false);
        String avatarUrl = rankInfo.head;
        AvatarLoader.displayAvatar(avatarUrl,holder.avatar,R.drawable.icon_default_baby_head);

        // Left padding grows by row: 0 for the first row, 5 dp for the second and 10 dp for the
        // third, converted to pixels for the screen density.
        if (position == 2) {
            holder.contentLayout.setPadding(DensityUtils.dp2px(context, 10.0F), 0, 0, 0);
        } else if (position == 1) {
            holder.contentLayout.setPadding(DensityUtils.dp2px(context, 5.0F), 0, 0, 0);
        } else {
            holder.contentLayout.setPadding(0, 0, 0, 0);
        }
        holder.nameView.setText(rankInfo.name);
        holder.rankIcon.setImageResource(rankIcons[position]);
        return convertView;
    }

    private class RankingViewHolder {
        public ImageView topIcon;
        public ImageView rankIcon;
        public AvatarView avatar;
        public TextView nameView;
        public LinearLayout contentLayout;
    }
}
