/*
 * Shows an array of option strings as list rows, inflating one layout per new row and reusing
 * recycled rows through a holder kept in the view tag; setItems replaces the array and refreshes
 * the list.
 */
package com.torvetia.publicmodule.module.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torvetia.publicmodule.R;

public class OptionAdapter extends BaseAdapter{
	private Context context;
	private String[] items;
	
	public OptionAdapter(Context contextTemp){
		context = contextTemp;
	}
	
	/**
	 * A null array empties the list; otherwise the caller's array is used as is, not copied.
	 */
	public void setItems(String[] orgItems){
		if(items != null){
			items = null;
		}
		if(orgItems == null){
			items = null;
			notifyDataSetChanged();
		}else{
			items = orgItems;
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.length;
	}
	
	public String getOption(int index){
		// There is no bounds check, so index must be from 0 to getCount() minus one and items must
		// be non-null.
		return items[index];
	}

	@Override
	public Object getItem(int index) {
		return getOption(index);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		OptionViewHolder holder;
		// Only a new row inflates the layout and finds its text view; a recycled row gets its
		// holder back from the tag.
		if(convertView == null){
			holder = new OptionViewHolder();
			convertView = View.inflate(context, R.layout.item_dialog_set_or_cancel_top, null);
			holder.textView = (TextView)convertView.findViewById(R.id.option);
			convertView.setTag(holder);
		}else{
			holder = (OptionViewHolder) convertView.getTag();
		}
		holder.textView.setText(getOption(position));
		return convertView;
	}
	
	private class OptionViewHolder{
		TextView textView;
	}

}
