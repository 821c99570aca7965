/*
 * Shows a list of strings in a ListView inflated from pop_listview and reports each tap as its
 * position and string to a SelectListener. Every setItems builds a new ItemAdapter. One shared row
 * click listener reads the row's ViewHolder to find the position. ViewMiddle then maps that
 * position back to the string in its items field.
 */
package net.torritra.wisdomtree.parent.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torritra.wisdomtree.R;

import java.util.List;

/**
 * A list of string choices; nothing is inflated until setItems is called, and calling it again
 * shows the new choices in the same list.
 */
public class ViewMiddle extends RelativeLayout {

	private Context context;
	private ListView listView;
	/**
	 * The list that onSelect reads from at tap time; the same list is given to the adapter.
	 */
	private List<String> items;
	private ItemAdapter adapter;
	private SelectListener selectListener;

	public ViewMiddle(Context context) {
		super(context);
		this.context = context;
	}

	public ViewMiddle(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public ViewMiddle(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

    public void setItems(List<String> items) {
		this.items = items;
		initView(context);
	}

	private void initView(Context context) {
		this.context = context;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The layout is inflated into this view only on the first setItems; later calls reuse the
		// ListView.
		if (listView == null) {
			inflater.inflate(R.layout.pop_listview, this, true);
			listView = (ListView) this.findViewById(R.id.listView);
		}
		adapter = new ItemAdapter(context, items, R.drawable.icon_list_filter_checked);
		listView.setAdapter(adapter);
		// items is read from the field when a tap happens, so it matches the list from the latest
		// setItems.
		adapter.setItemClickListener(new ItemClickListener() {

			@Override
            public void onItemClick(View view, int position) {
				// Taps made before setOnSelectListener are dropped.
				if (selectListener != null) {
					selectListener.onSelect(position, items.get(position));
				}
			}

		});
	}

	public void setOnSelectListener(SelectListener selectListener) {
		this.selectListener = selectListener;
	}

	public interface SelectListener {
		void onSelect(int position, String name);
	}

	public interface ItemClickListener {
		void onItemClick(View view, int position);
	}

	class ItemAdapter extends ArrayAdapter<String> {

		private Context context;
		private LayoutInflater inflater;
		private List<String> items;
		private OnClickListener ckListener;
		private ItemClickListener itemClickListener;

		public ItemAdapter(Context context, List<String> items, int checkedResId) {
			super(context, 0, items);
			this.context = context;
			this.items = items;
			inflater = LayoutInflater.from(context);
			initClickListener();
		}

		/**
		 * A single listener is shared by every row; the tapped row's ViewHolder tells it which
		 * position was tapped.
		 */
		private void initClickListener() {
			ckListener = new OnClickListener() {

				@Override
				public void onClick(View view) {
					// The tag is the ViewHolder that getView attached to the row.
					ViewHolder holder = (ViewHolder) view.getTag();
					if (itemClickListener != null) {
						itemClickListener.onItemClick(view, holder.position);
					}
				}
			};
		}

		@Override
        public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Recycled rows keep their holder, and the position is overwritten on every bind, so a
			// tap reports the row's current position.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.middle_view_item_layout, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			String name = items.get(position);
			holder.nameText.setText(name);
			holder.position = position;
			convertView.setOnClickListener(ckListener);

			return convertView;
		}

		public void setItemClickListener(ItemClickListener itemClickListener) {
			this.itemClickListener = itemClickListener;
		}

	}

	/******************** ViewHolder ********************/
	class ViewHolder {

		/**
		 * Rewritten on every getView and read by the shared click listener.
		 */
		public int position;
		public TextView nameText;

		public ViewHolder(View view) {
			nameText = (TextView) view.findViewById(R.id.choose_name);
		}

	}
}
