/*
 * Compound view that inflates two scrolling pickers, one listing consecutive dates and one
 * offering the two half-day labels. setDateRange fills both lists and preselects entries, and
 * getSelectCalendar reads the current selections back as one string. The pickers are only looked
 * up in onFinishInflate, so both methods need the view to have been inflated first.
 */
package net.torritra.wisdomtree.core.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Calendar;

import net.torritra.utils.DateUtils2;
import com.torvetia.publicmodule.module.widget.uipickerview.ScrollerNumberPicker;
import net.torritra.wisdomtree.core.R;

public class LeaveApplyDatePicker extends LinearLayout {

    private ScrollerNumberPicker datePicker, timePicker;

    public LeaveApplyDatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LeaveApplyDatePicker(Context context) {
        super(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        LayoutInflater.from(getContext()).inflate(R.layout.leave_apply_date_picker, this);
        datePicker = (ScrollerNumberPicker) findViewById(R.id.leave_apply_date);
        timePicker = (ScrollerNumberPicker) findViewById(R.id.leave_apply_time);
    }

    /**
     * @param start     起始时间
     * @param toDefault 默认日期
     * @param step      起始偏移天数
     * @param count     结束偏移天数
     */
    public void setDateRange(Calendar start, Calendar toDefault, int step, int count) {
        ArrayList<String> dateList = new ArrayList<>();
        boolean isFirst = true;
        //默认时间
        String defaultDate = DateUtils2.formatDate(toDefault.getTimeInMillis(), "yyyy年MM月dd日");

        //当前时间
        String currentDate = DateUtils2.formatDate(Calendar.getInstance().getTimeInMillis(), "yyyy年MM月dd日");
        int defaultSelect = -1;
        // Produces count - step + 1 entries. The first pass moves start by step days and every
        // later pass moves it by one day. For example, step 1 and count 3 give start+1, start+2
        // and start+3. The caller's Calendar is changed in place and ends on the last listed day.
        for (int i = step; i <= count; i++) {
            // When step is 0, the first entry is the start day itself and start is not moved for
            // it.
            if (i != 0 || !isFirst) {
                if (isFirst) {
                    isFirst = false;
                    start.add(Calendar.DATE, i);
                } else {
                    start.add(Calendar.DATE, 1);
                }
            }

            String d = DateUtils2.formatDate(start.getTimeInMillis(), "yyyy年MM月dd日");
            // Each entry is the formatted day, a space and the label from DateUtils2.getDayLabel.
            dateList.add(d + " " + DateUtils2.getDayLabel(start.getTimeInMillis()));
            // Matching is done on the formatted day text, so the time of day in toDefault does not
            // affect the match.
            if (TextUtils.equals(d, defaultDate)) {
                defaultSelect = dateList.size() - 1;
            }
        }
        // If the default day is outside the range, the first entry is selected.
        defaultSelect = defaultSelect == -1 ? 0 : defaultSelect;
        datePicker.setData(dateList);
        datePicker.setDefault(defaultSelect);
        ArrayList<String> subList = new ArrayList<>();
        subList.add("上午");
        subList.add("下午");
        timePicker.setData(subList);
        timePicker.setDefault(0);
        refreshPickers();
    }

    public void refreshPickers() {
        datePicker.postInvalidate();
        timePicker.postInvalidate();
    }

    public String getSelectCalendar() {
        String date = datePicker.getSelectedText();
        String time = timePicker.getSelectedText();
        // The date text still carries the day label after its space, because toDashedDate only
        // rewrites the three unit characters.
        return toDashedDate(date) + " " + time;
    }

    private String  toDashedDate(String dateStr) {
        if (TextUtils.isEmpty(dateStr)) {
            return "";
        }
        // Only the first occurrence of each unit character is replaced, turning the yyyy年MM月dd日
        // prefix into yyyy-MM-dd.
        dateStr = dateStr.replaceFirst("年", "-")
                .replaceFirst("月", "-")
                .replaceFirst("日", "");

        return dateStr;
    }


}
