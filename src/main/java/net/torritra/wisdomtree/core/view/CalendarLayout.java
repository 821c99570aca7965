package net.torritra.wisdomtree.core.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.torritra.wisdomtree.net.bean.punch.PunchDayResult;

/**
 * 打卡记录的月历：一行星期标题加当月日期格子，有打卡的日子标绿；可翻到上 / 下一个月，点某一天回调。
 */
public class CalendarLayout extends LinearLayout {
    private static final String[] WEEK = {"日", "一", "二", "三", "四", "五", "六"};

    private final Calendar curCalendar = Calendar.getInstance();
    private final CalendarScrollView scrollView = new CalendarScrollView();
    private CalendarView calendarView;
    private OnCalendarChangeListener calendarChangeListener;
    private OnItemClickListener itemClickListener;

    public CalendarLayout(Context context) {
        this(context, null);
    }

    public CalendarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        curCalendar.set(Calendar.DAY_OF_MONTH, 1);
        LinearLayout weekRow = new LinearLayout(context);
        for (String day : WEEK) {
            TextView text = new TextView(context);
            text.setText(day);
            text.setGravity(Gravity.CENTER);
            text.setTextColor(Color.parseColor("#999999"));
            weekRow.addView(text, new LayoutParams(0, dp(30), 1));
        }
        addView(weekRow);
        calendarView = new CalendarView(context);
        addView(calendarView);
        calendarView.build();
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 当前显示月份的第一天
     */
    public Calendar getCurCalendar() {
        return curCalendar;
    }

    public CalendarScrollView getCalendarScrollView() {
        return scrollView;
    }

    public CalendarView getCalendarView() {
        return calendarView;
    }

    public void setOnCalendarChangeListener(OnCalendarChangeListener listener) {
        this.calendarChangeListener = listener;
    }

    public void setItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * 翻月
     */
    public class CalendarScrollView {
        public void scrollToPreviousMonth() {
            moveMonth(-1);
        }

        public void scrollToNextMonth() {
            moveMonth(1);
        }

        private void moveMonth(int delta) {
            curCalendar.add(Calendar.MONTH, delta);
            calendarView.build();
            if (calendarChangeListener != null) {
                calendarChangeListener.onCalendarChanged((Calendar) curCalendar.clone());
            }
        }
    }

    /**
     * 当月的日期格子
     */
    public class CalendarView extends LinearLayout {
        private final Set<Integer> punchDays = new HashSet<>();

        public CalendarView(Context context) {
            super(context);
            setOrientation(VERTICAL);
        }

        /**
         * 有打卡记录的日子（time 形如 yyyy-MM-dd...），只标当前月
         */
        public void setDayStates(List<PunchDayResult.DayPunchInfo> list) {
            punchDays.clear();
            String month = String.format("%04d-%02d", curCalendar.get(Calendar.YEAR), curCalendar.get(Calendar.MONTH) + 1);
            if (list != null) {
                for (PunchDayResult.DayPunchInfo info : new ArrayList<>(list)) {
                    if (info != null && info.time != null && info.time.startsWith(month) && info.time.length() >= 10) {
                        try {
                            punchDays.add(Integer.parseInt(info.time.substring(8, 10)));
                        } catch (NumberFormatException e) {
                            // 日期格式不对的跳过
                        }
                    }
                }
            }
            build();
        }

        void build() {
            removeAllViews();
            Calendar day = (Calendar) curCalendar.clone();
            int offset = day.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
            int days = day.getActualMaximum(Calendar.DAY_OF_MONTH);
            LinearLayout row = null;
            for (int cell = 0; cell < offset + days; cell++) {
                if (cell % 7 == 0) {
                    row = new LinearLayout(getContext());
                    addView(row);
                }
                TextView text = new TextView(getContext());
                text.setGravity(Gravity.CENTER);
                if (cell >= offset) {
                    final int dayOfMonth = cell - offset + 1;
                    text.setText(String.valueOf(dayOfMonth));
                    text.setTextColor(punchDays.contains(dayOfMonth) ? Color.WHITE : Color.parseColor("#333333"));
                    if (punchDays.contains(dayOfMonth)) {
                        text.setBackgroundColor(Color.parseColor("#28d19d"));
                    }
                    text.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (itemClickListener != null) {
                                Calendar clicked = (Calendar) curCalendar.clone();
                                clicked.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                                itemClickListener.onItemClick(clicked);
                            }
                        }
                    });
                }
                row.addView(text, new LayoutParams(0, dp(40), 1));
            }
            // 最后一行补满 7 格
            int rest = (offset + days) % 7;
            for (int i = 0; rest != 0 && i < 7 - rest; i++) {
                row.addView(new View(getContext()), new LayoutParams(0, dp(40), 1));
            }
        }
    }

    public interface OnCalendarChangeListener {
        void onCalendarChanged(Calendar calendar);
    }

    public interface OnItemClickListener {
        void onItemClick(Calendar calendar);
    }
}
