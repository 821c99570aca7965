package net.torritra.wisdomtree.core.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.Calendar;

import net.torritra.wisdomtree.core.R;

/**
 * 请假时间选择：今天起 30 天内的日期加上午 / 下午，确定后回调所选时间。
 */
public class LeaveApplyTimePopup extends PopupWindow implements View.OnClickListener {
    private static final int DAYS = 30;

    private final TextView titleView;
    private final LeaveApplyDatePicker datePicker;
    private TimeSelectListener listener;

    public LeaveApplyTimePopup(Context context) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.popup_leave_apply_time_core, null);
        titleView = (TextView) view.findViewById(R.id.leave_time_title);
        datePicker = (LeaveApplyDatePicker) view.findViewById(R.id.leave_time_picker);
        view.findViewById(R.id.leave_time_cancel).setOnClickListener(this);
        view.findViewById(R.id.leave_time_ok).setOnClickListener(this);
        datePicker.setDateRange(Calendar.getInstance(), Calendar.getInstance(), 0, DAYS);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0x00000000));
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setTimeSelectListener(TimeSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (v.getId() == R.id.leave_time_ok && listener != null) {
            listener.onTimeSelected(datePicker.getSelectCalendar());
        }
    }

    public interface TimeSelectListener {
        void onTimeSelected(String time);
    }
}
