/*
 * Shows one class's child attendance for a single day on the teacher side. onCreate reads the
 * class id, class name and day from the launch intent and defaults the day to today. It then fires
 * two independent requests: the day result fills the unsigned-children grid, the full-attendance
 * badge, the pie chart and the rate text, and the summary fills the leave count. Tapping children
 * in the grid collects them in selectedPersons, which the replenish button submits before both
 * requests are reloaded. Tapping the date title toggles a calendar popup whose page and day
 * callbacks update currentMonth, the month arrows and chooseDay.
 */
package net.torritra.wisdomtree.core.attendance.teacher;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.github.mikephil.charting.charts.PieChart;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import net.torritra.utils.DateUtils2;
import net.torritra.widget.DensityUtils;
import net.torritra.widget.InternalGridView;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.act.AskLeaveReviewAct;
import net.torritra.wisdomtree.core.attendance.AttendancePieHelper;
import net.torritra.wisdomtree.core.attendance.CustomCalendarView;
import net.torritra.wisdomtree.core.attendance.adapter.UnsignedPersonAdapter;
import net.torritra.wisdomtree.core.attendance.bean.AttendanceListResult;
import net.torritra.wisdomtree.core.attendance.bean.AttendanceMonthRequest;
import net.torritra.wisdomtree.core.attendance.bean.ChildrenAttendanceRateResult;
import net.torritra.wisdomtree.core.attendance.bean.ReplenishResult;
import net.torritra.wisdomtree.core.attendance.bean.ReplenishSignRequest;
import net.torritra.wisdomtree.core.attendance.master.ChildrenPunchedInTeacherActivity;
import net.torritra.wisdomtree.core.attendance.popwindow.CalendarPop;
import net.torritra.wisdomtree.core.base.BaseFragAct;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.frg.RelationListFrg;
import net.torritra.wisdomtree.core.net.manager.AttendanceNetManager;
import net.torritra.wisdomtree.core.sensorsanalytics.SCHelperUtil;
import net.torritra.wisdomtree.core.utils.ActivityLauncher;
import net.torritra.wisdomtree.core.utils.ClickDebouncer;
import net.torritra.wisdomtree.core.utils.ScreenUtils;
import net.torritra.wisdomtree.core.utils.UserSessionManager;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;

/**
 * 教师端班级幼儿考勤
 */

public class ChildrenAttendanceInTeacherActivity extends BaseFragAct {

    private TextView chooseDateView;
    private TextView attendanceRatioView;
    private TextView replenishSignView;
    private PieChart pieChart;
    private View unsignInHeader;
    private TextView leaveNumView;
    private TextView fullTimeView;
    private InternalGridView absenceGridView;
    private UnsignedPersonAdapter absenceAdapter;
    private ImageView previousMonthView;
    private ImageView nextMonthView;
    private AttendancePieHelper pieHelper;
    private int classId;
    private String className;
    /**
     * Vertical offset used only on API 24, recomputed on each show from the header height, the
     * center layout height, its first child's top margin and 11dp.
     */
    private int popupOffsetY;
    private RelativeLayout centerLayout;
    private TextView attendanceDetailView;
    private ImageView backView, bindView, leaveReviewView;
    private TextView titleView;
    private RelativeLayout headerLayout;
    private PopupWindow calendarPopupWindow;
    private RelativeLayout calendarContainer;
    /**
     * Selected day as yyyy-MM-dd; set from the intent or today in onCreate, replaced by calendar
     * day taps, and sent with the day, summary and replenish requests.
     */
    private String chooseDay;
    /**
     * True when the calendar page is three or more months from its start month; it hides the
     * previous-month arrow.
     */
    private boolean isEarliestMonth;
    /**
     * Dismissed before the calendar is shown, whenever it is set and showing.
     */
    private PopupWindow otherPopupWindow;
    WindowManager windowManager;
    /**
     * Month shown in the date title while the calendar is open, as yyyy-MM; it follows the
     * calendar's start month on each page change.
     */
    String currentMonth;

    /**
     * 打开班级幼儿考勤页面，chooseDay 为空时显示当天
     */
    public static void launch(Activity context, int classId, String className, String chooseDay) {
        // onCreate reads these extras back under the same keys; a missing class_id becomes 0 and a
        // missing choose_day falls back to today.
        Intent intent = new Intent(context, ChildrenAttendanceInTeacherActivity.class);
        intent.putExtra("class_id", classId);
        intent.putExtra("class_name", className);
        intent.putExtra("choose_day", chooseDay);
        context.startActivity(intent);
    }

    /**
     * Children picked in the unsigned grid for replenish. As a HashSet it holds a child only once,
     * and removal depends on PersonBean's equals and hashCode. It is cleared on a day pick and
     * after a successful replenish.
     */
    private Set<AttendanceListResult.PersonBean> selectedPersons = new HashSet<>();

    @Override
    public int contentView() {
        return R.layout.activity_parent_attendance_in_teacher;
    }

    @Override
    public boolean titleBarVisible() {
        // The layout draws its own header with back, title, leave-review and bind buttons, so the
        // base title bar is hidden.
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        classId = intent.getIntExtra("class_id", 0);
        className = intent.getStringExtra("class_name");
        chooseDay = intent.getStringExtra("choose_day");
        windowManager = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        // Views are bound before any request is sent, because the callbacks and setDateTitle write
        // to them.
        bindHeaderViews();
        bindContentViews();
        bindClickListeners();
        pieHelper = new AttendancePieHelper(this);
        if (TextUtils.isEmpty(chooseDay)) {
            chooseDay = DateUtils2.formatDate(Calendar.getInstance().getTimeInMillis(), "yyyy-MM-dd");
        }
        // currentMonth comes from today, not from chooseDay, so the calendar title first shows the
        // present month even when the page is launched with an earlier day.
        currentMonth = DateUtils2.formatDate(Calendar.getInstance().getTimeInMillis(), "yyyy-MM");
        // The two requests run independently; each callback updates only its own views, whichever
        // returns first.
        loadDayAttendance(chooseDay);
        loadMonthSummary();
        setDateTitle(chooseDay);
        SCHelperUtil.getInstance().track_app_browse(mContext, "班级考勤详情", "", "", "", "");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Client types 2 and 3 get the same title with the header buttons shown, and that call
        // also reloads the red point on every resume. Other types leave the title untouched.
        if (App.getClientType() == 2) {
            showTitle(className + "的幼儿考勤", true);
        } else if (App.getClientType() == 3) {
            showTitle(className + "的幼儿考勤", true);
        }
    }

    private ImageView redPointView;

    /**
     * The back, leave-review and bind buttons all route to this activity's onClick, which
     * dispatches on the view id.
     */
    private void bindHeaderViews() {
        backView = (ImageView) findViewById(R.id.img_left);
        bindView = (ImageView) findViewById(R.id.btn_right2);
        leaveReviewView = (ImageView) findViewById(R.id.btn_attendance_right);
        redPointView = (ImageView) findViewById(R.id.img_red_point);
        titleView = (TextView) findViewById(R.id.tv_attendance_title);
        backView.setOnClickListener(this);
        leaveReviewView.setOnClickListener(this);
        bindView.setOnClickListener(this);
    }

    /**
     * With hasAttendanceTerm false both header buttons are hidden. With true, the red point is
     * fetched over the network on each call and both buttons are shown.
     */
    private void showTitle(String title, boolean hasAttendanceTerm) {
        titleView.setText(title);
        if (!hasAttendanceTerm) {
            leaveReviewView.setVisibility(View.GONE);
            bindView.setVisibility(View.GONE);
        } else {
            loadRedPoint();
            leaveReviewView.setVisibility(View.VISIBLE);
            bindView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Looks up the body views and installs the grid adapter. The adapter's click listener casts
     * each item view to a TextView and reads its PersonBean from the view tag.
     */
    private void bindContentViews() {
        centerLayout = (RelativeLayout) findViewById(R.id.center_layout);
        previousMonthView = (ImageView) findViewById(R.id.previous_month);
        nextMonthView = (ImageView) findViewById(R.id.next_month);
        chooseDateView = (TextView) findViewById(R.id.choose_date_title);

        unsignInHeader = findViewById(R.id.unsign_in_header);
        pieChart = (PieChart) findViewById(R.id.pie_chart_with_line);

        replenishSignView = (TextView) findViewById(R.id.replenish_sign);
        leaveNumView = (TextView) findViewById(R.id.leave_num);
        fullTimeView = (TextView) findViewById(R.id.full_time);
        attendanceDetailView = (TextView) findViewById(R.id.tv_attendance_detail);
        headerLayout = (RelativeLayout) findViewById(R.id.header_layout);

        absenceGridView = (InternalGridView) findViewById(R.id.absence_grid_view);
        absenceAdapter = new UnsignedPersonAdapter(this);
        absenceAdapter.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selection lives in the view's selected flag. The flag is toggled first and then
                // read back, which decides whether the child is added with white text or removed
                // with grey text.
                v.setSelected(!v.isSelected());
                AttendanceListResult.PersonBean child = (AttendanceListResult.PersonBean) v.getTag();

                if (v.isSelected()) {
                    ((TextView) v).setTextColor(getResources().getColor(R.color.white));
                    selectedPersons.add(child);
                } else {
                    ((TextView) v).setTextColor(getResources().getColor(R.color.color_666666));
                    selectedPersons.remove(child);
                }
            }
        });
        absenceGridView.setAdapter(absenceAdapter);

        attendanceRatioView = (TextView) findViewById(R.id.attendance_ratio);
        // The detail link and the rate text open the same punched-in list for the current
        // chooseDay and classId, so both stay in step with the day shown.
        attendanceDetailView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SCHelperUtil.getInstance().track_click(mContext, SCHelperUtil.SensorsEventType.element_click.toString(), "查看详情", "幼儿考勤");
                ChildrenPunchedInTeacherActivity.start(ChildrenAttendanceInTeacherActivity.this, chooseDay, classId);
            }
        });
        attendanceRatioView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SCHelperUtil.getInstance().track_click(mContext, SCHelperUtil.SensorsEventType.element_click.toString(), "查看详情", "幼儿考勤");
                ChildrenPunchedInTeacherActivity.start(ChildrenAttendanceInTeacherActivity.this, chooseDay, classId);
            }
        });
    }

    //顶部 时间栏
    private void setDateTitle(String date) {
        // Shows a day (yyyy-MM-dd) while the calendar is closed and a month (yyyy-MM) while it is
        // open.
        chooseDateView.setText(date);
    }

    /**
     * Every view here dispatches through onClick by id.
     */
    private void bindClickListeners() {
        replenishSignView.setOnClickListener(this);
        previousMonthView.setOnClickListener(this);
        chooseDateView.setOnClickListener(this);
        nextMonthView.setOnClickListener(this);
        chooseDateView.setOnClickListener(this);
        leaveNumView.setOnClickListener(this);
    }

    /**
     * Builds a two-line label from the prompt and a newline, followed by the rate and a percent
     * sign; rate is the server value turned into a string.
     */
    private SpannableString buildRateText(String rate) {
        // The span ends move with the rate's length. For "100" the large span ends one character
        // later than for "95", and the percent span starts one character later.
        final int rateLength = rate.length();
        final String ratePrompt = getResources().getString(R.string.current_day) + "出勤率\n";

        SpannableString rateString = new SpannableString(ratePrompt + rate + "%");
        // The prompt is assumed to be five characters, so sizes split at offset 5 and at the end
        // of the rate. For rate "95" the 20sp span covers 5..7, the "95" after the newline, and
        // the trailing "%" gets 10sp, blue and the link span.
        rateString.setSpan(new AbsoluteSizeSpan(10, true), 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        rateString.setSpan(new AbsoluteSizeSpan(20, true), 5, ratePrompt.length() + rateLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        rateString.setSpan(new AbsoluteSizeSpan(10, true), ratePrompt.length() + rateLength, rateString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        rateString.setSpan(new ForegroundColorSpan(Color.BLUE), ratePrompt.length() + rateLength, rateString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        rateString.setSpan(new URLSpan("http://www.baidu.com"), ratePrompt.length() + rateLength, rateString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return rateString;
    }

    /**
     * 考勤 弹出日历
     */
    CalendarPop calendarPop;
    /**
     * True while the calendar shows the month it started on, which hides the next-month arrow; it
     * starts true for the first open.
     */
    private boolean isCurrentMonth = true;

    /**
     * Creates the calendar popup on first use, then shows it if hidden or dismisses it if shown.
     * The date title switches to currentMonth on show and back to chooseDay on dismiss.
     */
    public void toggleCalendarPop() {
        if (Objects.equals(calendarPop, null)) {
            // The static chooseDay is set before CalendarPop is built, and only on this first
            // creation, because the pop is reused afterwards.
            CustomCalendarView.chooseDay = chooseDay;
            calendarPop = new CalendarPop(this);
            calendarPop.setBottomLayoutGone();
            calendarContainer = new RelativeLayout(this);
            LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            calendarContainer.addView(calendarPop, lp1);
            calendarContainer.setBackgroundColor(ContextCompat.getColor(this, R.color.transparent));
            // The window is built focusable and then set non-focusable and not outside-touchable,
            // so touches outside it still reach the activity and the date title can close it
            // again.
            calendarPopupWindow = new PopupWindow(calendarContainer, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            calendarPopupWindow.setFocusable(false);
            calendarPopupWindow.setOutsideTouchable(false);
        }
        if (!calendarPopupWindow.isShowing()) {
            // Any other popup is closed so only the calendar is visible.
            if (!Objects.equals(otherPopupWindow, null) && otherPopupWindow.isShowing()) {
                otherPopupWindow.dismiss();
            }
            // Arrow visibility is restored from the last page-change flags, so reopening on a
            // paged month shows the right arrows.
            nextMonthView.setVisibility(isCurrentMonth ? View.GONE : View.VISIBLE);
            previousMonthView.setVisibility(isEarliestMonth ? View.GONE : View.VISIBLE);
            setDateTitle(currentMonth);
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N) {
                // API 24 上按状态栏、标题栏和头部高度计算弹窗的绝对位置
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) centerLayout.getChildAt(0).getLayoutParams();
                // The y passed to showAtLocation adds the title bar and status bar heights to this
                // offset. For example, a 120px header, an 80px center layout and a 20px margin
                // give 220px plus 11dp.
                popupOffsetY = headerLayout.getHeight() + centerLayout.getHeight() + layoutParams.topMargin + DensityUtils.dip2px(mContext, 11);
                calendarPopupWindow.showAtLocation(chooseDateView, Gravity.NO_GRAVITY, 0, titleHeight + ScreenUtils.getStatusBarHeight(mContext) + popupOffsetY);
            } else {
                // Other API levels anchor the popup 10dp under the date title.
                calendarPopupWindow.showAsDropDown(chooseDateView, 0, DensityUtils.dip2px(this, 10));
            }
            // Both listeners are set again on every show.
            calendarPop.setOnCalendarChangeListener(calendarChangeListener);
            calendarPop.setItemClickListener(dayClickListener);
        } else {
            // Closing through the title restores the day title and hides both month arrows.
            setDateTitle(chooseDay);
            nextMonthView.setVisibility(View.GONE);
            previousMonthView.setVisibility(View.GONE);
            calendarPopupWindow.dismiss();
        }
    }


    /**
     * Compares the two calendars month by month. isCurrentMonth is true when year and month match.
     * diff converts both to year*12+MONTH, so calendar at MONTH 1 of year Y and startCalendar at
     * MONTH 10 of Y-1 give 3, which hides the previous arrow. The title shows startCalendar's
     * month.
     */
    CustomCalendarView.CalendarChangeListener calendarChangeListener = new CustomCalendarView.CalendarChangeListener() {
        @Override
        public void onCalendarChange(Calendar startCalendar, Calendar calendar) {
            if (calendar.get(Calendar.YEAR) == startCalendar.get(Calendar.YEAR)) {
                isCurrentMonth = calendar.get(Calendar.MONTH) == startCalendar.get(Calendar.MONTH);
            } else {
                isCurrentMonth = false;
            }
            // 最多往前翻 3 个月
            int diff = calendar.get(Calendar.YEAR) * 12 + calendar.get(Calendar.MONTH) - startCalendar.get(Calendar.YEAR) * 12 - startCalendar.get(Calendar.MONTH);
            isEarliestMonth = diff >= 3;

            previousMonthView.setVisibility(isEarliestMonth ? View.GONE : View.VISIBLE);
            nextMonthView.setVisibility(isCurrentMonth ? View.GONE : View.VISIBLE);
            currentMonth = DateUtils2.formatDate(startCalendar.getTimeInMillis(), "yyyy-MM");
            setDateTitle(currentMonth);
        }
    };
    /**
     * A day tap switches the whole page to that day. It clears the selection so no child from the
     * old day is submitted, then runs the day and summary requests for the new chooseDay.
     */
    CustomCalendarView.CalendarDayClickListener dayClickListener = new CustomCalendarView.CalendarDayClickListener() {
        @Override
        public void onItemClick(Calendar calendar) {
            // The arrows are hidden here directly, because this dismiss does not go through
            // toggleCalendarPop.
            nextMonthView.setVisibility(View.GONE);
            previousMonthView.setVisibility(View.GONE);
            chooseDay = DateUtils2.formatDate(calendar.getTimeInMillis(), "yyyy-MM-dd");
            selectedPersons.clear();
            loadDayAttendance(chooseDay);
            setDateTitle(chooseDay);
            calendarPopupWindow.dismiss();
            loadMonthSummary();
        }
    };



    @Override
    protected void onDestroy() {
        // Dismissing the popup keeps it from staying attached to the window of a finished
        // activity.
        super.onDestroy();
        if (!Objects.equals(calendarPopupWindow, null)) {
            calendarPopupWindow.dismiss();
        }
    }

    private List<String> dateList = new ArrayList<>();

    //请假人数
    public void loadMonthSummary() {
        // Requests the class summary for chooseDay. The leave count is shown only when it is above
        // zero and the client type is 2 or 3.
        AttendanceMonthRequest request = new AttendanceMonthRequest();
        request.personId = App.getUserInfo().user_id;
        request.userType = 1;
        request.schoolId = App.getUserInfo().school_id;
        request.classId = classId;
        request.date = chooseDay;

        HttpRequester.getInstance().sendJson(ChildrenAttendanceInTeacherActivity.this, ApiUrls.CLASS_ATTENDANCE_SUMMARY, request, ChildrenAttendanceRateResult.class,
                new ResponseCallback<ChildrenAttendanceRateResult>() {
                    @Override
                    public void onSuccess(ChildrenAttendanceRateResult result) {
                        // Hiding the view first means a later day with no leave clears the old
                        // text; on failure the view is left unchanged.
                        leaveNumView.setVisibility(View.GONE);
                        if (App.getClientType() == 2 || App.getClientType() == 3) {
                            if (result.data.leaveNum > 0) {
                                leaveNumView.setVisibility(View.VISIBLE);
                                leaveNumView.setText("今日请假" + result.data.leaveNum + "人");
                            }
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Object error) {
                    }
                });
    }

    /**
     * Shows the red point when the callback reports true and hides it when false; an error leaves
     * it as it was.
     */
    private void loadRedPoint() {
        AttendanceMonthRequest attendanceMonthRequest = new AttendanceMonthRequest();
        attendanceMonthRequest.personId = App.getUserInfo().user_id;
        attendanceMonthRequest.userType = 2;
        attendanceMonthRequest.schoolId = App.getUserInfo().school_id;
        attendanceMonthRequest.classId = classId;
        attendanceMonthRequest.businessType = 2;
        AttendanceNetManager.getInstance().getAttendanceRate(mContext, attendanceMonthRequest, new AttendanceNetManager.AttendanceRateCallback() {
            @Override
            public void onExistResult(boolean result) {
                if (result) {
                    redPointView.setVisibility(View.VISIBLE);
                } else {
                    redPointView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(int status, Object msg) {

            }
        });
    }

    /**
     * Builds the same request fields as loadRedPoint but calls fetchAttendanceRateIgnoreExist with
     * no callback, so the red point view is not touched here. showTitle reloads it on the next
     * onResume.
     */
    private void refreshRedPoint() {
        AttendanceMonthRequest attendanceMonthRequest = new AttendanceMonthRequest();
        attendanceMonthRequest.personId = App.getUserInfo().user_id;
        attendanceMonthRequest.userType = 2;
        attendanceMonthRequest.schoolId = App.getUserInfo().school_id;
        attendanceMonthRequest.classId = classId;
        attendanceMonthRequest.businessType = 2;
        AttendanceNetManager.getInstance().fetchAttendanceRateIgnoreExist(mContext, attendanceMonthRequest);
    }

    //日考勤结果
    public void loadDayAttendance(String date) {
        // Nothing is requested and no loading frame appears unless checkLogin passes; once shown,
        // the frame is dismissed in both callbacks.
        if (UserSessionManager.getInstance().checkLogin(this)) {
            showLoadingFrame(LOADING_FRAME_POST);

            AttendanceMonthRequest request = new AttendanceMonthRequest();
            request.personId = App.getUserInfo().user_id;
            request.userType = 1;
            request.schoolId = App.getUserInfo().school_id;
            request.classId = classId;
            request.date = date;

            HttpRequester.getInstance().sendJson(ChildrenAttendanceInTeacherActivity.this, ApiUrls.CLASS_ATTENDANCE_DAY, request, ChildrenAttendanceRateResult.class,
                    new ResponseCallback<ChildrenAttendanceRateResult>() {
                        @Override
                        public void onSuccess(ChildrenAttendanceRateResult result) {
                            dismissLoadingFrame();
                            //未打卡幼儿
                            if (result.data.noAttendancePersons != null && result.data.noAttendancePersons.size() > 0) {
                                absenceGridView.setVisibility(View.VISIBLE);
                                replenishSignView.setVisibility(View.VISIBLE);
                                unsignInHeader.setVisibility(View.VISIBLE);
                                absenceAdapter.setData(result.data.noAttendancePersons);
                                absenceAdapter.setHighlighted(true);
                            } else {
                                absenceGridView.setVisibility(View.GONE);
                                replenishSignView.setVisibility(View.GONE);
                                unsignInHeader.setVisibility(View.GONE);
                            }
                            //全勤
                            if (result.data.fullAttendance) {
                                fullTimeView.setVisibility(View.VISIBLE);
                            } else {
                                fullTimeView.setVisibility(View.GONE);
                            }
                            // Both pie counts are set here, and showPieChart at the end draws
                            // them.
                            pieHelper.setAttendanceNum(result.data.attendanceNum);
                            pieHelper.setNoAttendanceNum(result.data.noAttendanceNum);
                            //班级 出勤率
                            if (result.data.attendanceNum == 0 && result.data.noAttendanceNum == 0) {
                                attendanceRatioView.setText("");
                                attendanceDetailView.setVisibility(View.INVISIBLE);
                            } else {
                                attendanceRatioView.setText(buildRateText("" + result.data.attendanceRate));
                                attendanceDetailView.setVisibility(View.VISIBLE);
                            }
                            pieHelper.showPieChart(pieChart);
                        }

                        @Override
                        public void onFailure(int statusCode, Object error) {
                            dismissLoadingFrame();
                        }
                    });
        }
    }

    /**
     * With nothing selected, only a toast appears. On ret true the selection is cleared and both
     * requests are reloaded, which rebuilds the grid; on ret false the server msg is toasted and
     * the selection is kept.
     */
    private void submitReplenish() {
        if (selectedPersons.size() == 0) {
            Toast.makeText(this, "请选择补签人员", Toast.LENGTH_SHORT).show();
        } else {
            showLoadingFrame(LOADING_FRAME_POST);

            ReplenishSignRequest request = new ReplenishSignRequest();
            request.className = className;
            request.personId = App.getUserInfo().user_id;
            request.classId = classId;
            if (request.persons != null) {
                request.persons.clear();
            }
            request.userType = 1;
            // The activity's own set is assigned to the request rather than a new collection, and
            // it is cleared only in onSuccess.
            request.persons = selectedPersons;
            request.schoolId = App.getUserInfo().school_id;
            request.schoolIdName = App.getUserInfo().school_name;
            request.date = chooseDay;
            HttpRequester.getInstance().sendJson(ChildrenAttendanceInTeacherActivity.this, ApiUrls.ATTENDANCE_REPLENISH_SIGN, request, ReplenishResult.class,
                    new ResponseCallback<ReplenishResult>() {
                        @Override
                        public void onSuccess(ReplenishResult result) {
                            dismissLoadingFrame();
                            if (result.ret) {
                                Toast.makeText(ChildrenAttendanceInTeacherActivity.this, "补签成功", Toast.LENGTH_SHORT).show();
                                selectedPersons.clear();
                                loadMonthSummary();
                                loadDayAttendance(chooseDay);
                            } else {
                                Toast.makeText(ChildrenAttendanceInTeacherActivity.this, result.msg, Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Object error) {
                            dismissLoadingFrame();
                        }
                    });
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int viewId = view.getId();
        if (viewId == R.id.btn_right2) {
            BundleParamsBean bundleParamsBean = new BundleParamsBean();
            bundleParamsBean.addParam("title", getString(R.string.self_bind));
            bundleParamsBean.addParam("bind_type", 1002);
            ActivityLauncher.startActivityWithParams(ChildrenAttendanceInTeacherActivity.this, RelationListFrg.class, bundleParamsBean);
        } else if (viewId == R.id.img_left) {
            this.finish();
        } else if (viewId == R.id.btn_attendance_right) {
            // The red point refresh is fired before opening leave review.
            refreshRedPoint();
            AskLeaveReviewAct.start(mContext, 1, 1);
            SCHelperUtil.getInstance().track_click(mContext, SCHelperUtil.SensorsEventType.element_click.toString(), "请假审批", "幼儿考勤");
        } else if (viewId == R.id.choose_date_title) {
            toggleCalendarPop();
        } else if (viewId == R.id.replenish_sign) {
            submitReplenish();
        } else if (viewId == R.id.next_month) {
            // The month arrows page the open calendar: next collapses it and previous expands it,
            // and each is ignored when ClickDebouncer reports a fast repeat.
            if (!ClickDebouncer.isFastClick()) {
                calendarPop.collapse();
            }
        } else if (viewId == R.id.previous_month) {
            if (!ClickDebouncer.isFastClick()) {
                calendarPop.expand();
            }
        } else if (viewId == R.id.leave_num) {
            SCHelperUtil.getInstance().track_click(mContext, SCHelperUtil.SensorsEventType.element_click.toString(), "今日请假", "幼儿考勤");
            // Opens leave review filtered to this class and the current chooseDay.
            AskLeaveReviewAct.startWithClassAndDay(mContext, 2, 1, classId, chooseDay);
        }
    }
}
