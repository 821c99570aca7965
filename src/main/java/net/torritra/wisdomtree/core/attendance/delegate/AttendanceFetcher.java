/*
 * Sends four kinds of attendance request through HttpRequester.sendJson, one method per endpoint,
 * each passing the result class its callback is typed for. The enum has three constants, PARENT,
 * TEACHER and MASTER, and their bodies are identical. Picking one constant over another therefore
 * changes neither the URL called nor what is sent. Every method takes its inputs from the varargs
 * array by position: args[0] must be a Context and args[1] an AttendanceMonthRequest. A call with
 * fewer than two arguments throws ArrayIndexOutOfBoundsException, and one with other types throws
 * ClassCastException, before any request is made.
 */
package net.torritra.wisdomtree.core.attendance.delegate;

import android.content.Context;

import net.torritra.wisdomtree.core.attendance.bean.AttendanceDayResult;
import net.torritra.wisdomtree.core.attendance.bean.AttendanceMonthRequest;
import net.torritra.wisdomtree.core.attendance.bean.AttendanceMonthResult;
import net.torritra.wisdomtree.core.attendance.bean.MonthAttendanceRateResult;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;

public enum AttendanceFetcher {
    /**
     * Each constant overrides all four abstract methods, so a method added to the enum must be
     * implemented in every constant.
     */
    PARENT {
        @Override
        public void fetchMonth(ResponseCallback<AttendanceMonthResult> callback, Object... args) {
            // The same AttendanceMonthRequest type is the body for the month, day, rate and
            // rate-stats requests; only the URL and the result class differ.
            HttpRequester.getInstance().sendJson((Context) args[0], ApiUrls.ATTENDANCE_MONTH, (AttendanceMonthRequest) args[1], AttendanceMonthResult.class, callback);
        }

        @Override
        public void fetchDay(ResponseCallback<AttendanceDayResult> callback, Object... args) {
            HttpRequester.getInstance().sendJson((Context) args[0], ApiUrls.ATTENDANCE_DAY, (AttendanceMonthRequest) args[1], AttendanceDayResult.class, callback);
        }

        @Override
        public void fetchRate(ResponseCallback<MonthAttendanceRateResult> callback, Object... args) {
            HttpRequester.getInstance().sendJson((Context) args[0], ApiUrls.ATTENDANCE_RATE, (AttendanceMonthRequest) args[1], MonthAttendanceRateResult.class, callback);
        }

        // Shares MonthAttendanceRateResult with fetchRate; the two methods differ only in the URL
        // they use.
        @Override
        public void fetchRateStats(ResponseCallback<MonthAttendanceRateResult> callback, Object... args) {
            HttpRequester.getInstance().sendJson((Context) args[0], ApiUrls.ATTENDANCE_RATE_STATS, (AttendanceMonthRequest) args[1], MonthAttendanceRateResult.class, callback);
        }
    },
    TEACHER {
        @Override
        public void fetchMonth(ResponseCallback<AttendanceMonthResult> callback, Object... args) {
            HttpRequester.getInstance().sendJson((Context) args[0], ApiUrls.ATTENDANCE_MONTH, (AttendanceMonthRequest) args[1], AttendanceMonthResult.class, callback);
        }

        @Override
        public void fetchDay(ResponseCallback<AttendanceDayResult> callback, Object... args) {
            HttpRequester.getInstance().sendJson((Context) args[0], ApiUrls.ATTENDANCE_DAY, (AttendanceMonthRequest) args[1], AttendanceDayResult.class, callback);
        }

        @Override
        public void fetchRate(ResponseCallback<MonthAttendanceRateResult> callback, Object... args) {
            HttpRequester.getInstance().sendJson((Context) args[0], ApiUrls.ATTENDANCE_RATE, (AttendanceMonthRequest) args[1], MonthAttendanceRateResult.class, callback);
        }

        @Override
        public void fetchRateStats(ResponseCallback<MonthAttendanceRateResult> callback, Object... args) {
            HttpRequester.getInstance().sendJson((Context) args[0], ApiUrls.ATTENDANCE_RATE_STATS, (AttendanceMonthRequest) args[1], MonthAttendanceRateResult.class, callback);
        }
    },
    MASTER {
        @Override
        public void fetchMonth(ResponseCallback<AttendanceMonthResult> callback, Object... args) {
            HttpRequester.getInstance().sendJson((Context) args[0], ApiUrls.ATTENDANCE_MONTH, (AttendanceMonthRequest) args[1], AttendanceMonthResult.class, callback);
        }

        @Override
        public void fetchDay(ResponseCallback<AttendanceDayResult> callback, Object... args) {
            HttpRequester.getInstance().sendJson((Context) args[0], ApiUrls.ATTENDANCE_DAY, (AttendanceMonthRequest) args[1], AttendanceDayResult.class, callback);
        }

        @Override
        public void fetchRate(ResponseCallback<MonthAttendanceRateResult> callback, Object... args) {
            HttpRequester.getInstance().sendJson((Context) args[0], ApiUrls.ATTENDANCE_RATE, (AttendanceMonthRequest) args[1], MonthAttendanceRateResult.class, callback);
        }

        @Override
        public void fetchRateStats(ResponseCallback<MonthAttendanceRateResult> callback, Object... args) {
            HttpRequester.getInstance().sendJson((Context) args[0], ApiUrls.ATTENDANCE_RATE_STATS, (AttendanceMonthRequest) args[1], MonthAttendanceRateResult.class, callback);
        }
    };

    /**
     * Callers pass the context first and the request second, for example fetchMonth(cb, activity,
     * request). Arguments after the second are ignored.
     */
    public abstract void fetchMonth(ResponseCallback<AttendanceMonthResult> callback, Object... args);

    public abstract void fetchDay(ResponseCallback<AttendanceDayResult> callback, Object... args);

    public abstract void fetchRate(ResponseCallback<MonthAttendanceRateResult> callback, Object... args);

    public abstract void fetchRateStats(ResponseCallback<MonthAttendanceRateResult> callback, Object... args);
}
