/*
 * Drives a leave-application form: onCreate sets the title, then initViews wires the views and
 * default times, then initNetManager creates the network manager and loads the leave types into
 * the type dialog, which must already exist. Type, start and end rows and the submit button all
 * route to onClick. The time popup and setTimeText keep two values per side: the text shown and a
 * derived startTime or endTime string that is actually sent. submitLeave sends those strings with
 * the user id, typeId and the typed reason, and on success opens AskLeaveRecordAct and closes this
 * screen.
 */
package net.torritra.wisdomtree.core.act;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

import net.torritra.utils.DateUtils2;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.base.BaseFragAct;
import net.torritra.wisdomtree.core.bean.LeaveReasonResult;
import net.torritra.wisdomtree.core.bean.LeaveResult;
import net.torritra.wisdomtree.core.dialog.MenuDialog;
import net.torritra.wisdomtree.core.net.manager.LeaveNetManager;
import net.torritra.wisdomtree.core.view.LeaveApplyTimePopup;

public class AskLeaveTeApplyAct extends BaseFragAct implements TextWatcher, MenuDialog.LeaveTypeListener {
    private LeaveNetManager netManager;
    private LeaveApplyTimePopup timePopup;

    private TextView typeText;
    private TextView startText;
    private TextView endText;
    private TextView wordCountText;
    private EditText reasonEdit;
    private MenuDialog typeDialog;

    /**
     * startTime and endTime hold the derived half-day boundary strings built in setTimeText, not
     * the text shown in startText and endText.
     */
    private String startTime;
    private String endTime;
    /**
     * Sent as-is if the user never picks a type; onLeaveTypeSelected replaces it.
     */
    private int typeId = 1;
    private String reason;

    @Override
    public int contentView() {
        return R.layout.activity_ask_leave_te_apply;
    }

    @Override
    public boolean titleBarVisible() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initTitleBar(getResources().getString(R.string.ask_leave_apply), true);
        initViews();
        initNetManager();
    }

    private void initViews() {
        LinearLayout leaveTypeLayout = (LinearLayout) findViewById(R.id.leave_te_ll_type);
        typeText = (TextView) findViewById(R.id.leave_tv_type);

        LinearLayout startLayout = (LinearLayout) findViewById(R.id.apply_ll_start);
        startText = (TextView) findViewById(R.id.apply_tv_start);
        LinearLayout endLayout = (LinearLayout) findViewById(R.id.apply_ll_end);
        endText = (TextView) findViewById(R.id.apply_tv_end);

        reasonEdit = (EditText) findViewById(R.id.leave_et_reason);
        wordCountText = (TextView) findViewById(R.id.leave_tv_nums);

        TextView teSubmit = (TextView) findViewById(R.id.leave_te_submit);

        typeDialog = new MenuDialog(this);
        typeDialog.setLeaveTypeListener(this);

        // The activity itself is the click listener, so taps on these rows and the submit button
        // arrive in onClick below.
        leaveTypeLayout.setOnClickListener(this);
        startLayout.setOnClickListener(this);
        endLayout.setOnClickListener(this);
        teSubmit.setOnClickListener(this);
        reasonEdit.addTextChangedListener(this);

        // Must run after startText and endText are found, because setTimeText writes into them.
        initDefaultTimes();
    }

    private void initNetManager() {
        netManager = new LeaveNetManager(this);
        loadLeaveTypes();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.leave_te_ll_type) {
            // The dialog fragment is reused, so repeated taps skip show while it is already added.
            if (!typeDialog.isAdded()) {
                typeDialog.show(((FragmentActivity) mContext).getFragmentManager(), "ask_leave_type");
            }

        } else if (id == R.id.apply_ll_start) {
            showTimePicker(1);

        } else if (id == R.id.apply_ll_end) {
            showTimePicker(2);

        } else if (id == R.id.leave_te_submit) {
            submitLeave();
        }
    }

    private void initDefaultTimes() {
        String date = DateUtils2.formatDate(System.currentTimeMillis());
        String currentTime = DateUtils2.formatTime(System.currentTimeMillis());

        // The default value has the shape "date time 上午" or "date time 下午", so setTimeText can
        // pick morning or afternoon bounds from it; start and end get the same default.
        String currentTimeDefault = null;
        GregorianCalendar ca = new GregorianCalendar();
        // Calendar.AM_PM is 0 for the morning half of the day.
        if (ca.get(Calendar.AM_PM) == 0) {
            //上午
            currentTimeDefault = String.format("%s %s 上午", date, currentTime);
        } else {
            //下午
            currentTimeDefault = String.format("%s %s 下午", date, currentTime);
        }

        setTimeText(1, currentTimeDefault);
        setTimeText(2, currentTimeDefault);
    }

    private void showTimePicker(final int type) {
        if (timePopup == null) {
            timePopup = new LeaveApplyTimePopup(this);
        }

        // The popup is built once and reused, so the title and listener are reset on every show.
        timePopup.setAnimationStyle(R.style.mypopwindow_anim_style);
        if (type == 1) {
            timePopup.setTitle(getResources().getString(R.string.start_time));
        } else {
            timePopup.setTitle(getResources().getString(R.string.end_time));
        }

        // A fresh listener captures this call's type and replaces the previous one, so a value
        // picked after tapping End never lands in the start fields.
        timePopup.setTimeSelectListener(new LeaveApplyTimePopup.TimeSelectListener() {
            @Override
            public void onTimeSelected(String value) {
                setTimeText(type, value);
            }
        });

        timePopup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    private void setTimeText(int type, String value) {
        // An empty selection is ignored, keeping the previous text and boundary string.
        if (TextUtils.isEmpty(value)) return;

        // The day is the text before the first space, and the clock time in value is not used;
        // only the morning or afternoon marker matters.
        String day = value.split(" ")[0];

        if (type == 1) {
            String startValue = value;

            // A start picked as "D 09:30 下午" becomes "D 12:00:01", and a morning start becomes "D
            // 00:00:00", so the start always falls on a half-day edge.
            if (value.contains("下午")) {
                startValue = day + " " + "12:00:01";
            } else {
                startValue = day + " " + "00:00:00";
            }

            startText.setText(value);
            startTime = startValue;
        } else {
            String endValue = value;

            // An afternoon end becomes "D 23:59:59" and a morning end "D 11:59:59". Morning for
            // both sides therefore gives D 00:00:00 to D 11:59:59.
            if (value.contains("下午")) {
                endValue = day + " " + "23:59:59";
            } else {
                endValue = day + " " + "11:59:59";
            }

            endText.setText(value);
            endTime = endValue;
        }
    }

    public static void start(Context activity) {
        Intent intent = new Intent(activity, AskLeaveTeApplyAct.class);
        activity.startActivity(intent);
    }

    private void loadLeaveTypes() {
        if (netManager == null) return;

        int cacheSize = App.getCacheSize();
        netManager.getLeaveReasons(cacheSize, new LeaveNetManager.LeaveCallback<LeaveReasonResult>() {
            @Override
            public void onSuccess(LeaveReasonResult result) {
                // When data is null the dialog keeps whatever types it had, and errors leave it
                // unchanged.
                if (result.data != null) {
                    ArrayList<LeaveReasonResult.TypeBean> leaveTypes = result.data.leaveTypeList;
                    typeDialog.setLeaveTypes(leaveTypes);
                }
            }

            @Override
            public void onError(int errorType, Object msg) {

            }
        });

    }

    private void submitLeave() {
        if (netManager == null) return;

        // The reason is read once at submit time rather than tracked on each keystroke.
        if(reasonEdit != null){
            reason = reasonEdit.getText().toString();
        }

        int cacheSize = App.getCacheSize();
        netManager.applyLeave(cacheSize, startTime, endTime, App.getUserInfo().user_id, typeId, reason,
                new LeaveNetManager.LeaveCallback<LeaveResult>() {
                    @Override
                    public void onSuccess(LeaveResult result) {
                        // On success the record list opens, and finish removes this form so Back
                        // does not return to it.
                        AskLeaveRecordAct.start(mContext);
                        finish();
                    }

                    @Override
                    public void onError(int errorType, Object msg) {

                    }
                });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Shows the character count against 200, e.g. 37 characters gives "37/200"; 200 is only
        // displayed here.
        int wordCount = s.length();
        String string = wordCount + "/" + 200;
        wordCountText.setText(string);
    }

    @Override
    public void onLeaveTypeSelected(LeaveReasonResult.TypeBean leaveType) {
        // A null selection keeps the previous typeId and label.
        if (leaveType != null) {
            typeId = leaveType.id;
            typeText.setText(leaveType.type);
        }
    }
}
