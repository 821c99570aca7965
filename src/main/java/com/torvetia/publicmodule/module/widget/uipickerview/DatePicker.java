/*
 * Shows year, month and day wheels and reports the chosen date to a DateSelectingListener.
 * onFinishInflate inflates the layout and wires a listener on each wheel; initDate must come after
 * it to fill the wheels and set the starting date. Changing the year or month rebuilds the day
 * list to fit the days of that month, keeping the day position where it fits. Each settled choice
 * queues a handler message that passes the three stored strings to the listener.
 */
package com.torvetia.publicmodule.module.widget.uipickerview;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.torvetia.publicmodule.R;

import java.util.ArrayList;
import java.util.Calendar;

public class DatePicker extends LinearLayout {
    private ScrollerNumberPicker yearPicker;
    private ScrollerNumberPicker monthPicker;
    private ScrollerNumberPicker dayPicker;

    private String selectedYear;
    private String selectedMonth;
    private String selectedDay;
    private Context context;

    public DatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public DatePicker(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Unlike CityPicker there is no guard here, so each call adds another copy of the layout.
        LayoutInflater.from(getContext()).inflate(R.layout.date_picker, this);

        yearPicker = (ScrollerNumberPicker) findViewById(R.id.snp_year);

        monthPicker = (ScrollerNumberPicker) findViewById(R.id.snp_month);

        dayPicker = (ScrollerNumberPicker) findViewById(R.id.snp_day);

        yearPicker.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {
            @Override
            public void onSelecting(int id, String text) {

            }

            @Override
            public void onSelected(int id, String text) {
                // The day list is rebuilt before the year is stored, and it reads the year from
                // the wheel, not from this field. The "1" only matters when the day wheel has no
                // selection yet.
                if (!text.equals("") && text != null) {
                    updateDayList("1");
                    selectedYear = text;
                    Message message = new Message();
                    message.what = 1;
                    handler.sendMessage(message);
                }
            }
        });

        monthPicker.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {
            @Override
            public void onSelecting(int id, String text) {

            }

            @Override
            public void onSelected(int id, String text) {
                if (!text.equals("") && text != null) {
                    updateDayList("1");
                    selectedMonth = text;
                    Message message = new Message();
                    message.what = 1;
                    handler.sendMessage(message);
                }
            }
        });

        dayPicker.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {
            @Override
            public void onSelecting(int id, String text) {

            }

            @Override
            public void onSelected(int id, String text) {
                if (!text.equals("") && text != null) {
                    selectedDay = text;
                    Message message = new Message();
                    message.what = 1;
                    handler.sendMessage(message);
                }
            }
        });

    }

    public void initDate(int startYear, int endYear, String year, String month, String day) {
        // 年
        ArrayList<String> yearList = new ArrayList<>();
        // startYear through endYear inclusive gives endYear − startYear + 1 entries. The list is
        // empty when endYear is smaller than startYear.
        for (int i = startYear; i <= endYear; i++) {
            yearList.add("" + i);
        }
        // Entries are plain numbers without padding, so a year outside the range, or one not
        // written in that form, falls back to position 0, the startYear entry.
        int yearPosition = yearList.indexOf(year);
        if (yearPosition == -1) {
            yearPosition = 0;
        }
        yearPicker.setData(yearList);
        yearPicker.setDefault(yearPosition);
        selectedYear = yearPicker.getSelectedText();

        // 月
        ArrayList<String> monthList = new ArrayList<>();
        int currentMonth = 12;
        for (int i = 1; i <= currentMonth; i++) {
            monthList.add("" + i);
        }
        // A month such as "03" does not match the entry "3", so it falls back to position 0, the
        // first month.
        int monthPosition = monthList.indexOf(month);
        if (monthPosition == -1) {
            monthPosition = 0;
        }
        monthPicker.setData(monthList);
        monthPicker.setDefault(monthPosition);
        selectedMonth = monthPicker.getItemText(monthPosition);
        // Has to run after the year and month wheels are set, because the day count is read from
        // them.
        updateDayList(day);
        Message message = new Message();
        message.what = 1;
        handler.sendMessage(message);
    }


    /**
     * postInvalidate only schedules a redraw, so it may be called from a thread other than the UI
     * thread.
     */
    public void invalidatePickers() {
        yearPicker.postInvalidate();
        monthPicker.postInvalidate();
        dayPicker.postInvalidate();
    }

    /**
     * Does nothing while the year wheel shows no text or non-numeric text, so the day list and
     * selectedDay stay as they were.
     */
    private void updateDayList(String day) {
        Calendar calendar = Calendar.getInstance();
        if (!TextUtils.isEmpty(yearPicker.getSelectedText())) {
            int selectedYear;
            try {
                selectedYear = Integer.parseInt(yearPicker.getSelectedText());
            } catch (NumberFormatException e) {
                return;
            }
            calendar.set(Calendar.YEAR, selectedYear);
            // Month entries start at "1" in position 0, so the wheel position equals Calendar's
            // zero-based month. For example, position 1 is February, which gives 29 days in a leap
            // year.
            calendar.set(Calendar.MONTH, monthPicker.getSelected());
            // Setting the day to 1 before reading the maximum stops a current day such as the 31st
            // from rolling a short month forward into the next one.
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            int maxDays = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
            ArrayList<String> dayList = new ArrayList<>();
            for (int i = 1; i <= maxDays; i++) {
                dayList.add("" + i);
            }

            // Read before setData replaces the list, so a rebuild can keep the old day position.
            int dayPosition = dayPicker.getSelected();
            dayPicker.setData(dayList);
            // When there is no previous selection, the requested day is used, and otherwise
            // today's day of the month. That fallback is capped at the last day of a short month;
            // for example, the 31st gives position 27 when February has only 28 entries.
            if (dayPosition == -1) {
                dayPosition = dayList.indexOf(day);
                if (dayPosition == -1) {
                    dayPosition = Math.min(Calendar.getInstance().get(Calendar.DAY_OF_MONTH), dayList.size()) - 1;
                }
            } else {
                // Keeps the old position but caps it at the new last entry. For example, position
                // 30 (the 31st) becomes 29 when the new month has 30 days.
                if (dayPosition > dayPicker.getListSize() - 1) {
                    dayPosition = dayPicker.getListSize() - 1;
                }
            }
            dayPicker.setDefault(dayPosition);
            selectedDay = dayPicker.getItemText(dayPosition);
        }
    }


    /**
     * Public as well as settable through setOnSelectingListener; it is read only when a queued
     * message is handled.
     */
    public DateSelectingListener selectingListener;

    /**
     * 回调接口
     */
    public interface DateSelectingListener {
        public void onSelected(boolean finished, String selectedYear, String selectedMonth, String selectedDay);
    }

    public void setOnSelectingListener(DateSelectingListener selectingListener) {
        this.selectingListener = selectingListener;
    }

    /**
     * Created when the view is constructed, so the listener runs on that thread's message queue
     * after the selection fields are set.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:

                    if (selectingListener != null) {
                        selectingListener.onSelected(true, selectedYear, selectedMonth, selectedDay);
                    }
                    break;
            }
        }
    };
}
