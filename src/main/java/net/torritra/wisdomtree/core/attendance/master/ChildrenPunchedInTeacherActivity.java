/*
 * Lists one class's punch-card records for a given day, built on the shared PunchedCardActivity
 * screen. start passes the date and class id by Intent extras, and onCreate reads them before the
 * base class runs. loadData first fetches the school's machine ids into AttendanceConfig, then
 * calls loadPunchRecords, which fills groupAdapter.
 */
package net.torritra.wisdomtree.core.attendance.master;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.attendance.AttendanceConfig;
import net.torritra.wisdomtree.core.attendance.bean.AttendanceListResult;
import net.torritra.wisdomtree.core.attendance.delegate.PunchedCardActivity;
import net.torritra.wisdomtree.core.bean.SchoolBusMachineIdsRequest;
import net.torritra.wisdomtree.core.bean.SchoolBusMachineIdsResult;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.punch.ChildPunchDayRequest;

public class ChildrenPunchedInTeacherActivity extends PunchedCardActivity {

    private int classId;

    /**
     * Both extras are read back in onCreate under the same keys.
     */
    public static void start(Activity activity, String date, int classId) {
        Intent intent = new Intent(activity, ChildrenPunchedInTeacherActivity.class);
        intent.putExtra("date", date);
        intent.putExtra("class_id", classId);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // date and groupAdapter are inherited fields assigned before super.onCreate, so they are
        // already set when the base class's creation code runs.
        Intent intent = getIntent();
        date = intent.getStringExtra("date");
        // A missing class id falls back to 0.
        classId = intent.getIntExtra("class_id", 0);
        groupAdapter = new PunchedCardActivity.GroupAdapter(this, 2);
        super.onCreate(savedInstanceState);
        initTitleBar("幼儿考勤", true);
    }

    @Override
    public void loadData() {
        showLoadingFrame(LOADING_FRAME_POST);
        SchoolBusMachineIdsRequest requestBean = new SchoolBusMachineIdsRequest();
        requestBean.schoolId = App.getUserInfo().school_id;
        HttpRequester.getInstance().sendJson(this, ApiUrls.SCHOOL_BUS_MACHINE_IDS,
                requestBean, SchoolBusMachineIdsResult.class, new ResponseCallback<SchoolBusMachineIdsResult>() {
            @Override
            public void onSuccess(SchoolBusMachineIdsResult result) throws Exception {
                if (result != null) {
                    if (result.data != null) {
                        AttendanceConfig.setMachineIds(result.data);
                    }
                    loadPunchRecords();
                }
            }

            @Override
            public void onFailure(int errorType, Object msg) {
                // A failed machine-id request still loads the punch records, so the list does not
                // depend on it.
                loadPunchRecords();
            }

        });
    }



    /**
     * Second step after loadData; it dismisses the loading frame that loadData showed.
     */
    public void loadPunchRecords() {

        ChildPunchDayRequest requestBean = new ChildPunchDayRequest();
        requestBean.childId = App.getUserInfo().child_id;
        requestBean.schoolId = App.getUserInfo().school_id;
        requestBean.personId = App.getUserInfo().user_id;
        requestBean.userType = 1;
        requestBean.classId = classId;
        requestBean.date = date;
        HttpRequester.getInstance().sendJson(mContext, ApiUrls.CHILD_PUNCH_DAY_LIST, requestBean, AttendanceListResult.class, new ResponseCallback<AttendanceListResult>() {
            @Override
            public void onSuccess(AttendanceListResult result) {
                dismissLoadingFrame();
                // An empty or null list leaves the adapter unchanged.
                if (result.data != null && result.data.size() > 0) {
                    groupAdapter.setData(result.data);
                }
            }

            @Override
            public void onFailure(int errorType, Object msg) {
                dismissLoadingFrame();
            }
        });
    }
}
