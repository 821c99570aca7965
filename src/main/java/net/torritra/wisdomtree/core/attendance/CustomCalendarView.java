package net.torritra.wisdomtree.core.attendance;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import net.torritra.widget.DensityUtils;
import net.torritra.wisdomtree.core.attendance.bean.AttendanceMonthResult;

/**
 * 考勤月历：显示一个月，每天按考勤状态着色；可切换上一月/下一月，点击某天回调。
 * 打开前把要选中的日期（yyyy-MM-dd）放到 chooseDay
 */
public class CustomCalendarView extends LinearLayout {

    /**
     * 选中的日期 yyyy-MM-dd，为空时为今天
     */
    public static String chooseDay;

    public interface CalendarChangeListener {
        /**
         * @param targetCalendar 当前显示的月份
         * @param activeCalendar 今天
         */
        void onCalendarChange(Calendar targetCalendar, Calendar activeCalendar);
    }

    public interface CalendarDayClickListener {
        void onItemClick(Calendar calendar);
    }

    private static final String[] WEEK_NAMES = {"日", "一", "二", "三", "四", "五", "六"};
    private static final int COLOR_NORMAL = 0xff28d19d;
    private static final int COLOR_ABNORMAL = 0xffffb74d;

    private final SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    private final Calendar shownMonth = Calendar.getInstance();
    private final HashMap<String, Integer> dayStates = new HashMap<>();
    private final TextView[] dayViews = new TextView[42];
    private TextView monthTitle;
    private CalendarChangeListener changeListener;
    private CalendarDayClickListener clickListener;
    private final CalendarScrollView scrollView = new CalendarScrollView();
    private final MonthView monthView = new MonthView();

    /**
     * 切换月份：expand 上一月，collapse 下一月
     */
    public class CalendarScrollView {
        public void expand() {
            shownMonth.add(Calendar.MONTH, -1);
            onMonthChanged();
        }

        public void collapse() {
            shownMonth.add(Calendar.MONTH, 1);
            onMonthChanged();
        }
    }

    /**
     * 当前月的日期格子
     */
    public class MonthView {
        public void setDayStates(List<AttendanceMonthResult.DayPunchInfo> states) {
            dayStates.clear();
            if (states != null) {
                for (AttendanceMonthResult.DayPunchInfo info : states) {
                    if (!TextUtils.isEmpty(info.date)) {
                        dayStates.put(info.date, info.state);
                    }
                }
            }
            bindDays();
        }
    }

    public CustomCalendarView(Context context) {
        this(context, null);
    }

    public CustomCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(0xffffffff);
        try {
            if (!TextUtils.isEmpty(chooseDay)) {
                shownMonth.setTime(dayFormat.parse(chooseDay));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        shownMonth.set(Calendar.DAY_OF_MONTH, 1);
        buildViews(context);
        bindDays();
    }

    private void buildViews(Context context) {
        int padding = DensityUtils.dip2px(context, 8);
        monthTitle = new TextView(context);
        monthTitle.setGravity(Gravity.CENTER);
        monthTitle.setTextColor(0xff333333);
        monthTitle.setPadding(0, padding, 0, padding);
        addView(monthTitle);
        addView(newRow(context, WEEK_NAMES, null));
        for (int row = 0; row < 6; row++) {
            TextView[] cells = new TextView[7];
            addView(newRow(context, null, cells));
            System.arraycopy(cells, 0, dayViews, row * 7, 7);
        }
    }

    private LinearLayout newRow(Context context, String[] texts, TextView[] cells) {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(HORIZONTAL);
        int height = DensityUtils.dip2px(context, 40);
        for (int i = 0; i < 7; i++) {
            TextView cell = new TextView(context);
            cell.setGravity(Gravity.CENTER);
            cell.setTextColor(texts != null ? 0xff999999 : 0xff333333);
            if (texts != null) {
                cell.setText(texts[i]);
            } else {
                cells[i] = cell;
            }
            row.addView(cell, new LayoutParams(0, height, 1));
        }
        return row;
    }

    private void onMonthChanged() {
        dayStates.clear();
        bindDays();
        if (changeListener != null) {
            changeListener.onCalendarChange((Calendar) shownMonth.clone(), Calendar.getInstance());
        }
    }

    private void bindDays() {
        monthTitle.setText(shownMonth.get(Calendar.YEAR) + "年" + (shownMonth.get(Calendar.MONTH) + 1) + "月");
        Calendar day = (Calendar) shownMonth.clone();
        day.set(Calendar.DAY_OF_MONTH, 1);
        int offset = day.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        int daysInMonth = day.getActualMaximum(Calendar.DAY_OF_MONTH);
        String today = dayFormat.format(Calendar.getInstance().getTime());
        String selected = TextUtils.isEmpty(chooseDay) ? today : chooseDay;
        for (int i = 0; i < dayViews.length; i++) {
            TextView cell = dayViews[i];
            int dayOfMonth = i - offset + 1;
            if (dayOfMonth < 1 || dayOfMonth > daysInMonth) {
                cell.setText("");
                cell.setBackgroundColor(Color.TRANSPARENT);
                cell.setOnClickListener(null);
                continue;
            }
            day.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            final String date = dayFormat.format(day.getTime());
            final Calendar clicked = (Calendar) day.clone();
            cell.setText(String.valueOf(dayOfMonth));
            Integer state = dayStates.get(date);
            if (date.equals(selected)) {
                cell.setBackgroundColor(0x3328d19d);
            } else {
                cell.setBackgroundColor(Color.TRANSPARENT);
            }
            if (state == null || state == 0) {
                cell.setTextColor(date.compareTo(today) > 0 ? 0xffcccccc : 0xff333333);
            } else {
                cell.setTextColor(state == 1 ? COLOR_NORMAL : COLOR_ABNORMAL);
            }
            // 未来的日期不可点
            cell.setOnClickListener(date.compareTo(today) > 0 ? null : new OnClickListener() {
                @Override
                public void onClick(View v) {
                    chooseDay = date;
                    bindDays();
                    if (clickListener != null) {
                        clickListener.onItemClick(clicked);
                    }
                }
            });
        }
    }

    public void setOnCalendarChangeListener(CalendarChangeListener listener) {
        this.changeListener = listener;
    }

    public void setItemClickListener(CalendarDayClickListener listener) {
        this.clickListener = listener;
    }

    public CalendarScrollView getCalendarScrollView() {
        return scrollView;
    }

    public MonthView getCalendarView() {
        return monthView;
    }
}
