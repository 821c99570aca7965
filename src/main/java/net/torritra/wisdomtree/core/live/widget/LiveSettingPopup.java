/*
 * Shows a small popup of three setting rows anchored near a view. The constructor inflates the
 * layout, binds an inner adapter that reads the shared `items` array, and configures the popup
 * window. A row click closes the popup and either fires `listener.onEvent()` for the first row, or
 * rewrites the second or third row's label from the listener's `canPlay()` or `isLive()` state.
 * The adapter is then refreshed. `toggle` opens the popup when hidden and closes it when shown.
 */
package net.torritra.wisdomtree.core.live.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.live.callback.LiveStateCallback;
import net.torritra.wisdomtree.core.live.util.LiveUtils;

public class LiveSettingPopup extends PopupWindow implements AdapterView.OnItemClickListener {

	private ListView listView;
	/**
	 * Backing data shared with the adapter. Its length fixes the list at three rows, and
	 * `onItemClick` overwrites entries 1 and 2 in place.
	 */
	private String[] items = new String[] { "", "", "" };
	private Context context;
	private LiveSettingAdapter adapter;

	/**
	 * When this is null, clicks do nothing at all and the popup stays open.
	 */
	LiveStateCallback listener;
	private View contentView;

	public LiveSettingPopup(Context context,
						LiveStateCallback listener) {

		this.context = context;
		this.listener = listener;

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with a null parent, so any layout params declared on the layout's root element
		// are not applied.
		contentView = inflater.inflate(R.layout.layout_live_setting, null);

		listView = (ListView) contentView.findViewById(R.id.lv_live_settig_list);
		listView.setOnItemClickListener(this);

		adapter = new LiveSettingAdapter();
		listView.setAdapter(adapter);
		
		setContentView(contentView);
		// Both dimensions wrap the inflated content, so the popup is as large as its rows.
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 让popup获得焦点,才能让listview获得焦点
		setFocusable(true);
		setOutsideTouchable(true);
		this.update();

		setBackgroundDrawable(new ColorDrawable(0x00000000));// 只有设置了背景，才能点击外部取消，和点击Back按键取消

	}

	/**
	 * 显示或隐藏popwindow
	 * 
	 * @param view
	 */
	public void toggle(View view) {
		if (!isShowing()) {
			int[] ints = new int[2];
			view.getLocationOnScreen(ints);
			int[] location = LiveUtils.getPopupLocation(view, contentView);
			// Moves the popup 20 pixels toward the start from the computed x. With START|TOP
			// gravity, both offsets are measured from the window's top-start corner.
			location[0] -= 20;
			showAtLocation(view, Gravity.START | Gravity.TOP, location[0], location[1]);
		} else {
			dismiss();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if(listener != null){
			// Dismisses before acting, so every handled click closes the popup even when only a
			// label changes.
			dismiss();
			// Positions beyond 2 match no case and only trigger the refresh below.
			switch (position) {
				case 0:
					listener.onEvent();
					break;
				case 1:
					// The label reflects the listener's state at the moment of the click, not live
					// state, so it can go stale until the row is clicked again.
					if(listener.canPlay()){
						items[position] = "";
					} else {
						items[position] = "";
					}
					break;
				case 2:
					if(listener.isLive()){
						items[position] = "";
					} else {
						items[position] = "";
					}
					break;
			}
			// Redraws the rows so the rewritten labels appear the next time the popup is shown.
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Inner class so that it can read the outer `items` and `context` directly.
	 */
	public class LiveSettingAdapter extends BaseAdapter {

		public LiveSettingAdapter() {
		}

		@Override
		public int getCount() {
			return items.length;
		}

		@Override
		public Object getItem(int position) {
			return getItemText(position);
		}

		public String getItemText(int pos) {
			return items[pos];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a fresh row on every call instead of reusing `convertView`.
			View view = LayoutInflater.from(context).inflate(R.layout.item_live_setting, null);
			TextView tvName = (TextView) view.findViewById(R.id.tv_live_setting_item);
			tvName.setText(TextUtils.equals(items[position], "")?"":items[position]);
			return view;
		}
	}
}
