package net.torritra.wisdomtree.core.view.cook_date;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 食谱的周历：左右箭头翻周，中间七天，选中的一天高亮；每天按有无食谱 / 发布失败显示不同颜色。
 */
public class WeekDateView extends LinearLayout {
    private static final int COLOR_NORMAL = Color.parseColor("#333333");
    private static final int COLOR_HAS = Color.parseColor("#28d19d");
    private static final int COLOR_FAIL = Color.parseColor("#ff6666");
    private static final int COLOR_SELECTED_BG = Color.parseColor("#e8f8f2");

    private final LinearLayout daysLayout;
    private List<CookDay> days = new ArrayList<>();
    private int currentPosition;
    private OnWeekSelectListener weekSelectListener;
    private OnChangeWeekListener changeWeekListener;

    public WeekDateView(Context context) {
        this(context, null);
    }

    public WeekDateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        TextView prev = arrow("<");
        prev.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                changeWeek(-7);
                if (changeWeekListener != null) {
                    changeWeekListener.onPrevWeek();
                }
            }
        });
        addView(prev);
        daysLayout = new LinearLayout(context);
        addView(daysLayout, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        TextView next = arrow(">");
        next.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                changeWeek(7);
                if (changeWeekListener != null) {
                    changeWeekListener.onNextWeek();
                }
            }
        });
        addView(next);
        setDate(CookDateUtils.formatToday(CookDateUtils.DATE_FORMAT));
    }

    private TextView arrow(String text) {
        TextView view = new TextView(getContext());
        view.setText(text);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        return view;
    }

    /**
     * 显示该日期所在的周，并选中这一天
     */
    public void setDate(String date) {
        days = CookDateUtils.weekOf(date);
        int position = 0;
        for (int i = 0; i < days.size(); i++) {
            if (days.get(i).date.equals(date)) {
                position = i;
            }
        }
        build();
        setCurrentPage(position);
    }

    /**
     * 翻周后仍选中同一个星期几
     */
    private void changeWeek(int deltaDays) {
        int position = currentPosition;
        days = CookDateUtils.weekOf(CookDateUtils.addDays(days.get(position).date, deltaDays));
        build();
        setCurrentPage(position);
    }

    public List<CookDay> getDatas() {
        return days;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public void setCurrentPage(int position) {
        if (position < 0 || position >= days.size()) {
            return;
        }
        currentPosition = position;
        refresh();
        if (weekSelectListener != null) {
            weekSelectListener.onWeekSelect(days.get(position), position);
        }
    }

    public void setDayStatus(String date, CookDay.DayStatus status) {
        for (CookDay day : days) {
            if (day.date.equals(date)) {
                day.status = status;
            }
        }
        refresh();
    }

    public void setOnWeekSelectListener(OnWeekSelectListener listener) {
        this.weekSelectListener = listener;
    }

    public void setOnChangeWeekListener(OnChangeWeekListener listener) {
        this.changeWeekListener = listener;
    }

    private void build() {
        daysLayout.removeAllViews();
        for (int i = 0; i < days.size(); i++) {
            final int position = i;
            TextView cell = new TextView(getContext());
            cell.setGravity(Gravity.CENTER);
            cell.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setCurrentPage(position);
                }
            });
            daysLayout.addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        refresh();
    }

    private void refresh() {
        for (int i = 0; i < daysLayout.getChildCount() && i < days.size(); i++) {
            CookDay day = days.get(i);
            TextView cell = (TextView) daysLayout.getChildAt(i);
            cell.setText(day.week + "\n" + day.dayOfMonth);
            if (day.status == CookDay.DayStatus.COOK_HAS) {
                cell.setTextColor(COLOR_HAS);
            } else if (day.status == CookDay.DayStatus.COOK_PUBLISH_FAIL) {
                cell.setTextColor(COLOR_FAIL);
            } else {
                cell.setTextColor(COLOR_NORMAL);
            }
            cell.setBackgroundColor(i == currentPosition ? COLOR_SELECTED_BG : Color.TRANSPARENT);
        }
    }

    public interface OnWeekSelectListener {
        void onWeekSelect(CookDay day, int position);
    }

    public interface OnChangeWeekListener {
        void onPrevWeek();

        void onNextWeek();
    }
}
