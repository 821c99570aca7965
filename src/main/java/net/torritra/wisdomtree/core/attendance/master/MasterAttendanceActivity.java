/*
 * Opens the shared AttendanceActivity in its MASTER fetcher mode, with a back icon and a
 * right-hand text button, and records a browse event.
 */
package net.torritra.wisdomtree.core.attendance.master;

import android.os.Bundle;

import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.attendance.delegate.AttendanceActivity;
import net.torritra.wisdomtree.core.attendance.delegate.AttendanceFetcher;
import net.torritra.wisdomtree.core.sensorsanalytics.SCHelperUtil;

public class MasterAttendanceActivity extends AttendanceActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // attendanceApi is assigned before super.onCreate so the base class already has it when it
        // starts.
        attendanceApi = AttendanceFetcher.MASTER;
        super.onCreate(savedInstanceState);
        initTitleBar("我的考勤", R.drawable.icon_back, "请假");
        SCHelperUtil.getInstance().track_app_browse(mContext, "我的考勤", "", "", "", "");
    }


}
