/*
 * Shows teacher attendance for a single date passed in through the intent. It builds a request for
 * the current user's school with userType 2 and sends it as JSON to the day punch list endpoint.
 * Successful results with at least one entry go into groupAdapter.
 */
package net.torritra.wisdomtree.core.attendance.master;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.attendance.bean.AttendanceListResult;
import net.torritra.wisdomtree.core.attendance.delegate.PunchedCardActivity;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.punch.ChildPunchDayRequest;

/**
 * 老师考勤
 */
public class TeacherPunchedInMasterActivity extends PunchedCardActivity {
	/**
	 * Callers must use this to open the screen, since onCreate reads the date only from the "date"
	 * extra.
	 */
	public static void start(Activity context, String date) {
		Intent intent = new Intent(context, TeacherPunchedInMasterActivity.class);
		intent.putExtra("date", date);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// date and groupAdapter are assigned before super.onCreate, so they are already in place
		// for the parent's setup.
		date = getIntent().getStringExtra("date");
		groupAdapter = new GroupAdapter(this, 1);
		super.onCreate(savedInstanceState);
		initTitleBar("教师考勤", true);
	}

	@Override
	public void loadData() {
		showLoadingFrame(LOADING_FRAME_POST);

		ChildPunchDayRequest request = new ChildPunchDayRequest();
		request.schoolId = App.getUserInfo().school_id;
		request.personId = App.getUserInfo().user_id;
		request.userType = 2;
		request.date = this.date;
		HttpRequester.getInstance().sendJson(mContext, ApiUrls.PUNCH_DAY_LIST, request, AttendanceListResult.class, new ResponseCallback<AttendanceListResult>() {
			@Override
			public void onSuccess(AttendanceListResult result) {
				dismissLoadingFrame();
				// Null or empty data leaves the adapter's current rows in place. A failure also
				// dismisses the loading frame, so the spinner never stays up.
				if (result.data != null && result.data.size() > 0) {
					groupAdapter.setData(result.data);
				}
			}

			@Override
			public void onFailure(int code, Object message) {
				dismissLoadingFrame();
			}
		});
	}
}
