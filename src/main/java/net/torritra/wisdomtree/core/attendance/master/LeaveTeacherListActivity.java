/*
 * Lists the teachers who left early on one day. start passes the date as an Intent extra; onCreate
 * reads it before the base TeacherListActivity runs, titles the screen with it and sets punchType.
 * loadData posts the school id, date and fixed status and user type to the leave-early endpoint,
 * then hands the result to the inherited adapter.
 */
package net.torritra.wisdomtree.core.attendance.master;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.attendance.bean.TeacherListResult;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.punch.ChildPunchDayRequest;

public class LeaveTeacherListActivity extends TeacherListActivity {

    private String date;

    public static void start(Activity activity, String date) {
        Intent intent = new Intent(activity, LeaveTeacherListActivity.class);
        intent.putExtra("date", date);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The date is read before super.onCreate so it is already set when base class creation
        // runs.
        date = getIntent().getStringExtra("date");
        super.onCreate(savedInstanceState);
        initTitleBar(date + "早退", true);
        // punchType is assigned after super.onCreate returns.
        punchType = 2;
    }

    @Override
    public void loadData() {
        showLoadingFrame(LOADING_FRAME_POST);
        ChildPunchDayRequest requestBean = new ChildPunchDayRequest();
        requestBean.schoolId = App.getUserInfo().school_id;
        requestBean.status = 2;
        requestBean.userType = 2;
        requestBean.date = date;
        HttpRequester.getInstance().sendJson(mContext, ApiUrls.LEAVE_EARLY_TEACHER_LIST, requestBean, TeacherListResult.class, new ResponseCallback<TeacherListResult>() {
            @Override
            public void onSuccess(TeacherListResult result) {
                dismissLoadingFrame();
                // An empty or null list leaves the adapter unchanged; failure only hides the
                // loading frame.
                if (result.data != null && result.data.size() > 0) {
                    adapter.setData(result.data);
                }
            }

            @Override
            public void onFailure(int errorType, Object msg) {
                dismissLoadingFrame();
            }
        });
    }
}
