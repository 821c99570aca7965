/*
 * Lists a class's children with a read-status icon, and each row nests a grid of related parents.
 * setItems and setMode store new state and call notifyDataSetChanged. getView recycles rows
 * through a ChildHolder kept in the view tag. Each bind creates a fresh ParentListAdapter for the
 * grid, which draws each parent's own icon.
 */
package net.torritra.wisdomtree.core.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.torritra.utils.ListUtils;
import net.torritra.utils.image.AvatarLoader;
import net.torritra.widget.InternalGridView;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.bean.gardennotice.GardenNoticeClassDetailResult.ClassChildItem;
import net.torritra.wisdomtree.core.bean.gardennotice.GardenNoticeClassDetailResult.ClassChildRelatice;
import net.torritra.wisdomtree.core.view.IconSpan;

public class ClassDetailAdapter extends BaseAdapter {

	private Context context;
	private List<ClassChildItem> items = new ArrayList<>();
	private int mode;

	public ClassDetailAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Keeps the caller's list reference rather than a copy, so later changes to that list show
	 * after the next notify.
	 */
	public void setItems(List<ClassChildItem> items) {
		this.items = items;
		notifyDataSetChanged();
	}

	public void setMode(int mode) {
		this.mode = mode;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ChildHolder childHolder = null;
		if (convertView == null) {

			convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_read_class_detail, null);

			childHolder = new ChildHolder(convertView);

			convertView.setTag(childHolder);
		} else {
			childHolder = (ChildHolder) convertView.getTag();
		}

		// When there is nothing to show, the inflated row is returned without being bound.
		if (items == null || items.size() <= 0) {
			return convertView;
		}

		final ClassChildItem childItem = items.get(position);

		String avatar = childItem.uerPic;

		String name = childItem.userName;
		int isRead = childItem.isRead;

		// An empty avatar string skips the loader and sets the baby-head placeholder directly, so
		// a recycled row doesn't keep another child's photo.
		if (!TextUtils.isEmpty(avatar)) {
			AvatarLoader.displayAvatar(avatar, childHolder.avatar,
                    R.drawable.icon_default_baby_head);
		} else {
			childHolder.avatar.setImageResource(R.drawable.icon_default_baby_head);
		}

		int isTeacher = childItem.isTeacher;

		SpannableString ss;

		// The two trailing spaces give the icon a character to replace: the span covers only the
		// last one. For example, "Ann" becomes length 5, and the span covers index 4 to 5.
		ss = new SpannableString(name + "  ");

		// Only rows with a non-zero isTeacher get an icon. isRead 0 picks the _n drawable and any
		// other value picks _y.
		if (isTeacher != 0) {
			if (isRead == 0) {
				// 未读
				ss.setSpan(new IconSpan(context, R.drawable.icon_notice_sure_n), // 设置icon
						ss.length() - 1, ss.length(), // 设置span所在的位置
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			} else {
				ss.setSpan(new IconSpan(context, R.drawable.icon_notice_sure_y),
						ss.length() - 1, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			}
		}

		childHolder.nameView.setText(ss);

		// The grid is hidden first so a row without parents doesn't show a grid left over from a
		// recycled row. It is made visible again only when the list has entries.
		childHolder.parentGrid.setVisibility(View.GONE);

		List<ClassChildRelatice> parents = childItem.nextNode;
		if (ListUtils.getSize(parents) > 0) {
			childHolder.parentGrid.setVisibility(View.VISIBLE);
			ParentListAdapter adapter = new ParentListAdapter(context);
			childHolder.parentGrid.setAdapter(adapter);
			adapter.setItems(parents);
		}

		if (position == items.size() - 1) {
			// The last row uses INVISIBLE rather than GONE, so its divider still takes up space.
			childHolder.divider.setVisibility(View.INVISIBLE);
		} else {
			childHolder.divider.setVisibility(View.VISIBLE);
		}

		return convertView;
	}

	public static class ChildHolder {
		public View itemView;
		public ImageView avatar;
		public TextView nameView;
		public InternalGridView parentGrid;
		public View divider;

		public ChildHolder(View itemView) {
			this.itemView = itemView;
			avatar = (ImageView) itemView.findViewById(R.id.img_avatar);
			nameView = (TextView) itemView.findViewById(R.id.tv_name);
			parentGrid = (InternalGridView) itemView.findViewById(R.id.ig_parents);
			divider = itemView.findViewById(R.id.view_line);
		}
	}

}
