/*
 * Wraps the leave endpoints (detail, review, list, list by date, child list, apply and reasons) as
 * JSON requests and hands results back through LeaveCallback. Every method first requires a login,
 * then builds its request bean and sends it only if no other call from this instance is in flight.
 * The shared requesting flag enforces that. Only responses with code "000" count as success, and
 * review and apply also show result.data as a toast. Calls dropped by the login check or the busy
 * flag, and responses with any other code, produce no callback at all.
 */
package net.torritra.wisdomtree.core.net.manager;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.bean.LeaveApplyRequest;
import net.torritra.wisdomtree.core.bean.LeaveDetailResult;
import net.torritra.wisdomtree.core.bean.LeaveListRequest;
import net.torritra.wisdomtree.core.bean.LeaveListResult;
import net.torritra.wisdomtree.core.bean.LeaveReasonResult;
import net.torritra.wisdomtree.core.bean.LeaveRequest;
import net.torritra.wisdomtree.core.bean.LeaveResult;
import net.torritra.wisdomtree.core.bean.LeaveReviewRequest;
import net.torritra.wisdomtree.core.utils.UserSessionManager;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;

public class LeaveNetManager {
    private Context context;
    /**
     * Shared by all seven methods: while any one request is pending, every other call on this
     * instance returns without sending or calling back; each onSuccess and onFailure sets it back
     * to true before looking at the result.
     */
    private boolean requesting = true;

    public LeaveNetManager(Context context) {
        this.context = context;
    }

    /**
     * onSuccess receives only "000" responses; onError receives the failures that HttpRequester
     * reports through onFailure.
     */
    public interface LeaveCallback<T> {
        void onSuccess(T result);
        void onError(int errorType, Object responseObject);
    }

    /** 获取请假详情 */
    public void getLeaveDetail(int userType, int id, final LeaveCallback<LeaveDetailResult> callback) {

        // Whatever checkLogin does when no user is logged in, this method then returns without
        // sending and without calling back.
        if (!UserSessionManager.getInstance().checkLogin(context)) {
            return;
        }

        LeaveRequest request = new LeaveRequest();
        request.id = id;
        request.userType = userType;
        // The request bean is built before the busy check, so a dropped call simply discards it.
        if (requesting) {
            requesting = false;
            HttpRequester.getInstance().sendJson(context, ApiUrls.LEAVE_DETAIL, request, LeaveDetailResult.class, new ResponseCallback<LeaveDetailResult>() {

                @Override
                public void onSuccess(LeaveDetailResult result) throws Exception {
                    requesting = true;

                    // A null result or a code other than "000" ends here with neither callback
                    // method called.
                    if (result != null && "000".equals(result.code)) {
                        if (callback != null) {
                            callback.onSuccess(result);
                        }
                    }
                }

                @Override
                public void onFailure(int errorType, Object responseObject) {
                    requesting = true;
                    if (callback != null) {
                        callback.onError(errorType, responseObject);
                    }
                }
            });
        }
    }

    /** 点击审核 */
    public void reviewLeave(int userType, int id, int reviewer, int personId, int leaveStatus, String refuseReason, final LeaveCallback<LeaveResult> callback) {

        if (!UserSessionManager.getInstance().checkLogin(context)) {
            return;
        }
        LeaveReviewRequest request = new LeaveReviewRequest();
        request.id = id;
        request.reviewer = reviewer;
        // personId is sent as the applicant field; remark is set only for a non-empty refuseReason
        // and otherwise keeps the bean's default.
        request.applicant = personId;
        request.leaveStatus = leaveStatus;
        request.userType = userType;
        if (!TextUtils.isEmpty(refuseReason)) {
            request.remark = refuseReason;
        }
        if (requesting) {
            requesting = false;
            HttpRequester.getInstance().sendJson(context, ApiUrls.LEAVE_REVIEW, request, LeaveResult.class, new ResponseCallback<LeaveResult>() {
                @Override
                public void onSuccess(LeaveResult result) throws Exception {
                    requesting = true;

                    if (result != null && "000".equals(result.code)) {
                        // The server's data string is shown before the callback runs here, whereas
                        // applyLeave shows it after.
                        Toast.makeText(context, result.data, Toast.LENGTH_SHORT).show();
                        if (callback != null) {
                            callback.onSuccess(result);
                        }
                    }
                }

                @Override
                public void onFailure(int errorType, Object responseObject) {
                    requesting = true;
                    if (callback != null) {
                        callback.onError(errorType, responseObject);
                    }
                }
            });
        }
    }

    /** 获取请假列表 */
    public void getLeaveList(int userType, int classId, int curPage, final LeaveCallback<LeaveListResult> callback) {

        if (!UserSessionManager.getInstance().checkLogin(context)) {
            return;
        }

        LeaveListRequest request = new LeaveListRequest();
        // A negative classId such as -1 leaves classId at the bean's default instead of sending
        // -1.
        if (classId >= 0) {
            request.classId = classId;
        }
        request.curPage = curPage;
        request.userType = userType;

        if (requesting) {
            requesting = false;
            HttpRequester.getInstance().sendJson(context, ApiUrls.LEAVE_LIST, request, LeaveListResult.class,
                    new ResponseCallback<LeaveListResult>() {
                @Override
                public void onSuccess(LeaveListResult result) throws Exception {
                    requesting = true;
                    if (result != null && "000".equals(result.code)) {
                        if (callback != null) {
                            callback.onSuccess(result);
                        }
                    }
                }

                @Override
                public void onFailure(int errorType, Object responseObject) {
                    requesting = true;
                    if (callback != null) {
                        callback.onError(errorType, responseObject);
                    }
                }
            });
        }
    }

    // 获取指定日子的请假列表
    public void getLeaveListByDate(int userType, String datetime, int curPage, int classId, final LeaveCallback<LeaveListResult> callback) {

        if (!UserSessionManager.getInstance().checkLogin(context)) {
            return;
        }

        LeaveListRequest request = new LeaveListRequest();
        request.searchDate = datetime;
        request.userType = userType;
        request.curPage = curPage;
        // Unlike getLeaveList, classId is sent as given, negative values included.
        request.classId = classId;
        if (requesting) {
            requesting = false;
            HttpRequester.getInstance().sendJson(context, ApiUrls.LEAVE_LIST_BY_DATE, request, LeaveListResult.class,
                    new ResponseCallback<LeaveListResult>() {
                        @Override
                        public void onSuccess(LeaveListResult result) throws Exception {
                            requesting = true;
                            if (result != null && "000".equals(result.code)) {
                                if (callback != null) {
                                    callback.onSuccess(result);
                                }
                            }
                        }

                        @Override
                        public void onFailure(int errorType, Object responseObject) {
                            requesting = true;
                            if (callback != null) {
                                callback.onError(errorType, responseObject);
                            }
                        }
                    });
        }
    }

    /**
     * 获取孩子的请假列表
     */
    public void getChildLeaveList(int userType, int page, int personId, final LeaveCallback<LeaveListResult> callback) {

        if (!UserSessionManager.getInstance().checkLogin(context)) {
            return;
        }

        LeaveListRequest request = new LeaveListRequest();
        request.curPage = page;
        request.userType = userType;
        request.personId = personId;
        // The class id comes from the current user rather than from a parameter; App.currentUser
        // must be non-null here or this line throws.
        request.classId = App.currentUser.class_id;

        if (requesting) {
            requesting = false;
            HttpRequester.getInstance().sendJson(context, ApiUrls.CHILD_LEAVE_LIST, request, LeaveListResult.class,
                    new ResponseCallback<LeaveListResult>() {
                        @Override
                        public void onSuccess(LeaveListResult result) throws Exception {
                            requesting = true;

                            if (result != null && "000".equals(result.code)) {
                                if (callback != null) {
                                    callback.onSuccess(result);
                                }
                            }
                        }

                        @Override
                        public void onFailure(int errorType, Object responseObject) {
                            requesting = true;
                            if (callback != null) {
                                callback.onError(errorType, responseObject);
                            }
                        }
                    });
        }
    }

    /** 提交请假申请 */
    public void applyLeave(int userType, String startTime, String endTime, int personId, int leaveType, String leaveReason, final LeaveCallback<LeaveResult> callback) {
        if (!UserSessionManager.getInstance().checkLogin(context)) {
            return;
        }

        LeaveApplyRequest request = new LeaveApplyRequest();
        request.startTime = startTime;
        request.endTime = endTime;
        request.personId = personId;
        request.leaveType = leaveType;
        request.leaveReason = leaveReason;
        request.userType = userType;
        if (requesting) {
            requesting = false;
            HttpRequester.getInstance().sendJson(context, ApiUrls.LEAVE_APPLY, request, LeaveResult.class, new ResponseCallback<LeaveResult>() {

                @Override
                public void onSuccess(LeaveResult result) throws Exception {
                    requesting = true;
                    if (result != null && "000".equals(result.code)) {
                        if (callback != null) {
                            callback.onSuccess(result);
                        }
                        // The callback runs first, then the server's data string is shown as a
                        // toast.
                        Toast.makeText(context, result.data,Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(int errorType, Object responseObject) {
                    requesting = true;
                    if (callback != null) {
                        callback.onError(errorType, responseObject);
                    }
                }
            });
        }
    }

    /** 获取请假原因列表 */
    public void getLeaveReasons(int userType, final LeaveCallback<LeaveReasonResult> callback) {

        if (!UserSessionManager.getInstance().checkLogin(context)) {
            return;
        }

        LeaveRequest request = new LeaveRequest();
        // Only userType is set; the id field of the shared LeaveRequest type keeps its default.
        request.userType = userType;
        if (requesting) {
            requesting = false;
            HttpRequester.getInstance().sendJson(context, ApiUrls.LEAVE_REASONS, request, LeaveReasonResult.class,
                    new ResponseCallback<LeaveReasonResult>() {


                        @Override
                        public void onSuccess(LeaveReasonResult result) throws Exception {
                            // The flag is cleared before the code check, so even a rejected
                            // response frees the instance for the next call.
                            requesting = true;

                            if (result != null && "000".equals(result.code)) {
                                if (callback != null) {
                                    callback.onSuccess(result);
                                }
                            }
                        }

                        @Override
                        public void onFailure(int errorType, Object responseObject) {
                            requesting = true;
                            if (callback != null) {
                                callback.onError(errorType, responseObject);
                            }
                        }
                    });
        }
    }
}
