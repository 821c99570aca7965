package net.torritra.wisdomtree.core.utils;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import net.torritra.wisdomtree.core.R;

/**
 * 底部弹出的日期选择，年份限定在给定范围内。
 */
public class DatePickerHelper {
    private static DatePickerHelper instance;

    private PopupWindow popupWindow;

    public static DatePickerHelper getInstance() {
        if (instance == null) {
            instance = new DatePickerHelper();
        }
        return instance;
    }

    /**
     * 选中日期后回调，返回 false 表示不接受（弹框不关）
     */
    public interface DateSelectListener {
        boolean onDateSelected(Calendar calendar);
    }

    /**
     * 选中日期后回调 yyyy-MM-dd
     */
    public interface Listener {
        void onDateSelected(String date);
    }

    /**
     * @param years 可选的年份 {起, 止}
     * @param type  0 选年月日
     */
    public void show(Activity activity, String title, int[] years, int type, View parent, DateSelectListener listener) {
        showDatePicker(activity, title, years, parent, listener);
    }

    public void showDatePicker(Activity activity, String title, int[] years, View parent,
                               final DateSelectListener listener) {
        open(activity, title, years, parent, Calendar.getInstance(), new DateSelectListener() {
            @Override
            public boolean onDateSelected(Calendar calendar) {
                return listener == null || listener.onDateSelected(calendar);
            }
        });
    }

    /**
     * @param currentDate 当前显示的日期 yyyy-MM-dd，解析不了就用今天
     */
    public void showDatePicker(Activity activity, View parent, String currentDate, int[] years, final Listener listener) {
        final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        Calendar current = Calendar.getInstance();
        if (!TextUtils.isEmpty(currentDate)) {
            try {
                current.setTime(format.parse(currentDate));
            } catch (ParseException e) {
                // 保持今天
            }
        }
        open(activity, null, years, parent, current, new DateSelectListener() {
            @Override
            public boolean onDateSelected(Calendar calendar) {
                if (listener != null) {
                    listener.onDateSelected(format.format(calendar.getTime()));
                }
                return true;
            }
        });
    }

    private void open(Activity activity, String title, int[] years, View parent, Calendar current,
                      final DateSelectListener listener) {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        View view = LayoutInflater.from(activity).inflate(R.layout.popup_date_picker_core, null);
        final DatePicker datePicker = (DatePicker) view.findViewById(R.id.date_picker_core);
        TextView titleView = (TextView) view.findViewById(R.id.date_picker_title);
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        if (years != null && years.length > 1) {
            Calendar min = Calendar.getInstance();
            min.set(years[0], Calendar.JANUARY, 1, 0, 0, 0);
            Calendar max = Calendar.getInstance();
            max.set(years[1], Calendar.DECEMBER, 31, 23, 59, 59);
            datePicker.setMinDate(min.getTimeInMillis());
            datePicker.setMaxDate(max.getTimeInMillis());
        }
        datePicker.updateDate(current.get(Calendar.YEAR), current.get(Calendar.MONTH), current.get(Calendar.DAY_OF_MONTH));

        final PopupWindow popup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popup.setOutsideTouchable(true);
        view.findViewById(R.id.date_picker_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
            }
        });
        view.findViewById(R.id.date_picker_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar selected = Calendar.getInstance();
                selected.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
                if (listener.onDateSelected(selected)) {
                    popup.dismiss();
                }
            }
        });
        popupWindow = popup;
        popup.showAtLocation(parent != null ? parent : activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }
}
