/*
 * Customises rows of the inherited dynamic list for a circle-details feed. DynamicListAdapter
 * builds and binds each row, then this class overrides three parts of it using the Condition that
 * getCondition returns for that position. It shows a find-more-friends footer on the last row of a
 * short list, a source-circle label that opens that circle's details, and a poster name that
 * prefers the follow remark and opens the poster's home page. The showFindMore flag gates the
 * footer and is set through setShowFindMore before the list draws.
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
import com.torvetia.publicmodule.im.act.AddFriendsAct;
import com.torvetia.publicmodule.module.bean.req.rep.CircleDetailsRep;
import com.torvetia.publicmodule.mycircle.adapter.DynamicListAdapter;
import com.torvetia.publicmodule.mycircle.frg.CircleDetailsFrg;

import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.utils.ActivityLauncher;

@SuppressWarnings("deprecation")
public class CircleDetailsAdapter extends DynamicListAdapter {
	private boolean showFindMore = true;

	public CircleDetailsAdapter(Context context) {
		super(context);
	}

	public void setShowFindMore(boolean showFindMore) {
		this.showFindMore = showFindMore;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The superclass handles inflation and view reuse, so this method only looks up views by
		// id on the returned row and overrides their state.
		convertView = super.getView(position, convertView, parent);
		CircleDetailsRep.Condition condition = getCondition(position);

		TextView fromView = (TextView) convertView.findViewById(R.id.tv_from);
		LinearLayout findMoreLayout = (LinearLayout) convertView
				.findViewById(R.id.ll_find_more_friend);
		TextView nameView = (TextView) convertView.findViewById(R.id.tv_name);

		// The footer appears only on the last row of a list shorter than 20 rows. With 12 rows,
		// position 11 qualifies; with 25 rows, position 24 fails the first test. Every other row
		// sets the footer GONE explicitly, because a recycled view may still have it visible.
		if (position < 20 && position == getCount() - 1) {
			if (showFindMore) {
				findMoreLayout.setVisibility(View.VISIBLE);
				findMoreLayout.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, AddFriendsAct.class);
						context.startActivity(intent);
					}
				});
			} else {
				findMoreLayout.setVisibility(View.GONE);
			}

		} else {
			findMoreLayout.setVisibility(View.GONE);
		}

		// An empty or null circle name hides the label, so the click listener is only attached
		// when there is text to tap.
		if (TextUtils.isEmpty(getCondition(position).circle_name)) {
			fromView.setVisibility(View.GONE);
		} else {
			fromView.setVisibility(View.VISIBLE);
			fromView.setText(getCondition(position).circle_name);
			fromView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					BundleParamsBean paramsBean = new BundleParamsBean();
					paramsBean.addParam("circle_id", getCondition(position).circle_id);
					ActivityLauncher.startActivityWithParams(context, CircleDetailsFrg.class,
							paramsBean);
				}
			});
		}
		// The follow remark wins over the nickname whenever it is non-empty.
		if (condition.from_user.follow_remarks != null
				&& !TextUtils.isEmpty(condition.from_user.follow_remarks)) {
			nameView.setText(condition.from_user.follow_remarks);
		} else {
			nameView.setText(!TextUtils.equals(condition.from_user.nickname, "") ? condition.from_user.nickname : "");
		}
		nameView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ParentHomePageAct.class);
				intent.putExtra("userInfo", getCondition(position).from_user);
				context.startActivity(intent);
			}
		});
		return convertView;
	}
}
