/*
 * Binds nearby-kindergarten entries to list rows, reusing each row's views through a holder stored
 * as the row's tag. Each row shows the name, distance and district, a star rating from
 * comment_level, and the comment count in parentheses. A VIP icon appears when is_vip is non-zero.
 * Entries with a picture load it into the avatar view, and entries without one show the first
 * letter of the name on one of five backgrounds chosen by row position.
 */
package com.torvetia.publicmodule.nearby.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvetia.publicmodule.R;
import com.torvetia.publicmodule.nearby.bean.NearbyKindergartenRep;
import com.torvetia.publicmodule.nearby.view.StarRank;
import com.nostra13.universalimageloader.b.c.e;
import com.nostra13.universalimageloader.core.ImageLoader;

import net.torritra.utils.base.BaseListAdapter;
import net.torritra.utils.image.ImageOptions;
import net.torritra.wisdomtree.core.view.AvatarView;

/**
 * 附近幼儿园的列表
 */
public class KindergartenAdapter extends BaseListAdapter<NearbyKindergartenRep.Data> {
    public KindergartenAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        KindergartenViewHolder kindergartenViewHolder = null;
        // A new row is inflated and its views looked up once; a recycled row reuses the holder
        // from its tag.
        if (convertView == null) {
            kindergartenViewHolder = new KindergartenViewHolder();
            // Inflated without a parent, so the root's layout parameters from the item layout are
            // not applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.nearby_kindergarten_item, null);
            kindergartenViewHolder.avatarView = (AvatarView) convertView.findViewById(R.id.iv_head);
            kindergartenViewHolder.vipIcon = (ImageView) convertView.findViewById(R.id.iv_vip);
            kindergartenViewHolder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
            kindergartenViewHolder.distanceText = (TextView) convertView.findViewById(R.id.tv_distance);
            kindergartenViewHolder.commentCountText = (TextView) convertView.findViewById(R.id.tv_comment_num);
            kindergartenViewHolder.locationText = (TextView) convertView.findViewById(R.id.tv_location);
            kindergartenViewHolder.starRank = (StarRank) convertView.findViewById(R.id.ll_grade_star);
            kindergartenViewHolder.noHeadText = (TextView) convertView.findViewById(R.id.tv_no_head);
            kindergartenViewHolder.commentBar = (LinearLayout) convertView.findViewById(R.id.ll_comment_bar);
            convertView.setTag(kindergartenViewHolder);
        } else {
            kindergartenViewHolder = (KindergartenViewHolder) convertView.getTag();
        }

        final NearbyKindergartenRep.Data data = getItem(position);
        kindergartenViewHolder.nameText.setText(data.name);
        kindergartenViewHolder.distanceText.setText(data.distance);
        kindergartenViewHolder.locationText.setText(data.district);
        // The rating is passed to StarRank as text and the count is wrapped in parentheses; e.g.
        // comment_level 4 becomes "4" and comment_count 12 becomes "(12)".
        kindergartenViewHolder.starRank.setRatingData(data.comment_level + "");
        kindergartenViewHolder.commentCountText.setText("(" + data.comment_count + ")");

        // Visibility is set in both branches because a recycled row may carry the other state.
        if (data.is_vip == 0) {
            kindergartenViewHolder.vipIcon.setVisibility(View.GONE);
        } else {
            kindergartenViewHolder.vipIcon.setVisibility(View.VISIBLE);
        }
        // Both the avatar and the letter view get their visibility set in each branch, for the
        // same reason.
        if (TextUtils.isEmpty(data.pic)) {
            kindergartenViewHolder.avatarView.setVisibility(View.GONE);
            kindergartenViewHolder.noHeadText.setVisibility(View.VISIBLE);
            // The background cycles every five rows; e.g. position 7 gives 7 % 5 = 2 and the third
            // shape. Positions are non-negative, so one branch always matches.
            if ((position % 5 == 0)) {
                kindergartenViewHolder.noHeadText
                        .setBackgroundResource(R.drawable.nearby_kindergarten_shape);
            } else if ((position % 5 == 1)) {
                kindergartenViewHolder.noHeadText
                        .setBackgroundResource(R.drawable.nearby_kindergarten_shape_two);
            } else if ((position % 5 == 2)) {
                kindergartenViewHolder.noHeadText
                        .setBackgroundResource(R.drawable.nearby_kindergarten_shape_three);
            } else if ((position % 5 == 3)) {
                kindergartenViewHolder.noHeadText
                        .setBackgroundResource(R.drawable.nearby_kindergarten_shape_four);
            } else if ((position % 5 == 4)) {
                kindergartenViewHolder.noHeadText
                        .setBackgroundResource(R.drawable.nearby_kindergarten_shape_five);
            }
            // Only a non-empty name sets the letter; e.g. a name starting with M shows M.
            if (!TextUtils.isEmpty(data.name)) {
                kindergartenViewHolder.noHeadText.setText(data.name.charAt(0) + "");
            }
        } else {
            kindergartenViewHolder.avatarView.setVisibility(View.VISIBLE);
            kindergartenViewHolder.noHeadText.setVisibility(View.GONE);
            // Loaded asynchronously through the Universal Image Loader singleton, with display
            // options that ImageOptions builds from default_avatar and the given displayer.
            ImageLoader.getInstance().displayImage(data.pic, kindergartenViewHolder.avatarView,
                    ImageOptions.getInstance()
                            .getOptionsWithResourceAndDisplayer(R.drawable.default_avatar, new e(20)));
        }
        return convertView;
    }

    /**
     * Caches a row's child views so that recycled rows skip findViewById.
     */
    public class KindergartenViewHolder {
        public AvatarView avatarView;
        public TextView nameText;
        public TextView distanceText;
        public ImageView vipIcon;
        public TextView commentCountText;
        public TextView locationText;
        public StarRank starRank;
        public TextView noHeadText;
        public LinearLayout commentBar;
    }
}
