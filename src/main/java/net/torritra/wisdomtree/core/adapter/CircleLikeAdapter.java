/*
 * Binds like entries to reused rows that show only an avatar and a user name. Rows are recycled
 * through a holder kept in the view tag, and entries come from the base adapter's getData() list.
 * bindAvatar chooses the default head from the type and sex fields before passing the URL to the
 * loader.
 */
package net.torritra.wisdomtree.core.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import net.torritra.utils.base.BaseListAdapter;
import net.torritra.utils.image.AvatarLoader;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.bean.gardennotice.NoticeDetailCommenLikeResult.DetailCommentLike;
import net.torritra.wisdomtree.core.generalparent.circle.CircleDetailLikeAdapter.CircleLikeHolder;

public class CircleLikeAdapter extends BaseListAdapter {
	private ArrayList<DetailCommentLike> likes = new ArrayList<DetailCommentLike>();

	public CircleLikeAdapter(Context context) {
		super(context);
		likes = getData();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CircleLikeHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_ge_circle_detail_like, null);
			holder = new CircleLikeHolder(convertView);

			convertView.setTag(holder);

		} else {
			holder = (CircleLikeHolder) convertView.getTag();
		}

		DetailCommentLike commentLike = likes.get(position);

		bindAvatar(holder, commentLike);

		holder.nameView.setText(commentLike.userName);

		// Visibility is set in both branches because a recycled row may earlier have been the last
		// row. Only the row at getCount() - 1 hides its divider.
		if (position == getCount() - 1) {
			holder.divider.setVisibility(View.GONE);
		} else {
			holder.divider.setVisibility(View.VISIBLE);
		}

		return convertView;
	}

	private void bindAvatar(CircleLikeHolder holder, DetailCommentLike commentLike) {
		if (holder.avatarView != null) {
			int photoRes = R.drawable.icon_default_man_head;
			String avatarUrl = "";

			// A null entry keeps the male head and an empty URL.
			if (commentLike != null) {
				avatarUrl = commentLike.avatar;

				// Type 3 with sex 2 gives the female head. Type 1 gives it for any sex other than
				// 1. Unknown types keep the male default.
				if (commentLike.type == 2 || commentLike.type == 3) {
					if (commentLike.sex == 2) {
						photoRes = R.drawable.icon_default_feman_head;
					} else {
						photoRes = R.drawable.icon_default_man_head;
					}
				} else if (commentLike.type == 1) {
					if (commentLike.sex == 1) {
						photoRes = R.drawable.icon_default_man_head;
					} else {
						photoRes = R.drawable.icon_default_feman_head;
					}
				}
			}

			AvatarLoader.displayAvatar(avatarUrl, holder.avatarView, photoRes);
		}
	}
}
