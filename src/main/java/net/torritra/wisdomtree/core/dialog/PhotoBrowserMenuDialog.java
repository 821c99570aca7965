/*
 * Bottom menu that lists caller-supplied strings and reports the tapped one through
 * ItemSelectListener. setItems swaps the list and refreshes the adapter once it exists.
 * onCreateView builds a fresh view and adapter on every call, and onStart stretches the window
 * across the screen width at the bottom. Tapping an item calls the listener and then dismisses; a
 * tap on the root view itself only dismisses.
 */
package net.torritra.wisdomtree.core.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import net.torritra.utils.ListUtils;
import net.torritra.widget.DensityUtils;
import net.torritra.wisdomtree.core.R;

public class PhotoBrowserMenuDialog extends DialogFragment implements AdapterView.OnItemClickListener {
	public interface ItemSelectListener {

		void onItemSelected(String cho);

	}

	private Context context;
	/**
	 * The adapter reads this list directly, so changes made to it after setItems do not refresh
	 * the list by themselves.
	 */
	private ArrayList<String> items;

	private MenuAdapter menuAdapter;

	private ItemSelectListener itemClickListener;

	private View rootView;
	private ListView listView;

	public void setItems(ArrayList<String> items) {
		this.items = items;
		if (menuAdapter != null) {
			menuAdapter.notifyDataSetChanged();
		}
	}

	public void setItemClickListener(ItemSelectListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	/**
	 * Used by the system when it recreates the fragment; the Context is taken from the inflater.
	 */
	public PhotoBrowserMenuDialog() {
	}

	/**
	 * Takes a Context through a constructor; the no-argument constructor is used on recreation.
	 */
	public PhotoBrowserMenuDialog(Context context) {
		this.context = context;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A Context from the constructor takes priority; otherwise the inflater's Context is used,
		// and both getView and onStart depend on it.
		if (context == null) {
			context = inflater.getContext();
		}
		// The view is not cached, so it is rebuilt and given a new adapter on each call.
		rootView = inflater.inflate(R.layout.dialog_photo_browser_menu, container, false);
		listView = (ListView) rootView.findViewById(R.id.dialog_list);
		listView.setOnItemClickListener(this);

		menuAdapter = new MenuAdapter();
		listView.setAdapter(menuAdapter);

		rootView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				dismiss();
			}
		});
		return rootView;
	}

	class MenuAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return ListUtils.size(items);
		}

		public String getItemText(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public Object getItem(int position) {
			return getItemText(position);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated for every position, and convertView is not reused.
			View view = View.inflate(context, R.layout.item_menu_dialog, null);
			TextView textView = (TextView) view.findViewById(R.id.item_menu_dialog_text);

			String text = items.get(position);

			textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);

			// Only an exact, case-sensitive match of "取消" gets color_28d19d; every other entry
			// uses color_666666.
			if (text.equals("取消")) {
				textView.setTextColor(getResources().getColor(R.color.color_28d19d));
			} else {
				textView.setTextColor(getResources().getColor(R.color.color_666666));
			}

			// DensityUtils.dip2px turns 15 dp into the top and bottom padding of each row;
			// horizontal padding is zero.
			textView.setPadding(0, DensityUtils.dip2px(context, 15), 0, DensityUtils.dip2px(context, 15));
			textView.setText(text);
			return view;
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		setStyle(STYLE_NORMAL, R.style.up_dialog);
		setCancelable(true);
		return super.onCreateDialog(savedInstanceState);
	}

	@Override
	public void onStart() {
		super.onStart();
		Window window = getDialog().getWindow();
		// Uses the platform's input-method animation, so the window slides in the way a soft
		// keyboard does.
		window.setWindowAnimations(android.R.style.Animation_InputMethod);
		WindowManager.LayoutParams wl = window.getAttributes();
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		// full screen width, anchored to the bottom, without dimming
		wl.width = dm.widthPixels;
		wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
		wl.gravity = Gravity.BOTTOM;
		// AND-ing with the inverted flag clears only FLAG_DIM_BEHIND and leaves the other window
		// flags as they were.
		wl.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		window.setAttributes(wl);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (itemClickListener != null) {
			// The listener gets the text at the tapped position, and the dialog is dismissed
			// afterwards even when no listener is set.
			itemClickListener.onItemSelected(items.get(position));
		}
		dismiss();
	}
}
