/*
 * Shows one row per day of a weekly play plan. Each WeekPlay holds its entries as a JSON string,
 * which getView parses with Gson into WeekMsgBean objects and shows in a nested list through a new
 * WeekMsgAdapter. A day with entries shows an edit link that opens EditWeekPlayAct with the whole
 * record; an empty day shows an add button that opens AddWeekPlayActivity with the day and reports
 * a stats event. The header shows the weekday name and month/day taken from days.
 */
package net.torritra.wisdomtree.core.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import net.torritra.utils.DateUtils;
import net.torritra.widget.InternalListView;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.act.AddWeekPlayActivity;
import net.torritra.wisdomtree.core.act.EditWeekPlayAct;
import net.torritra.wisdomtree.core.analytics.StatReporter;
import net.torritra.wisdomtree.net.bean.WeekMsgBean;
import net.torritra.wisdomtree.net.bean.WeekPlayResult;

public class WeekPlayAdapter2 extends BaseAdapter {

	private Context context;
	private ArrayList<WeekPlayResult.WeekPlay> weekPlays = new ArrayList<WeekPlayResult.WeekPlay>();
	/**
	 * Reassigned on every getView call, so it only refers to the nested adapter of the row bound
	 * most recently.
	 */
	private WeekMsgAdapter weekMsgAdapter;
	private Gson gson;
	
	public WeekPlayAdapter2(Context context){
		this.context=context;
		gson=new Gson();
	}
	/**
	 * A null list is swapped for an empty one so getCount never hits null; the view is then
	 * refreshed.
	 */
	public void setWeekPlays(ArrayList<WeekPlayResult.WeekPlay> weekPlays) {
		if(weekPlays==null){
			this.weekPlays=new ArrayList<WeekPlayResult.WeekPlay>();
		}else{
			this.weekPlays = weekPlays;
		}
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return weekPlays.size();
	}

	@Override
	public Object getItem(int position) {
		return weekPlays.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		WeekPlayHolder holder;
		if(convertView==null){
			holder=new WeekPlayHolder();
			convertView=LayoutInflater.from(context).inflate(R.layout.item_week_repices, null);
			holder.timeView=(TextView) convertView.findViewById(R.id.tv_time);
			holder.preListView=(InternalListView) convertView.findViewById(R.id.pre_listview);
			holder.addButton=(Button) convertView.findViewById(R.id.bt_add_rep);
			holder.editView=(TextView) convertView.findViewById(R.id.tv_edit);
			convertView.setTag(holder);
			holder.addButton.setTag(R.id.bt_add_rep, position);
			holder.editView.setTag(R.id.tv_edit, position);
		}else{
			holder=(WeekPlayHolder) convertView.getTag();
		}
		
		final WeekPlayResult.WeekPlay weekPlay=weekPlays.get(position);
		// Gson returns null for empty JSON input; that case becomes an empty list below so the
		// nested adapter always gets a list.
		ArrayList<WeekMsgBean> weekMsgList = gson.fromJson(weekPlay.content, new TypeToken<ArrayList<WeekMsgBean>>() {}.getType());
		Log.i("TAg", "+++++++++++"+weekMsgList);
		if(null ==weekMsgList){
			weekMsgList=new ArrayList<WeekMsgBean>();
		}
		// A new nested adapter on each bind keeps recycled rows from showing another day's
		// entries.
		weekMsgAdapter=new WeekMsgAdapter(context,weekMsgList);
		
		holder.preListView.setAdapter(weekMsgAdapter);
		
		// Set again on every bind and capturing this bind's weekPlay, so the edit link opens the
		// record the row now shows.
		holder.editView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(context, EditWeekPlayAct.class);
				i.putExtra("result", weekPlay);
				context.startActivity(i);
			}
		});
		
		// Content that is empty or exactly two characters long, such as "[]", counts as having no
		// entries and shows the add button; anything longer shows the edit link.
		if(!"".equals(weekPlay.content) && weekPlay.content.length()!=2 ){
			holder.addButton.setVisibility(View.GONE);
			holder.editView.setVisibility(View.VISIBLE);
		}else{
			holder.addButton.setVisibility(View.VISIBLE);
			holder.editView.setVisibility(View.GONE);
			holder.addButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent i = new Intent(context, AddWeekPlayActivity.class);
					i.putExtra("day", weekPlay.days);
					context.startActivity(i);
					// The click event is reported after the add screen is launched.
					StatReporter.getInstance().reportEvent("YouErYuan-JiHua-XiaZhou-TianJia", "click");
				}
			});
		}
		//时间处理
		Date date=DateUtils.parse(weekPlay.days, "yyyy-MM-dd");
		Calendar calendar=Calendar.getInstance();
		calendar.setTime(date);
		// DAY_OF_WEEK runs from 1 for Sunday to 7, so subtracting 1 gives a 0-based index into
		// week_name; a Monday gives 2, which is index 1.
		String week = context.getResources().getStringArray(R.array.week_name)[calendar.get(Calendar.DAY_OF_WEEK)-1];
		String time=DateUtils.format(date, "MM月dd日");
		// The header is the weekday name, two spaces, then the month/day in parentheses.
		holder.timeView.setText(week+"  "+"("+time+")");
		return convertView;
	}

	private class WeekPlayHolder {
		private TextView timeView;// 星期几（几月几日）
		private InternalListView preListView;
		private TextView editView;
		private Button addButton;
	}
}
