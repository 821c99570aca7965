package net.torritra.wisdomtree.core.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.bean.gardennotice.GardenNoticeClassResult.GardenClassItem;

public class ClassListAdapter extends BaseAdapter {
	private Context context;
	
	private List<GardenClassItem> items = new ArrayList<>();
	/**
	 * Rows with nothing to show in the current mode are hidden, not removed.
	 */
	private int mode = 0;//0:未读框显示 1：已读框显示

	public ClassListAdapter(Context context) {
		this.context = context;
	}

	public List<GardenClassItem> getItems() {
		return items;
	}

	public void setItems(List<GardenClassItem> items) {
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
		ClassHolder classHolder=null;
		if (convertView == null) {
			classHolder=new ClassHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_notice_class, null);
			classHolder.nameView=(TextView) convertView.findViewById(R.id.tv_class_name);
			classHolder.unreadCountView=(TextView) convertView.findViewById(R.id.tv_no_confirm_size);
			classHolder.divider=convertView.findViewById(R.id.view_line);
			convertView.setTag(classHolder);
		}else {
			classHolder=(ClassHolder) convertView.getTag();
		}
		
		// Returns an unbound row when the list is empty.
		if (items==null || items.size()<=0) {
			return convertView;
		}
		
		GardenClassItem classItem=items.get(position);
		if (mode==0) {
			String className=classItem.className;
			int needRead=classItem.classCount;
			int read=classItem.classRead;
			
			// Classes with no unread users, for example 30 needed and 30 read, are hidden in
			// unread mode.
			if(needRead-read<=0){
				// This view stays hidden when it is recycled, because no branch sets it back to
				// VISIBLE.
				convertView.setVisibility(View.GONE);
				return convertView;
			}
			
			int teachNeedRead=classItem.classTeacherCount;
			int teachRead=classItem.classTeacherRead;
			
			int teachUnread=teachNeedRead-teachRead;
			
			int parentNeedRead=classItem.classParentsCount;
			int parentRead=classItem.classPatentsRead;
			
			int parentUnread=parentNeedRead-parentRead;
			
			classHolder.nameView.setText(className);
			// The format takes the parent unread count first and the teacher unread count second.
			// For example, 10/7 parents and 3/3 teachers give "3" and "0".
			classHolder.unreadCountView.setText(String.format(context.getString(R.string.str_notice_no_read), parentUnread+"",teachUnread+""));
			
		}else {
			String className=classItem.className;
			int read=classItem.classRead;
			
			// In read mode, classes where nobody has read are hidden.
			if(read<=0){
				convertView.setVisibility(View.GONE);
				return convertView;
			}
			
			int teachRead=classItem.classTeacherRead;
			int parentRead=classItem.classPatentsRead;
			
			classHolder.nameView.setText(className);
			classHolder.unreadCountView.setText(String.format(context.getString(R.string.str_notice_read), parentRead+"",teachRead+""));
		}
		
		// The last row uses INVISIBLE so its divider keeps its space without drawing.
		if(position==items.size()-1){
			classHolder.divider.setVisibility(View.INVISIBLE);
		}else {
			classHolder.divider.setVisibility(View.VISIBLE);
		}
		return convertView;
	}
	

	public class ClassHolder{
		public TextView nameView;
		public TextView unreadCountView;
		public View divider;
	}
}
