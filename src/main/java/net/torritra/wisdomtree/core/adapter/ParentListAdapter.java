/*
 * Lists one child's parents in the nested grid built by ClassDetailAdapter, with each name
 * followed by a read-status icon. setItems swaps the list and notifies. getView recycles a
 * ParentHolder kept in the view tag.
 */
package net.torritra.wisdomtree.core.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.bean.gardennotice.GardenNoticeClassDetailResult;
import net.torritra.wisdomtree.core.view.IconSpan;

public class ParentListAdapter extends BaseAdapter {
	private Context context;

	private List<GardenNoticeClassDetailResult.ClassChildRelatice> items = new ArrayList<>();

	public ParentListAdapter(Context context) {
		this.context = context;
	}

	public void setItems(List<GardenNoticeClassDetailResult.ClassChildRelatice> items) {
		this.items = items;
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
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		ParentHolder parentHolder = null;
		if (convertView == null) {
			parentHolder = new ParentHolder();

			convertView = LayoutInflater.from(context).inflate(R.layout.item_notice_parents, null);
			parentHolder.nameView = (TextView) convertView.findViewById(R.id.tv_parent_name);
			convertView.setTag(parentHolder);
		} else {
			parentHolder = (ParentHolder) convertView.getTag();
		}

		if (items == null || items.size() <= 0) {
			return convertView;
		}

		GardenNoticeClassDetailResult.ClassChildRelatice parent = items.get(position);

		int isRead = parent.isRead;

		String parentName = parent.userName;

		int isMaster = parent.isMaster;

		String name = "";

		// When isMaster is 1, "(主)" is appended, so "Ann" becomes "Ann(主)". Any other value leaves
		// the name unchanged.
		if (isMaster == 1) {
			name = parentName + "(主)";
		} else {
			name = parentName + "";
		}

		// 已读未读

		SpannableString ss = new SpannableString(name + "  ");

		// The icon span covers the last of the two appended spaces. isRead 0 picks the _n drawable
		// and any other value picks _y. Unlike the child rows, IconSpan here gets the extra
		// argument 1.
		if (isRead == 0) {
			// 未读
			ss.setSpan(new IconSpan(context, R.drawable.icon_notice_sure_n, 1), // 设置icon
					ss.length() - 1, ss.length(), // 设置span所在的位置
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		} else {
			ss.setSpan(new IconSpan(context, R.drawable.icon_notice_sure_y, 1), ss.length() - 1, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		}

		parentHolder.nameView.setText(ss);

		return convertView;
	}

	/**
	 * Holds only the name view, so findViewById runs once per inflated row.
	 */
	public class ParentHolder {
		public TextView nameView;
	}
}
