/*
 * A date-time picker dialog for the feeding time. newInstance stores the current choice as a
 * formatted string in the arguments and keeps the listener in a field. When the view is built, the
 * string is parsed back with the same pattern callers use and seeds the FeedDatePicker together
 * with the present time. Pressing OK with a time earlier than now shows a toast and keeps the
 * dialog open. Otherwise the dialog closes and the picked calendar goes to the listener.
 */
package net.torritra.wisdomtree.core.feedmedicine;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import java.util.Calendar;

import net.torritra.utils.TimeFormatUtils;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.dialog.DialogFragment;
import net.torritra.wisdomtree.core.view.FeedDatePicker;

/**
 * 时间选择弹出框
 */
public class FeedDatePickerDialog extends DialogFragment implements View.OnClickListener{

    private View rootView;
    private Button okButton;
    private Button cancelButton;
    private FeedDatePicker datePicker;

    public interface DateSelectListener {
        void onDateSelected(Calendar calendar);
    }

    private DateSelectListener listener;

    public static FeedDatePickerDialog newInstance(String time, DateSelectListener listener) {
        FeedDatePickerDialog dlg = new FeedDatePickerDialog();
        Bundle bl = new Bundle();
        bl.putString("cur_date", time);
        // The listener is kept in a field rather than in the Bundle. A null listener means OK only
        // closes the dialog.
        dlg.listener = listener;
        dlg.setArguments(bl);
        return dlg;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        setStyle(STYLE_NO_TITLE, R.style.up_dialog);
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view can have only one parent, so a reused rootView is detached from its old container
        // first. initViews runs only when the layout is first inflated.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(R.layout.dialog_feed_date_picker, container, false);
            initViews(rootView);
        }
        return rootView;
    }

    private void initViews(View parent) {
        Bundle bl = getArguments();
        if (bl != null) {

            String date = bl.getString("cur_date");
            Calendar calendar = Calendar.getInstance();
            // The pattern must match the one the caller formats with, two spaces included, or the
            // parse fails.
            calendar.setTimeInMillis(TimeFormatUtils.parse(date, "yyyy年MM月dd日  HH:mm").getTime());

            okButton = (Button) parent.findViewById(R.id.dialog_yes_or_no_ok);
            cancelButton = (Button) parent.findViewById(R.id.dialog_yes_or_no_cancel);

            okButton.setOnClickListener(this);
            cancelButton.setOnClickListener(this);
            datePicker = (FeedDatePicker) parent.findViewById(R.id.datepicker);
            datePicker.initCalendar(Calendar.getInstance(), calendar, 0, 30);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.dialog_yes_or_no_ok) {
            Calendar currentCalendar = Calendar.getInstance();
            Calendar selectCalendar = datePicker.getSelectCalendar();
            // A time earlier than the present moment, compared in milliseconds, is rejected and
            // the dialog stays open so the user can choose again.
            if(currentCalendar.getTimeInMillis() > selectCalendar.getTimeInMillis()){
                Toast.makeText(getContext(), R.string.apply_feed_choose_time_gone, Toast.LENGTH_SHORT).show();
            }else{
                dismiss();
                if (listener != null) listener.onDateSelected(datePicker.getSelectCalendar());
            }
        } else if (id == R.id.dialog_yes_or_no_cancel){
            dismiss();
        }
    }

}
