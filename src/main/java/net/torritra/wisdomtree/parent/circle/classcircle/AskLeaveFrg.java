/*
 * Shows the form a parent uses to request leave for a day, with a date label and a required
 * reason. showDefaultDate starts leaveDate at the current time, and onDateSelected replaces it
 * when DateUtils.compareDays from now to the chosen date is zero or less. submit posts the reason,
 * leave date and current time to ASK_LEAVE. On success it returns a NoAttendanceInfo built from
 * those values as the "data" extra with result code 99, then finishes the activity.
 */
package net.torritra.wisdomtree.parent.circle.classcircle;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.torritra.wisdomtree.R;

import java.util.Calendar;

import net.torritra.utils.DateUtils;
import net.torritra.utils.DateUtils2;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.analytics.StatReporter;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.utils.DatePickerHelper;
import net.torritra.wisdomtree.core.utils.UserSessionManager;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.AskLeaveRequest;
import net.torritra.wisdomtree.net.bean.BaseResult;
import net.torritra.wisdomtree.net.bean.GeNoAttendanceListResult;
import net.torritra.wisdomtree.net.bean.GeNoAttendanceListResult.NoAttendanceInfo;

/**
 * 请假界面
 */
public class AskLeaveFrg extends BaseFrg implements DatePickerHelper.DateSelectListener {
    private TextView timeTv;//显示时间
    /**
     * Formatted as yyyy-MM-dd HH:mm:ss and sent as leave_date; showDefaultDate sets it in
     * initView, before any submit.
     */
    private String leaveDate;
    private EditText remarkEt;//请假原因
    private Button submitBtn;//提交按钮

    @Override
    public int contentView() {
        return R.layout.frg_ask_leave;
    }

    @Override
    public boolean titleBarVisible() {
        return true;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        initTitleBar(R.string.ask_leave, true);
        timeTv = (TextView) findViewById(R.id.time_tv);
        remarkEt = (EditText) findViewById(R.id.remark_et);
        // Tapping the reason field only reports an analytics event.
        remarkEt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (App.getCacheSize() == 1) {
                    StatReporter.getInstance().reportEvent("YouEryuan_KaoQinQingJia_QingJiaYeMian_QJYY", "click");
                }
            }
        });
        submitBtn = (Button) findViewById(R.id.ask_leave_submit);
        timeTv.setOnClickListener(this);
        submitBtn.setOnClickListener(this);
        showDefaultDate();

        if (App.getCacheSize() == 1) {
            StatReporter.getInstance().reportEvent("YouEryuan_KaoQinQingJia_QingJiaYeMian_P", "load");
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.time_tv) {
            //请假时间
            if (App.getCacheSize() == 1) {
                StatReporter.getInstance().reportEvent("YouEryuan_KaoQinQingJia_QingJiaYeMian_QJRQ", "click");
            }
            // The picker receives this year and the next as its year pair.
            int calendarYear = Calendar.getInstance().get(Calendar.YEAR);
            DatePickerHelper.getInstance().show(getActivity(),
                    getString(R.string.please_choose_the_date_leave), new int[]{calendarYear, calendarYear + 1},
                    0, findViewById(com.android.volley.R.id.base_layout),AskLeaveFrg.this);
        } else if (view.getId() == R.id.ask_leave_submit) {
            if (App.getCacheSize() == 1)
                StatReporter.getInstance().reportEvent("YouEryuan_KaoQinQingJia_QingJiaYeMian_TJ", "click");
            submit();
        } else {
            super.onClick(view);
        }
    }

    /**
     * 提交
     */
    public void submit() {
        final String content = remarkEt.getText().toString();
        //请假原因判空
        if (content.equals("")) {
            Toast.makeText(mContext, "请假原因不能为空!", Toast.LENGTH_SHORT).show();
        } else {
            // If checkLogin fails, nothing is sent and no message is shown here.
            if (UserSessionManager.getInstance().checkLogin(mContext)) {
                //当前传入的系统时间
                final String currentDate = DateUtils2.formatMillis(Calendar.getInstance().getTimeInMillis(), "yyyy-MM-dd HH:mm:ss");
                showLoadingFrame(LOADING_FRAME_POST);
                AskLeaveRequest request = new AskLeaveRequest();
                request.attendance_type = App.getUserInfo().attendance_type;
                request.user_id = App.getUserInfo().user_id;
                request.current_date = currentDate;
                request.leave_date = leaveDate;
                request.leave_info = content;
                HttpRequester.getInstance().sendJson(mContext, ApiUrls.ASK_LEAVE, request, BaseResult.class, new ResponseCallback<BaseResult>() {
                    @Override
                    public void onSuccess(BaseResult result) {
                        dismissLoadingFrame();
                        Intent intent = new Intent();
                        // Nothing from the server response is used. The returned row is built from
                        // the submitted values, with if_leave 1 and state -3, which AbsenceFrg
                        // draws as a leave in its first state.
                        GeNoAttendanceListResult geNoAttendanceListResult = new GeNoAttendanceListResult();
                        NoAttendanceInfo info = geNoAttendanceListResult.new NoAttendanceInfo();
                        info.remark = content;
                        info.if_leave = 1;
                        info.state = -3;
                        info.create_date = currentDate;
                        info.leave_time = leaveDate;
                        intent.putExtra("data", info);
                        // Result code 99 with the "data" extra is what AbsenceFrg.onActivityResult
                        // reads to put the leave at the top of its list.
                        getActivity().setResult(99, intent);
                        getActivity().finish();
                    }

                    @Override
                    public void onFailure(int errorType, Object errorObj) {
                        // On failure the form stays open with its input kept, so the user can
                        // submit again.
                        dismissLoadingFrame();
                    }
                });
            }
        }
    }

    private void showDefaultDate() {
        Calendar c = Calendar.getInstance();
        leaveDate = DateUtils.formatDate(c.getTime(), "yyyy-MM-dd HH:mm:ss");
        // Calendar months start at zero, so one is added: 5 March gives month 3 and day 5.
        timeTv.setText(String.format(getString(R.string.select_time_result_show), (c.get(Calendar.MONTH) + 1), c.get(Calendar.DATE)));
    }

    @Override
    public boolean onDateSelected(Calendar calendar) {
        if (App.getCacheSize() == 1) {
            StatReporter.getInstance().reportEvent("YouEryuan_KaoQinQingJia_QingJiaYeMian_QJRQTJ", "click");
        }
        Calendar now = Calendar.getInstance();
        int diff = DateUtils.compareDays(now.getTime(), calendar.getTime());
        // Returning true accepts the choice and updates leaveDate and the label; false leaves both
        // unchanged.
        if (diff <= 0) {
            leaveDate = DateUtils.formatDate(calendar.getTime(), "yyyy-MM-dd HH:mm:ss");
            timeTv.setText(String.format(getString(R.string.select_time_result_show), (calendar.get(Calendar.MONTH) + 1), calendar.get(Calendar.DATE)));
            return true;
        }
        return false;
    }
}
