/*
 * Binds a list of children into selectable rows that show a name and an avatar. One row at a time
 * is marked selected with a highlighted background and a filled radio icon. The selection is a
 * single position index. A row click stores its position, tells the registered ChildSelectListener
 * and calls notifyDataSetChanged, so every visible row redraws against the new index. setListener
 * has to be called before any row is clicked, because the click handler calls the listener
 * directly.
 */
package net.torritra.wisdomtree.parent.common.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torritra.wisdomtree.R;

import net.torritra.utils.Logger;
import net.torritra.utils.base.BaseListAdapter;
import net.torritra.utils.image.AvatarLoader;
import net.torritra.wisdomtree.core.view.AvatarView;
import net.torritra.wisdomtree.parent.common.bean.GetChildListResult;

public class ChildSelectAdapter extends BaseListAdapter<GetChildListResult.ChildInfoResult> {
	private static final String TAG = ChildSelectAdapter.class.getSimpleName();
	private ChildSelectListener listener;

	/**
	 * Index of the selected row. -1 means no row is selected, since no list position is negative.
	 */
	private int selectedPosition = -1;

	public ChildSelectAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ChildViewHolder holder;

		if (convertView == null) {
			holder = new ChildViewHolder();
			// A new row view is inflated only when the list has no recycled view to offer. The
			// holder stored as the tag lets later binds skip the findViewById lookups.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_select_child, null);
			holder.nameView = (TextView) convertView.findViewById(R.id.name_tv);
			holder.headView = (AvatarView) convertView.findViewById(R.id.head_iv);
			holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.item_rl);
			holder.checkIcon = (ImageView) convertView.findViewById(R.id.round_img);
			convertView.setTag(holder);
		} else {
			holder = (ChildViewHolder) convertView.getTag();
		}

		final GetChildListResult.ChildInfoResult child = this.getItem(position);
		holder.nameView.setText(child.childName);

		String avatarUrl = child.avatar;
		// Without an avatar URL the default baby head is set directly, so a recycled row never
		// keeps the previous child's picture.
		if (!TextUtils.isEmpty(avatarUrl)) {
			AvatarLoader.displayAvatar(avatarUrl, holder.headView, R.drawable.icon_default_baby_head);
		} else {
			holder.headView.setImageResource(R.drawable.icon_default_baby_head);
		}

		// Both views are first reset to the unselected look, because a recycled row may still
		// carry the highlight of another position. Only the row matching selectedPosition is then
		// switched to the selected look.
		holder.itemLayout.setBackgroundResource(R.drawable.bg_ddd_box);
		holder.checkIcon.setBackgroundResource(R.drawable.icon_radio_n);

		if(position == selectedPosition) {
			holder.itemLayout.setBackgroundResource(R.drawable.bg_28d19d_box);
			holder.checkIcon.setBackgroundResource(R.drawable.icon_radio_y);
		}

		final ChildViewHolder finalHolder = holder;
		holder.itemLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Logger.debug(TAG, "onclick == " + position + " : now == " + selectedPosition);

				// The clicked row is highlighted at once. The notifyDataSetChanged below makes the
				// previously selected row redraw as unselected. Example: with row 2 selected,
				// clicking row 4 sets selectedPosition to 4, and the redraw resets row 2 because 2
				// no longer matches.
				finalHolder.itemLayout.setBackgroundResource(R.drawable.bg_28d19d_box);
				finalHolder.checkIcon.setBackgroundResource(R.drawable.icon_radio_y);
				selectedPosition = position;

				listener.onChildSelected(v,child,position);
                notifyDataSetChanged();
			}
		});

		return convertView;
	}
    
    public void setListener(ChildSelectListener listener) {
        this.listener = listener;
    }

	public interface ChildSelectListener {
		void onChildSelected(View view, GetChildListResult.ChildInfoResult child,int position);
	}

	class ChildViewHolder {
		RelativeLayout itemLayout;
		AvatarView headView;
		TextView nameView;
		ImageView checkIcon;
	}
}
