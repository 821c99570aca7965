/*
 * A calendar panel view that inflates its own layout around a CustomCalendarView and registers
 * itself as that calendar's range-change and day-click listener. Each event is passed on to
 * listeners that the host sets through the two setters. Hosts can also expand or collapse the
 * calendar's scroll view, hide the bottom section, and push per-day punch states for display.
 */
package net.torritra.wisdomtree.core.attendance.popwindow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.Calendar;
import java.util.List;

import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.attendance.CustomCalendarView;
import net.torritra.wisdomtree.core.attendance.bean.AttendanceMonthResult;

public class CalendarPop extends RelativeLayout implements CustomCalendarView.CalendarChangeListener, CustomCalendarView.CalendarDayClickListener {
	private CustomCalendarView calendarView;
	private View bottomLayout, layout01,layout02;
	CustomCalendarView.CalendarDayClickListener itemClickListener;
	CustomCalendarView.CalendarChangeListener changeListener;
	private Context context;

	public CalendarPop(Context context) {
		// The one- and two-argument constructors chain to the three-argument one, so init runs
		// once whichever constructor creates the view.
		this(context, null);
	}

	public CalendarPop(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CalendarPop(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	private void init(Context context) {
		this.context = context;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflates with this view as root and attaches the result, so the findViewById calls below
		// search the inflated children.
		inflater.inflate(R.layout.pop_calendar_layout, this, true);
		calendarView = (CustomCalendarView) findViewById(R.id.calendar_view);
		bottomLayout = findViewById(R.id.ll_bottom_layout);
		layout01 = findViewById(R.id.ll_01);
		layout02 = findViewById(R.id.ll_02);
		calendarView.setOnCalendarChangeListener(this);
		calendarView.setItemClickListener(this);
		// Exactly one of the two sections is shown: layout02 when App.getCacheSize() is 1, and
		// layout01 for any other value.
		if(App.getCacheSize()==1){
			layout01.setVisibility(GONE);
			layout02.setVisibility(VISIBLE);
		}else{
			layout01.setVisibility(VISIBLE);
			layout02.setVisibility(GONE);
		}
	}

	public void setBottomLayoutGone() {
		bottomLayout.setVisibility(GONE);
	}

	public void expand() {
		calendarView.getCalendarScrollView().expand();
	}

	public void collapse() {
		calendarView.getCalendarScrollView().collapse();
	}

	public void setOnCalendarChangeListener(CustomCalendarView.CalendarChangeListener listener) {
		this.changeListener = listener;
	}

	public void setItemClickListener(CustomCalendarView.CalendarDayClickListener listener) {
		this.itemClickListener = listener;
	}

	public void setCalendarDate(List<AttendanceMonthResult.DayPunchInfo> data) {
		// Hands the day states to the inner calendar grid, not the scroll container used by expand
		// and collapse.
		calendarView.getCalendarView().setDayStates(data);
	}

	@Override
	public void onCalendarChange(Calendar startCalendar, Calendar endCalendar) {
		// Passes the range straight on. setOnCalendarChangeListener must have been called before
		// the calendar reports its first change.
		changeListener.onCalendarChange(startCalendar, endCalendar);
	}

	@Override
	public void onItemClick(Calendar calendar) {
		// Passes the tapped day on. setItemClickListener must have been called before the first
		// day click.
		itemClickListener.onItemClick(calendar);
	}
}
