/*
 * Adjusts rows built by TimelineAdapter for a friends feed. After the superclass binds a row, this
 * class sets the poster label from the follow remark, the nickname, or the name plus call. When
 * enabled, it shows a find-more-friends footer on the last row of a short list. It also gives
 * every row a fixed source label, and both that label and the avatar open the poster's home page.
 */
package com.torvetia.publicmodule.module.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvetia.publicmodule.R;
import com.torvetia.publicmodule.diary.act.ParentHomePageAct;
import com.torvetia.publicmodule.diary.adapter.TimelineAdapter;
import com.torvetia.publicmodule.im.act.AddFriendsAct;
import com.torvetia.publicmodule.module.bean.req.rep.Data;

/**
 * 朋友adapter
 */
public class FriendsAdapter extends TimelineAdapter {

	private boolean showFindMore = true;// 是否显示 嗨友圈 找更多的item

	public FriendsAdapter(Context context, int pageSize) {
		super(context, pageSize, true, -1,false);
	}

	public void setShowFindMore(boolean showFindMore) {
		this.showFindMore = showFindMore;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		convertView = super.getView(position, convertView, parent);
		// Final so the click listeners below open this row's poster.
		final Data data = getItem(position);

		if (data.from_user != null) {

			// Remark comes first, then nickname, then name and call joined with no separator, so
			// name "X" and call "Y" give "XY". A null from_user leaves the label as the superclass
			// set it.
			if (data.from_user.follow_remarks != null
					&& !TextUtils.isEmpty(data.from_user.follow_remarks)) {
				holder.callText.setText(data.from_user.follow_remarks);
			} else if (!TextUtils.isEmpty(data.from_user.nickname)) {
				holder.callText.setText(data.from_user.nickname);
			} else {
				holder.callText.setText(data.from_user.name
						+ data.from_user.call);
			}
		}
		holder.findMoreLayout = (LinearLayout) convertView
				.findViewById(R.id.ll_find_more_friend);

		holder.fromText = (TextView) convertView.findViewById(R.id.tv_from);
		holder.fromText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ParentHomePageAct.class);
				intent.putExtra("userInfo", data.from_user);
				context.startActivity(intent);
			}
		});
		holder.tagView.setVisibility(View.GONE);
		if (showFindMore) {
			// The footer goes only on the last row of fewer than 20 rows; with 8 rows it appears
			// at position 7. For that footer the divider is hidden and the arrow shown.
			if (position < 20 && position == getCount() - 1) {
				holder.findMoreLayout.setVisibility(View.VISIBLE);
				holder.findMoreLayout.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context,
								AddFriendsAct.class);
						context.startActivity(intent);

					}
				});
				holder.findMoreDivider.setVisibility(View.GONE);
				holder.findMoreArrow.setVisibility(View.VISIBLE);
			} else {
				holder.findMoreLayout.setVisibility(View.GONE);
			}
		}
		// Every row gets the same fixed source text, overriding whatever the superclass put there.
		holder.fromText.setVisibility(View.VISIBLE);
		holder.fromText.setText("宝宝日记");

		holder.avatar.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ParentHomePageAct.class);
				intent.putExtra("userInfo", data.from_user);
				context.startActivity(intent);
			}
		});

		holder.tagView.setVisibility(View.GONE);

		return convertView;
	}

}
