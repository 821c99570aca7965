/*
 * Shows one day's teacher attendance: it requests the attendance rate and the leave count for
 * selectedDate, then fills a pie chart, late and early-leave counts, a rate label and a grid of
 * teachers with no sign-in. Tapping the date title toggles a calendar popup. While it is open, the
 * month listener keeps the arrows and a month title in sync. Picking a day closes it, stores the
 * day in selectedDate and reloads both requests. Teachers tapped in the grid collect in
 * selectedPersons, which replenishSign posts for selectedDate. selectedDate is the key shared by
 * every request and by every screen started from a click.
 */
package net.torritra.wisdomtree.core.attendance.master;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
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
import net.torritra.wisdomtree.core.attendance.bean.TeacherAttendanceRateResult;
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
 * Registers itself as the click listener for the title, date, arrow, count and button views, so
 * every tap on them is routed through onClick by view id.
 */
public class TeacherAttendanceInMasterActivity extends BaseFragAct{

    private RelativeLayout centerLayout;
    private TextView dateTitleView, attendanceRatioView, replenishSignView, lateNumView, leaveNumView, leaveEarlyNumView, attendanceDetailView;
    private ImageView previousMonthView, nextMonthView;
    private ImageView backImage, rightImage, rightImage2, redPointImage;
    private TextView attendanceTitle;


    private RelativeLayout headerLayout, popContainer;
    private InternalGridView absenceGridView;
    private View unsignInHeader;
    private PopupWindow popupWindow;
    /**
     * Only set on API level 24, where it is the vertical position used to place the popup.
     */
    private int popupOffset;

    private String selectedDate;
    private AttendancePieHelper chartHelper;
    private UnsignedPersonAdapter absenceAdapter;
    private PieChart pieChart;
    /**
     * Filled and emptied by the grid's click listener. It is cleared when a new day is picked and
     * after a successful re-sign, so picks from one day do not carry over to another.
     */
    private Set<AttendanceListResult.PersonBean> selectedPersons = new HashSet<>();
    private List<String> approvalTypes = new ArrayList<>();
    /**
     * Start values mean the first popup opening hides the next-month arrow and shows the
     * previous-month arrow until the calendar reports a month change.
     */
    private boolean isCurrentMonth = true, monthLimitReached;
    CalendarPop calendarPop;
    WindowManager windowManager;
    /**
     * A "yyyy-MM" string shown as the title while the popup is open; the day title comes from
     * selectedDate instead.
     */
    String currentMonth;

    CustomCalendarView.CalendarChangeListener monthChangeListener = new CustomCalendarView.CalendarChangeListener() {
        @Override
        public void onCalendarChange(Calendar now, Calendar calendar) {
            // Months only match within the same year; any year difference makes the shown month
            // not current.
            if (calendar.get(Calendar.YEAR) == now.get(Calendar.YEAR)) {
                isCurrentMonth = calendar.get(Calendar.MONTH) == now.get(Calendar.MONTH);
            } else {
                isCurrentMonth = false;
            }
            // Turns year and month into one running month count, so a year boundary needs no
            // special case: December (month 11) of year Y gives 12Y+11 and January of Y+1 gives
            // 12Y+12, one apart.
            int previous = now.get(Calendar.YEAR) * 12 + now.get(Calendar.MONTH);
            int present = calendar.get(Calendar.YEAR) * 12 + calendar.get(Calendar.MONTH);

            // A gap of three or more hides the previous-month arrow. With a first calendar at
            // count 100, a second calendar at 103 gives 3 and hides it, while 102 gives 2 and
            // keeps it visible.
            monthLimitReached = present - previous >= 3;
            previousMonthView.setVisibility(monthLimitReached ? View.GONE : View.VISIBLE);
            nextMonthView.setVisibility(isCurrentMonth ? View.GONE : View.VISIBLE);

            // The title and currentMonth come from now, the month the calendar shows (its first
            // argument). togglePopup restores this value when the popup reopens.
            currentMonth = DateUtils2.format(now.getTimeInMillis(), "yyyy-MM");
            setDateTitle(currentMonth);
        }
    };
    CustomCalendarView.CalendarDayClickListener dayClickListener = new CustomCalendarView.CalendarDayClickListener() {
        @Override
        public void onItemClick(Calendar calendar) {
            // Picking a day ends month browsing, so both arrows are hidden and the popup is closed
            // before the title switches from the month to the day.
            nextMonthView.setVisibility(View.GONE);
            previousMonthView.setVisibility(View.GONE);
            popupWindow.dismiss();

            selectedDate = DateUtils2.format(calendar.getTimeInMillis(), "yyyy-MM-dd");
            // The grid picks belonged to the old day and are dropped before the reload replaces
            // the grid data.
            selectedPersons.clear();
            setDateTitle(selectedDate);

            loadAttendanceRate(selectedDate);
            loadLeaveCount();
        }
    };

    @Override
    public int contentView() {
        return R.layout.activity_teacher_attendance_in_master;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bindTitleViews();
        // Passing true leaves both right-hand title buttons visible.
        setTitleText("教师考勤", true);
        bindViews();
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

        approvalTypes.add("教师审批");
        approvalTypes.add("园长审批");
        chartHelper = new AttendancePieHelper(this);

        bindClickListeners();
        chartHelper = new AttendancePieHelper(this);


        // Today is used until a day is picked. The field has to be set here because loadLeaveCount
        // reads it rather than taking a parameter.
        selectedDate = DateUtils2.format(Calendar.getInstance().getTimeInMillis(), "yyyy-MM-dd");
        currentMonth = DateUtils2.format(Calendar.getInstance().getTimeInMillis(), "yyyy-MM");
        loadAttendanceRate(selectedDate);
        loadLeaveCount();
        setDateTitle(selectedDate);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-run on each resume so the red dot reflects changes made on screens opened from here,
        // such as the leave review.
        loadRedPoint();
    }

    private void bindTitleViews() {
        backImage = (ImageView) findViewById(R.id.img_left);
        rightImage2 = (ImageView) findViewById(R.id.btn_right2);
        rightImage = (ImageView) findViewById(R.id.btn_attendance_right);
        redPointImage = (ImageView) findViewById(R.id.img_red_point);
        attendanceTitle = (TextView) findViewById(R.id.tv_attendance_title);
        backImage.setOnClickListener(this);
        rightImage.setOnClickListener(this);
        rightImage2.setOnClickListener(this);
    }

    /**
     * Only hides the right-hand buttons when the flag is false; it never makes them visible again.
     */
    private void setTitleText(String title, boolean hasAuditing) {
        attendanceTitle.setText(title);
        if (!hasAuditing) {
            rightImage.setVisibility(View.GONE);
            rightImage2.setVisibility(View.GONE);
        }
    }

    /**
     * Asks the attendance manager about a user-type-3, business-type-2 record for this user's
     * school and class. Only the exist flag is used, to show or hide the red dot. Errors are
     * ignored, so the dot keeps its previous state.
     */
    private void loadRedPoint() {
        AttendanceMonthRequest request = new AttendanceMonthRequest();
        request.personId = App.getUserInfo().user_id;
        request.userType = 3;
        request.schoolId = App.getUserInfo().school_id;
        request.classId = App.getUserInfo().class_id;
        request.businessType = 2;
        AttendanceNetManager.getInstance().getAttendanceRate(mContext, request, new AttendanceNetManager.AttendanceRateCallback() {
            @Override
            public void onError(int errorType, Object error) {
            }

            @Override
            public void onExistResult(boolean exist) {
                if (exist) {
                    redPointImage.setVisibility(View.VISIBLE);
                } else {
                    redPointImage.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Builds the same request as loadRedPoint but sends it through the variant that ignores the
     * exist result. Nothing here handles a reply; onClick calls it just before opening the leave
     * review screen.
     */
    private void sendAttendanceRequest() {
        AttendanceMonthRequest request = new AttendanceMonthRequest();
        request.personId = App.getUserInfo().user_id;
        request.userType = 3;
        request.schoolId = App.getUserInfo().school_id;
        request.classId = App.getUserInfo().class_id;
        request.businessType = 2;
        AttendanceNetManager.getInstance().fetchAttendanceRateIgnoreExist(mContext, request);
    }

    private void setDateTitle(String newTitle) {
        dateTitleView.setText(newTitle);
    }

    private void bindViews() {
        centerLayout = (RelativeLayout) findViewById(R.id.center_layout);
        previousMonthView = (ImageView) findViewById(R.id.previous_month);
        nextMonthView = (ImageView) findViewById(R.id.next_month);
        dateTitleView = (TextView) findViewById(R.id.choose_date_title);
        replenishSignView = (TextView) findViewById(R.id.replenish_sign);
        lateNumView = (TextView) findViewById(R.id.late_num);
        leaveNumView = (TextView) findViewById(R.id.leave_num);
        unsignInHeader = findViewById(R.id.unsign_in_header);
        leaveEarlyNumView = (TextView) findViewById(R.id.leave_early_num);
        pieChart = (PieChart) findViewById(R.id.pie_chart_with_line);
        attendanceRatioView = (TextView) findViewById(R.id.attendance_ratio);
        attendanceDetailView = (TextView) findViewById(R.id.tv_attendance_detail);
        headerLayout = (RelativeLayout) findViewById(R.id.header_layout);

        absenceGridView = (InternalGridView) findViewById(R.id.absence_grid_view);
        absenceAdapter = new UnsignedPersonAdapter(this);
        // Each grid cell is cast to a TextView whose tag is a PersonBean, so the adapter must set
        // the tag for this listener to work.
        absenceAdapter.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selected state is flipped first, so the check below reads the new state:
                // selected cells turn white and join the set, deselected ones return to grey and
                // leave it.
                v.setSelected(!v.isSelected());
                AttendanceListResult.PersonBean person = (AttendanceListResult.PersonBean) v.getTag();
                if (v.isSelected()) {
                    ((TextView) v).setTextColor(getResources().getColor(R.color.white));
                    selectedPersons.add(person);
                } else {
                    ((TextView) v).setTextColor(getResources().getColor(R.color.color_666666));
                    selectedPersons.remove(person);
                }
            }
        });
        absenceGridView.setAdapter(absenceAdapter);
        attendanceRatioView.setOnClickListener(this);
        attendanceDetailView.setOnClickListener(this);
    }

    private void bindClickListeners() {
        replenishSignView.setOnClickListener(this);
        dateTitleView.setOnClickListener(this);
        previousMonthView.setOnClickListener(this);
        nextMonthView.setOnClickListener(this);
        dateTitleView.setOnClickListener(this);
        leaveNumView.setOnClickListener(this);
    }

    /**
     * The layout assumes the prefix (current_day plus the three-character suffix) is 5 characters
     * long, so the newline sits at index 5. For rate "95" (l = 2), the text is 9 characters long,
     * the 20sp span from 5 to 8 covers the newline and "95", and the trailing "%" gets 10sp and
     * blue.
     */
    private SpannableString buildRateText(String rate) {
        int l = rate.length();
        String date = getResources().getString(R.string.current_day) + "出勤率";
        SpannableString ratioSpannable = new SpannableString(date + "\n" + rate + "%");
        ratioSpannable.setSpan(new AbsoluteSizeSpan(10, true), 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ratioSpannable.setSpan(new AbsoluteSizeSpan(20, true), 5, 6 + l, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ratioSpannable.setSpan(new AbsoluteSizeSpan(10, true), 6 + l, ratioSpannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ratioSpannable.setSpan(new ForegroundColorSpan(Color.BLUE), 6 + l, ratioSpannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ratioSpannable.setSpan(new URLSpan("http://www.baidu.com"), 6 + l, ratioSpannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ratioSpannable;
    }

    /**
     * Builds the popup lazily on first use and reuses it afterwards. The calendar's chosen day is
     * seeded from selectedDate only when the popup is first built.
     */
    public void togglePopup() {
        if (calendarPop == null) {
            CustomCalendarView.chooseDay = selectedDate;
            calendarPop = new CalendarPop(this);
            calendarPop.setBottomLayoutGone();

            popContainer = new RelativeLayout(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            popContainer.addView(calendarPop, params);

            int color = ContextCompat.getColor(this, R.color.transparent);
            popContainer.setBackgroundColor(color);
            // Neither focusable nor outside-touchable, so the popup closes only through code here:
            // a second title tap, a day pick or onDestroy.
            popupWindow = new PopupWindow(popContainer, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popupWindow.setFocusable(false);
            popupWindow.setOutsideTouchable(false);
        }

        // Opening restores the arrow states saved by the last month change and shows the month
        // title. Closing, in the else branch, shows the day title again and hides both arrows.
        if (!popupWindow.isShowing()) {
            nextMonthView.setVisibility(isCurrentMonth ? View.GONE : View.VISIBLE);
            previousMonthView.setVisibility(monthLimitReached ? View.GONE : View.VISIBLE);
            setDateTitle(currentMonth);

            // On API level 24 the popup is placed at an absolute y: the header and center layout
            // heights, the first center child's top margin and 11dp, plus the base title height
            // and the status bar height. Other levels drop it 10dp below the date title.
            if(Build.VERSION.SDK_INT == Build.VERSION_CODES.N){
                RelativeLayout.LayoutParams datePickerLayoutParams = (RelativeLayout.LayoutParams) centerLayout.getChildAt(0).getLayoutParams();
                int headerHeight = headerLayout.getHeight() + centerLayout.getHeight();
                int topMargin = datePickerLayoutParams.topMargin;
                popupOffset = headerHeight + topMargin + DensityUtils.dip2px(mContext,11);
                popupWindow.showAtLocation(dateTitleView, Gravity.NO_GRAVITY, 0, popupOffset + titleHeight + ScreenUtils.getStatusBarHeight(mContext));
            }else{
                popupWindow.showAsDropDown(dateTitleView, 0, DensityUtils.dip2px(this, 10));
            }
            popupWindow.showAsDropDown(dateTitleView, 0, DensityUtils.dip2px(this, 10));
            // The calendar listeners are attached on every opening, pointing at the same two
            // listener fields.
            calendarPop.setOnCalendarChangeListener(monthChangeListener);
            calendarPop.setItemClickListener(dayClickListener);
        } else {
            setDateTitle(selectedDate);
            nextMonthView.setVisibility(View.GONE);
            previousMonthView.setVisibility(View.GONE);
            popupWindow.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null when the popup was never opened; dismissing here keeps a showing popup from
        // outliving the activity's window.
        if(popupWindow != null){
            popupWindow.dismiss();
        }
    }

    /**
     * Returns without loading when checkLogin fails. Otherwise it shows a loading frame that both
     * callbacks dismiss, and requests the teacher rate for chooseDate as user type 2.
     */
    public void loadAttendanceRate(final String chooseDate) {
        if (!UserSessionManager.getInstance().checkLogin(TeacherAttendanceInMasterActivity.this)) {
            return;
        }
        showLoadingFrame(LOADING_FRAME_POST);

        AttendanceMonthRequest request = new AttendanceMonthRequest();
        request.schoolId = App.getUserInfo().school_id;
        request.userType = 2;
        request.personId = App.getUserInfo().user_id;
        request.date = chooseDate;
        HttpRequester.getInstance().sendJson(this, ApiUrls.TEACHER_ATTENDANCE_RATE, request, TeacherAttendanceRateResult.class, new ResponseCallback<TeacherAttendanceRateResult>() {
            @Override
            public void onSuccess(final TeacherAttendanceRateResult result) {
                dismissLoadingFrame();
                // A null or empty list hides the grid, the re-sign button and the grid header. The
                // adapter keeps its old data but stays hidden.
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
                lateNumView.setText(result.data.lateNum + "");
                // The late panel only reacts to taps when the count is positive; the listener is
                // attached then, and zero turns clicking off.
                if (result.data.lateNum > 0) {
                    findViewById(R.id.late_num_panel).setClickable(true);
                    findViewById(R.id.late_num_panel).setOnClickListener(TeacherAttendanceInMasterActivity.this);
                } else {
                    findViewById(R.id.late_num_panel).setClickable(false);
                }

                leaveEarlyNumView.setText(result.data.leftNum + "");
                if (result.data.leftNum > 0) {
                    findViewById(R.id.leave_early_num_panel).setClickable(true);
                    findViewById(R.id.leave_early_num_panel).setOnClickListener(TeacherAttendanceInMasterActivity.this);
                } else {
                    findViewById(R.id.leave_early_num_panel).setClickable(false);
                }

                chartHelper.setAttendanceNum(result.data.attendanceNum);
                chartHelper.setNoAttendanceNum(result.data.noAttendanceNum);
                // Zero attended and zero absent is shown as a rest day in place of a percentage;
                // the pie chart is still drawn from the two counts.
                if(result.data.attendanceNum == 0 && result.data.noAttendanceNum == 0){
                    attendanceRatioView.setText("本日为休息日");
                }else{
                    attendanceRatioView.setText(buildRateText(result.data.attendanceRate + ""));
                }
                chartHelper.showPieChart(pieChart);
            }

            @Override
            public void onFailed(int errorType, Object error) {
                dismissLoadingFrame();
            }
        });
    }

    /**
     * Uses the selectedDate field, so callers must update it before calling. It reads leaveNum
     * from the children rate endpoint's reply.
     */
    public void loadLeaveCount() {
        AttendanceMonthRequest request = new AttendanceMonthRequest();
        request.personId = App.getUserInfo().user_id;
        request.userType = 2;
        request.schoolId = App.getUserInfo().school_id;
        request.date = selectedDate;

        HttpRequester.getInstance().sendJson(this, ApiUrls.CHILDREN_ATTENDANCE_RATE, request, ChildrenAttendanceRateResult.class, new ResponseCallback<ChildrenAttendanceRateResult>() {
            @Override
            public void onSuccess(ChildrenAttendanceRateResult result) {
                // Hidden first, so the label shows only when getCacheSize is 2 or 3 and leaveNum
                // is positive, for example "3" leaves. A failed request leaves it as it was.
                leaveNumView.setVisibility(View.GONE);
                if (App.getCacheSize() == 2 || App.getCacheSize() == 3) {
                    if (result.data.leaveNum > 0) {
                        leaveNumView.setVisibility(View.VISIBLE);
                        leaveNumView.setText("今日请假" + result.data.leaveNum + "人");
                    }
                }
            }

            @Override
            public void onFailed(int errorType, Object error) {
            }
        });
    }

    private void replenishSign() {
        // With nothing picked, a toast asks for a selection and no request is sent.
        if (selectedPersons.size() == 0) {
            Toast.makeText(this, "请选择补签人员", Toast.LENGTH_LONG).show();
        } else {
            showLoadingFrame(LOADING_FRAME_POST);
            ReplenishSignRequest request = new ReplenishSignRequest();
            request.presidentId = App.getUserInfo().user_id;
            if (request.persons != null) {
                request.persons.clear();
            }
            request.personId = App.getUserInfo().user_id;
            request.userType = 2;
            // The request holds the selectedPersons set itself, not a copy; the set is only
            // cleared after the server answers.
            request.persons = selectedPersons;
            request.schoolId = App.getUserInfo().school_id;
            request.schoolIdName = App.getUserInfo().school_name;
            request.date = selectedDate;
            HttpRequester.getInstance().sendJson(this, ApiUrls.REPLENISH_SIGN, request, ReplenishResult.class, new ResponseCallback<ReplenishResult>() {
                @Override
                public void onSuccess(ReplenishResult result) {
                    dismissLoadingFrame();
                    // On success the picks are dropped and the rate reloaded, so the grid shows
                    // the server's new list. On a false ret the server message is shown and the
                    // picks stay for another try.
                    if (result.ret) {
                        Toast.makeText(TeacherAttendanceInMasterActivity.this, "补签成功", Toast.LENGTH_SHORT).show();
                        selectedPersons.clear();
                        loadAttendanceRate(selectedDate);
                    } else {
                        Toast.makeText(TeacherAttendanceInMasterActivity.this, result.msg, Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailed(int errorCode, Object error) {
                    dismissLoadingFrame();
                    Toast.makeText(TeacherAttendanceInMasterActivity.this, "补签失败", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first; the branches below then match the view id.
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.btn_right_btn) {
            BundleParamsBean bundleParamsBean = new BundleParamsBean();
            bundleParamsBean.addParam("bind_type", 1006);
            bundleParamsBean.addParam("title", getString(R.string.self_bind));
            ActivityLauncher.startActivityWithParams(mContext, RelationListFrg.class, bundleParamsBean);
        } else if (id == R.id.img_left) {
            finish();
        } else if (id == R.id.btn_attendance_right) {
            // The rate request is sent before the leave review screen opens and the click is
            // tracked.
            sendAttendanceRequest();
            AskLeaveReviewAct.start(mContext, 1, 4);
            SCHelperUtil.getInstance().track_click(mContext, SCHelperUtil.SensorsEventType.element_click.toString(), "请假审批", "老师考勤");
        } else if (id == R.id.choose_date_title) {
            togglePopup();
        } else if (id == R.id.replenish_sign) {
            replenishSign();
        } else if (id == R.id.next_month) {
            // Fast repeated taps are ignored by the debouncer; next calls collapse and previous
            // calls expand on the calendar popup.
            if (!ClickDebouncer.isFastClick()) {
                calendarPop.collapse();
            }
        } else if (id == R.id.previous_month) {
            if (!ClickDebouncer.isFastClick()) {
                calendarPop.expand();
            }
        } else if (id == R.id.late_num_panel) {
            // The late and early-leave lists open for selectedDate, which their panels only allow
            // when the matching count is positive.
            LateTeacherListActivity.start(this, selectedDate);
        } else if (id == R.id.leave_early_num_panel) {
            LeaveTeacherListActivity.start(this, selectedDate);
        } else if (id == R.id.attendance_ratio) {
            SCHelperUtil.getInstance().track_click(mContext, SCHelperUtil.SensorsEventType.element_click.toString(), "查看详情", "老师考勤");
            TeacherPunchedInMasterActivity.start(this, selectedDate);
        } else if (id == R.id.tv_attendance_detail) {
            SCHelperUtil.getInstance().track_click(mContext, SCHelperUtil.SensorsEventType.element_click.toString(), "查看详情", "老师考勤");
            TeacherPunchedInMasterActivity.start(this, selectedDate);
        } else if (id == R.id.leave_num) {
            SCHelperUtil.getInstance().track_click(mContext, SCHelperUtil.SensorsEventType.element_click.toString(), "今日请假", "老师考勤");
            // The leave label opens the leave review screen for selectedDate.
            AskLeaveReviewAct.startWithDay(mContext, 2, 2, selectedDate);
        }
    }

    @Override
    public boolean titleBarVisible() {
        return false;
    }
}
