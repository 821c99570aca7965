/*
 * Shows a year/month/day picker in a dialog and returns the chosen parts as strings on OK. The
 * date argument, parsed as yyyy-MM-dd, and a type code set the starting date and the year range.
 * When no date is set, type 1 starts at 1990-1-1 and type 2 at today; type 1 allows years from
 * 1900 to the current year, type 2 from 1970 to 2030, and other types keep a 2004 minimum.
 * bindViews runs once on first inflation and passes these values to initDate. After that the
 * picker's selection callback overwrites year, month and day, which onClick forwards to the
 * listener.
 */
package com.torvetia.publicmodule.module.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.torvetia.publicmodule.R;
import com.torvetia.publicmodule.module.widget.uipickerview.DatePicker;

import java.util.Calendar;

import net.torritra.utils.DateUtils2;
import net.torritra.wisdomtree.core.dialog.DialogFragment;

public class DatePickerDialog extends DialogFragment implements View.OnClickListener{
    /**
     * Not saved in the arguments bundle, unlike date and type.
     */
    private DateSelectListener listener;
    public static DatePickerDialog newInstance(String date,int type,DateSelectListener listener){
        DatePickerDialog dialog  = new DatePickerDialog();
        Bundle b = new Bundle();
        b.putString("date", date);
        b.putInt("type",type);
        dialog.listener = listener;
        dialog.setArguments(b);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        setStyle(STYLE_NO_TITLE, R.style.up_dialog);
        // Restored by the system, the picker has lost the listener it was shown with, so it closes
        // rather than take a date it cannot deliver.
        if (listener == null) {
            dismiss();
        }
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if(rootView != null){
            ViewGroup group = (ViewGroup) rootView.getParent();
            if (group != null) {
                group.removeView(rootView);
            }
        }else{
            rootView = inflater.inflate(R.layout.dialog_date_picker, container, false);
            bindViews(rootView);
        }

        return rootView;
    }

    private View rootView;
    private Button okButton;
    private Button cancelButton;
    private DatePicker picker;
    private int type;//1默认1990-1-1；2默认为今天

    private String year;
    private String month;
    private String day;
    /**
     * Lower bound of the year column for types other than 1 and 2; bindViews overrides it for
     * those two.
     */
    private int minYear = 2004;
    private int defaultValue = 4;

    private void bindViews(View view){
        Bundle bundle = getArguments();
        if(bundle == null) return;
        String date = bundle.getString("date");
        type = bundle.getInt("type");
        Calendar cal = Calendar.getInstance();
        // Upper bound of the year column; for type 2 it is replaced by 2030.
        int curYear = cal.get(Calendar.YEAR);
        // For types other than 1 and 2, an unset date leaves year, month and day null.
        if(TextUtils.isEmpty(date) || date.startsWith("0000-00-00")){//如果还未设置
            if(1 == type){//默认1990-1-1
                year = "1990";
                month = "1";
                day = "1";
            }else if(2 == type){//取当前时间
                year = cal.get(Calendar.YEAR)+"";
                // Calendar.MONTH is zero-based, so one is added: January is 0 and is stored as
                // "1".
                month = (cal.get(Calendar.MONTH)+1)+"";
                day = cal.get(Calendar.DAY_OF_MONTH)+"";
            }
        }else {
            try {
                // If parsing throws, cal keeps the current time, so an unparsable date shows as
                // today.
                cal.setTime(DateUtils2.stringToDate(date,"yyyy-MM-dd"));
            }catch (Exception e){
            }
            // Parts are stored without leading zeros, so the ninth month becomes "9".
            year = cal.get(Calendar.YEAR)+"";
            month = (cal.get(Calendar.MONTH)+1)+"";
            day = cal.get(Calendar.DAY_OF_MONTH)+"";
        }

        if(1 == type){//最小年份定在1900年
            minYear = 1900;
        }else if(2 == type){//年份范围定在1970-2030年
            minYear = 1970;
            // From here curYear is the top of the range rather than the current year.
            curYear = 2030;
        }

        okButton = (Button) view.findViewById(R.id.dialog_yes_or_no_ok);
        cancelButton = (Button) view.findViewById(R.id.dialog_yes_or_no_cancel);
        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        picker = (DatePicker)view.findViewById(R.id.datepicker);
        // Arguments are the minimum year, the maximum year, and then the starting year, month and
        // day as strings.
        picker.initDate(minYear, curYear, year, month, day);
        picker.setOnSelectingListener(new DatePicker.DateSelectingListener() {

            @Override
            public void onSelected(boolean selected, String year, String month, String day) {
                // Only calls with selected true update the fields that OK returns.
                if(selected) {
                    DatePickerDialog.this.year = year;
                    DatePickerDialog.this.month = month;
                    DatePickerDialog.this.day = day;
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.dialog_yes_or_no_ok) {
            // Dismisses before the callback; Cancel only dismisses and notifies no one.
            dismiss();
            if(listener!=null)
                listener.onDateSelected(year,month,day);
        } else if (id == R.id.dialog_yes_or_no_cancel) {
            dismiss();
        }
    }

    public interface DateSelectListener{
        void onDateSelected(String year,String month,String day);
    }
}
