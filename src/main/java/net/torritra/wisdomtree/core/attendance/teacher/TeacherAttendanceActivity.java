/*
 * Opens the shared attendance screen for one person in teacher mode. launch packs the client type,
 * person id, name and day into the intent, and onCreate selects AttendanceFetcher.TEACHER before
 * the base setup. Client type 3 hides the tab group and the common bar; other types get a titled
 * bar with a back icon and a leave action.
 */
package net.torritra.wisdomtree.core.attendance.teacher;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.attendance.delegate.AttendanceActivity;
import net.torritra.wisdomtree.core.attendance.delegate.AttendanceFetcher;
import net.torritra.wisdomtree.core.sensorsanalytics.SCHelperUtil;

public class TeacherAttendanceActivity extends AttendanceActivity {

    public static void launch(Activity context, int telecomType, int telecomId, String name, String chooseDay) {
        Intent intent = new Intent(context, TeacherAttendanceActivity.class);
        intent.putExtra("from_client", telecomType);
        intent.putExtra("person_id", telecomId);
        intent.putExtra("person_name", name);
        intent.putExtra("choose_day", chooseDay);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate, so the teacher API is in place when the base setup runs.
        attendanceApi = AttendanceFetcher.TEACHER;
        super.onCreate(savedInstanceState);
        if (App.getClientType() == 3) {
            // The null checks let layouts without these views pass.
            if (findViewById(R.id.sbTabGroup) != null) {
                findViewById(R.id.sbTabGroup).setVisibility(View.GONE);
            }
            if (findViewById(R.id.ll_commen_bar) != null) {
                findViewById(R.id.ll_commen_bar).setVisibility(View.GONE);
            }
        } else {
            initTitleBar("我的考勤", R.drawable.icon_back, "请假");
        }
        SCHelperUtil.getInstance().track_app_browse(mContext, "我的考勤", "", "", "", "");
    }
}
