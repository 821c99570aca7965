/*
 * Sends attendance-rate JSON requests through the shared HttpRequester and turns the response into
 * a yes/no flag for the caller. getAttendanceRate posts to the rate-check endpoint and forwards
 * data.exist, or the error, through AttendanceRateCallback. fetchAttendanceRateIgnoreExist posts
 * to the clear endpoint and reports nothing back.
 */
package net.torritra.wisdomtree.core.net.manager;

import android.content.Context;

import net.torritra.wisdomtree.core.attendance.bean.AttendanceMonthRequest;
import net.torritra.wisdomtree.core.attendance.bean.ChildrenAttendanceRateResult;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;

public class AttendanceNetManager {
    
    /**
     * The field is initialised at class load, so the null branch in getInstance runs only if the
     * field becomes null.
     */
    private static AttendanceNetManager instance = new AttendanceNetManager();
    
    public static synchronized AttendanceNetManager getInstance() {
        if(null == instance) {
            instance = new AttendanceNetManager();
        }
        return instance;
    }
    
    public void getAttendanceRate(Context context, AttendanceMonthRequest request, final AttendanceRateCallback callback){
    	
    	HttpRequester.getInstance().sendJson(context, ApiUrls.ATTENDANCE_RATE_CHECK, request, ChildrenAttendanceRateResult.class,
				new ResponseCallback<ChildrenAttendanceRateResult>() {
					@Override
					public void onSuccess(ChildrenAttendanceRateResult result) {
                        // When the response has null data, the callback receives no call at all:
                        // neither onExistResult nor onError.
                        if(result.data != null && callback != null) {
							callback.onExistResult(result.data.exist);
						}
					}
					
					@Override
					public void onFailure(int errorType, Object responseObject) {
                        if(callback != null) {
                            callback.onError(errorType, responseObject);
                        }
					}
				});
    	
    }

    public void fetchAttendanceRateIgnoreExist(Context context, AttendanceMonthRequest request) {
        HttpRequester.getInstance().sendJson(context, ApiUrls.ATTENDANCE_RATE_CLEAR, request, ChildrenAttendanceRateResult.class,
                new ResponseCallback<ChildrenAttendanceRateResult>() {
                    @Override
                    public void onSuccess(ChildrenAttendanceRateResult result) {
                        if(result.data != null) {
                            // The flag is changed only on this response object, which is handed to
                            // no one; the caller learns nothing of success or failure.
                            result.data.exist = false;
                        }
                    }

                    @Override
                    public void onFailure(int errorType, Object responseObject) {

                    }
                });
}

    /**
     * One of these two methods is called per request, except for a successful response with null
     * data, which triggers neither.
     */
    public interface AttendanceRateCallback {
        void onExistResult(boolean hasAttendanceRate);
        void onError(int errorType, Object responseObject);
    }
}
