package net.torritra.wisdomtree.core.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 喂药时间选择：日期（起始日往后若干天）、小时、分钟三列。
 */
public class FeedDatePicker extends LinearLayout {
    private final NumberPicker dayPicker;
    private final NumberPicker hourPicker;
    private final NumberPicker minutePicker;
    private Calendar firstDay = Calendar.getInstance();

    public FeedDatePicker(Context context) {
        this(context, null);
    }

    public FeedDatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        dayPicker = new NumberPicker(context);
        hourPicker = new NumberPicker(context);
        minutePicker = new NumberPicker(context);
        hourPicker.setMinValue(0);
        hourPicker.setMaxValue(23);
        minutePicker.setMinValue(0);
        minutePicker.setMaxValue(59);
        addView(dayPicker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 2));
        addView(hourPicker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(minutePicker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    /**
     * @param start     起始日
     * @param selected  默认选中的时间，为空时用起始时间
     * @param daysBefore 起始日之前可选的天数
     * @param daysAfter  起始日之后可选的天数
     */
    public void initCalendar(Calendar start, Calendar selected, int daysBefore, int daysAfter) {
        firstDay = (Calendar) start.clone();
        firstDay.add(Calendar.DAY_OF_MONTH, -daysBefore);
        int count = daysBefore + daysAfter + 1;
        String[] labels = new String[count];
        SimpleDateFormat format = new SimpleDateFormat("MM月dd日 E", Locale.CHINA);
        Calendar day = (Calendar) firstDay.clone();
        for (int i = 0; i < count; i++) {
            labels[i] = format.format(day.getTime());
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        dayPicker.setDisplayedValues(null);
        dayPicker.setMinValue(0);
        dayPicker.setMaxValue(count - 1);
        dayPicker.setDisplayedValues(labels);

        Calendar current = selected != null ? selected : start;
        long diff = stripTime(current).getTimeInMillis() - stripTime(firstDay).getTimeInMillis();
        int index = (int) Math.round(diff / (24d * 3600 * 1000));
        dayPicker.setValue(Math.max(0, Math.min(count - 1, index)));
        hourPicker.setValue(current.get(Calendar.HOUR_OF_DAY));
        minutePicker.setValue(current.get(Calendar.MINUTE));
    }

    private static Calendar stripTime(Calendar calendar) {
        Calendar c = (Calendar) calendar.clone();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }

    public Calendar getSelectCalendar() {
        Calendar c = stripTime(firstDay);
        c.add(Calendar.DAY_OF_MONTH, dayPicker.getValue());
        c.set(Calendar.HOUR_OF_DAY, hourPicker.getValue());
        c.set(Calendar.MINUTE, minutePicker.getValue());
        return c;
    }
}
