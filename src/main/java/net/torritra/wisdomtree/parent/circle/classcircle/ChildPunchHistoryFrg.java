/*
 * Shows the child's attendance records for one day, starting with today, and lets the parent pick
 * another day. showDate stores the chosen day as yyyy-MM-dd in day and shows it as month and day.
 * loadPunchHistory sends that day with the user's id and attendance type, then fills the adapter.
 * onClick opens a date picker covering last year and this year, and onDateSelected rejects some
 * picks before reloading. showDate must run before loadPunchHistory, because the request reads
 * day.
 */
package net.torritra.wisdomtree.parent.circle.classcircle;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.torritra.wisdomtree.R;

import java.util.Calendar;
import java.util.Date;

import net.torritra.utils.DateUtils;
import net.torritra.utils.DateUtils2;
import net.torritra.utils.ListUtils;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.utils.DatePickerHelper;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.ChildAttendanceByDaytRequest;
import net.torritra.wisdomtree.net.bean.GePunchHistoryResult;
import net.torritra.wisdomtree.parent.common.adapter.NoAttendanceAdapter;

public class ChildPunchHistoryFrg extends BaseFrg implements DatePickerHelper.DateSelectListener {

    private View timeLayout;
    private TextView timeTv;
    private ListView punchList;
    private NoAttendanceAdapter adapter;
    private View noContentView;

    /**
     * Set only by showDate and read by each loadPunchHistory request.
     */
    private String day;

    @Override
    public int contentView() {
        return R.layout.frg_child_punch_history;
    }

    @Override
    public boolean titleBarVisible() {
        return true;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        initTitleBar(R.string.card_log_history_record, true);

        timeLayout = findViewById(R.id.time_layout);
        timeTv = (TextView) findViewById(R.id.time_tv);
        punchList = (ListView) findViewById(R.id.punch_lv);

        timeLayout.setOnClickListener(this);

        noContentView = findViewById(R.id.no_content_show);

        adapter = new NoAttendanceAdapter(mContext);
        punchList.setAdapter(adapter);

        showDate(Calendar.getInstance());

        loadPunchHistory();
    }

    public void loadPunchHistory() {

        showLoadingFrame(LOADING_FRAME_POST);

        ChildAttendanceByDaytRequest request = new ChildAttendanceByDaytRequest();
        request.user_id = App.getUserInfo().user_id;
        request.attendance_type = App.getUserInfo().attendance_type;
        request.day = day;
        HttpRequester.getInstance().sendJson(mContext, ApiUrls.CHILD_ATTENDANCE_BY_DAY, request, GePunchHistoryResult.class, new ResponseCallback<GePunchHistoryResult>() {

            @Override
            public void onSuccess(GePunchHistoryResult result) {
                dismissLoadingFrame();

                if (result != null) {

                    // Zero records show the empty view, and the adapter still receives the list so
                    // earlier rows are replaced.
                    if (ListUtils.count(result.card_log) > 0){
                        noContentView.setVisibility(View.GONE);
                    }else {
                        noContentView.setVisibility(View.VISIBLE);
                    }
                    adapter.setRecords(result.card_log);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(int errorType, Object responseObj) {
                dismissLoadingFrame();
            }
        });
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.time_layout:
                // The picker range spans the previous and current year: current year Y gives {Y-1,
                // Y}.
                int year = Calendar.getInstance().get(Calendar.YEAR);
                DatePickerHelper.getInstance().showDatePicker(getActivity(),
                        getString(R.string.choose_time_text), new int[]{year - 1, year}, findViewById(com.android.volley.R.id.base_layout),
                        ChildPunchHistoryFrg.this);
                break;
            default:
                // Other ids fall through to the base class handler.
                super.onClick(view);
                break;
        }
    }

    public void showDate(Calendar selectTime) {

        day = DateUtils2.format(selectTime.getTimeInMillis(), "yyyy-MM-dd");

        String time = DateUtils2.format(selectTime.getTimeInMillis(), "MM月dd日");
        timeTv.setText(time);
    }

    @Override
    public boolean onDateSelected(Calendar newDate) {

        Date d = Calendar.getInstance().getTime();
        // A negative comparison of now against the picked time rejects the pick: false is
        // returned, and day and the list stay unchanged.
        int result = DateUtils.compare(d, newDate.getTime());
        if (result < 0) {
            return false;
        }

        // Updating day first makes the following load request the newly picked date.
        showDate(newDate);

        loadPunchHistory();
        return true;
    }
}
