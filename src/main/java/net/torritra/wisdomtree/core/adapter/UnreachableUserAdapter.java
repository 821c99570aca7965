/*
 * Lists notice users, with each row showing a name and an avatar. setUsers stores the list without
 * notifying, and getCount sizes it through ListUtils. getItem and getView both read their entries
 * through getUser.
 */
package net.torritra.wisdomtree.core.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.torritra.utils.ListUtils;
import net.torritra.utils.image.AvatarLoader;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.net.bean.NoticeServiceStatusResult.NoticeUser;

public class UnreachableUserAdapter extends BaseAdapter {

	private Context context;
	private List<NoticeUser> users;

	@Override
	public Object getItem(int position) {
		return getUser(position);
	}

	public UnreachableUserAdapter(Context context) {
		this.context = context;
	}

	public void setUsers(List<NoticeUser> users) {
		this.users = users;
	}

	@Override
	public int getCount() {
		return ListUtils.getSize(users);
	}

	/**
	 * Indexes the stored list directly, so the index must be between 0 and getCount() - 1.
	 */
	public NoticeUser getUser(int index) {
		return users.get(index);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup father) {
		UserHolder holder = null;
		if (view == null) {
			view = View.inflate(context, R.layout.item_notice_unreachable, null);
			holder = new UserHolder();
			holder.avatar = (ImageView) view.findViewById(R.id.notice_unreachable_avatar);
			holder.nameView = (TextView) view.findViewById(R.id.notice_unreachable_name);
			view.setTag(holder);
		} else {
			holder = (UserHolder) view.getTag();
		}

		holder.nameView.setText(getUser(position).name);
		// The placeholder is set before the loader call, so a recycled row doesn't keep the
		// previous user's photo.
		holder.avatar.setImageResource(R.drawable.default_avatar);
		AvatarLoader.displayAvatar(getUser(position).avatar, holder.avatar);

		return view;

	}

	/**
	 * Caches the two looked-up views so findViewById runs only when a row is first inflated.
	 */
	private class UserHolder {
		ImageView avatar;
		TextView nameView;
	}
}
