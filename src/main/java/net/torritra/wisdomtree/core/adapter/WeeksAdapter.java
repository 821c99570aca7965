/*
 * Shows the entries of one parsed weekly menu as numbered rows, each giving the number, the type
 * followed by a colon, and the message, with a bottom line between rows. RecipesAdapter2 builds a
 * new one for each day it binds and sets it on that day's nested list.
 */
package net.torritra.wisdomtree.core.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.net.bean.Weeks;

public class WeeksAdapter extends BaseAdapter{
	
	private Context context;
	private ArrayList<Weeks> weeks;
	
	/**
	 * A null list is swapped for an empty one; a non-null list is kept by reference.
	 */
	public WeeksAdapter(Context context,ArrayList<Weeks> weeks){
		this.context=context;
		if(weeks==null){
			this.weeks=new ArrayList<Weeks>();
		}else{
			this.weeks=weeks;
		}
	}

	@Override
	public int getCount() {
		return weeks.size();
	}

	@Override
	public Object getItem(int position) {
		return weeks.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		WeeksHolder holder;
		if(convertView==null){
			holder=new WeeksHolder();
			convertView=LayoutInflater.from(context).inflate(R.layout.item_rep_weeks, null);
			holder.msgView=(TextView) convertView.findViewById(R.id.tv_message);
			holder.numberView=(TextView) convertView.findViewById(R.id.tv_number);
			holder.typeView=(TextView) convertView.findViewById(R.id.tv_type);
			holder.bottomLineView=(TextView) convertView.findViewById(R.id.tv_bottom_line);
			convertView.setTag(holder);
		}else{
			holder=(WeeksHolder) convertView.getTag();
		}
		Weeks weeks=this.weeks.get(position);
		// Only the last row hides its bottom line; the else branch turns it back on because a
		// recycled view may come from a former last row.
		if(position==this.weeks.size()-1){
			holder.bottomLineView.setVisibility(View.GONE);
		}else{
			holder.bottomLineView.setVisibility(View.VISIBLE);
		}
		holder.msgView.setText(weeks.msg);
		// Numbering starts at 1, so position 0 shows "1".
		holder.numberView.setText((position+1)+"");
		// A full-width colon is appended after the type name.
		holder.typeView.setText(weeks.type+"：");
		return convertView;
	}
	
	private class WeeksHolder{
		private TextView numberView;
		private TextView typeView;
		private TextView msgView;
		private TextView bottomLineView;
	}

}
