package net.torritra.wisdomtree.core.view.smartwatch;

import android.content.Context;
import android.util.AttributeSet;

import java.util.Calendar;

import net.torritra.wisdomtree.core.view.CalendarLayout;

/**
 * 手表轨迹的日期选择月历：在月历上点某天回调，翻月时回调新旧月份。
 */
public class SmartCalendarView extends CalendarLayout {
    /** 当前选中的日期 yyyy-MM-dd */
    public static String currentDate;

    private Calendar shownMonth;

    public SmartCalendarView(Context context) {
        this(context, null);
    }

    public SmartCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        shownMonth = (Calendar) getCurCalendar().clone();
    }

    public void setItemClickListener(final DateSelectListener listener) {
        super.setItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(Calendar calendar) {
                if (listener != null) {
                    listener.onDateSelected(calendar);
                }
            }
        });
    }

    public void setOnCalendarChangeListener(final DateRangeListener listener) {
        super.setOnCalendarChangeListener(new OnCalendarChangeListener() {
            @Override
            public void onCalendarChanged(Calendar calendar) {
                Calendar old = shownMonth;
                shownMonth = (Calendar) calendar.clone();
                if (listener != null) {
                    listener.onCalendarChanged(old, calendar);
                }
            }
        });
    }

    public interface DateSelectListener {
        void onDateSelected(Calendar date);
    }

    public interface DateRangeListener {
        void onCalendarChanged(Calendar oldTime, Calendar newTime);
    }
}
