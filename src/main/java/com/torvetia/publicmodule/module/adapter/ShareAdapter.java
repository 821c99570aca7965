/*
 * Backs a fixed set of four share targets with two parallel arrays, one of title string ids and
 * one of icon drawable ids, matched by index. getItem returns the title string id at a position,
 * and getItemId is always 0.
 */
package com.torvetia.publicmodule.module.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvetia.publicmodule.R;

public class ShareAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Must keep the same length and order as mIamgeArray. getCount uses this array's length, so a
	 * shorter icon array would throw ArrayIndexOutOfBoundsException in getView.
	 */
	private int[] mArray = { R.string.QQ_friend, R.string.weixin_friend,
			R.string.QQ_zone, R.string.friend_circle };

	private int[] mIamgeArray = { R.drawable.icon_share_qq,
			R.drawable.icon_share_wechat, R.drawable.icon_share_qq_space,
			R.drawable.icon_share_wechat_friend };

	public ShareAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return mArray.length;
	}

	@Override
	public Object getItem(int position) {
		return getTitleResource(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	public Integer getTitleResource(int position) {
		return this.mArray[position];
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ShareViewHolder holder = null;
		if (convertView == null) {
			holder = new ShareViewHolder();
			convertView = View.inflate(context, R.layout.item_circle_share,
					null);
			holder.iconView = (ImageView) convertView
					.findViewById(R.id.iv_icon);
			holder.titleView = (TextView) convertView
					.findViewById(R.id.tv_title);
			convertView.setTag(holder);
		} else {
			holder = (ShareViewHolder) convertView.getTag();
		}
		// The title string id is resolved through the context on every bind.
		holder.titleView.setText(context.getString(mArray[position]));
		holder.iconView.setImageResource(mIamgeArray[position]);
		return convertView;
	}

	class ShareViewHolder {
		public ImageView iconView;
		public TextView titleView;
	}

}
