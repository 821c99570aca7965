/*
 * Shows one person's attendance: a month summary, the selected day's punch-card entries followed
 * by that day's temperature readings, and a calendar popup for picking another day. Startup first
 * asks whether the person has a bound card, and only a positive reply loads the statistics and day
 * entries; otherwise a bind prompt appears. Entries and temperatures arrive in two chained
 * requests and merge into one RecyclerView list, where null placeholders stand for titles and the
 * footer. headerCount and temperatureCount map positions to row types, while selectedDay and
 * monthStr are read by the listeners, the title and every request.
 */
package net.torritra.wisdomtree.core.attendance.delegate;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import net.torritra.utils.DateUtils;
import net.torritra.utils.media.album.PictureBean;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.act.AskLeaveRecordAct;
import net.torritra.wisdomtree.core.act.AskLeaveTeApplyAct;
import net.torritra.wisdomtree.core.act.PhotoBrowserAct;
import net.torritra.wisdomtree.core.attendance.AttendanceDetailActivity;
import net.torritra.wisdomtree.core.attendance.CustomCalendarView;
import net.torritra.wisdomtree.core.attendance.bean.AttendanceDayResult;
import net.torritra.wisdomtree.core.attendance.bean.AttendanceMonthRequest;
import net.torritra.wisdomtree.core.attendance.bean.AttendanceMonthResult;
import net.torritra.wisdomtree.core.attendance.bean.MonthAttendanceRateResult;
import net.torritra.wisdomtree.core.attendance.popwindow.CalendarPop;
import net.torritra.wisdomtree.core.base.BaseFragAct;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.frg.RelationListFrg;
import net.torritra.wisdomtree.core.net.manager.AttendanceNetManager;
import net.torritra.wisdomtree.core.sensorsanalytics.SCHelperUtil;
import net.torritra.wisdomtree.core.utils.ActivityLauncher;
import net.torritra.wisdomtree.core.utils.ScreenUtils;
import net.torritra.wisdomtree.core.utils.UserSessionManager;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.utils.image.ImageLoaderHelper;
import net.torritra.utils.image.ImageOptions;
import net.torritra.widget.DensityUtils;

/**
 * 老师考勤主页
 */
public abstract class AttendanceActivity extends BaseFragAct {

    /**
     * Exactly one of masterLayout and masterEmptyLayout is made visible, chosen by the
     * card-binding reply in loadAttendanceRate.
     */
    private View masterLayout;
    private View masterEmptyLayout;
    private LinearLayout headerLayout;
    private RecyclerView punchCardList;
    private View emptyView;
    private RelativeLayout centerLayout;
    private ImageView previousMonthImage;
    private ImageView nextMonthImage;
    private ImageView emptyPicImage;
    private TextView emptyTipText;
    private TextView attendanceDaysText;
    WindowManager windowManager;
    private TextView chooseDateTitle;
    /**
     * Read from the from_client extra, which is 0 when absent. It is sent as userType in every
     * request built around personId and passed on to the detail screen.
     */
    public int fromClient;
    /**
     * Whose attendance is shown; it falls back to the logged-in user when the person_id extra is
     * missing. loadRedPoint and requestMonthRecord ignore it and use the logged-in user instead.
     */
    private int personId;
    private String personName;
    /**
     * The month, rate, stats and day loaders dereference this without a null check, so it must be
     * assigned before onCreate reaches loadAttendanceRate.
     */
    public AttendanceFetcher attendanceApi;
    private RelativeLayout popupLayout;
    /**
     * Created lazily by toggleCalendar. The month arrows that call into it only become visible
     * after that, and loadCalendarDates writes fetched day marks into it.
     */
    CalendarPop calendarPop;
    private PopupWindow popupWindow;
    /**
     * Vertical offset below the status and title bars. It is computed only on Android 7.0, where
     * the popup is placed by absolute position.
     */
    private int popupOffset;
    /**
     * Shared by all view holders and rebuilt on each row click before being handed to the photo
     * browser.
     */
    private ArrayList<PictureBean> pictureList = new ArrayList<PictureBean>();
    public int headerCount = 0;// 考勤打卡条目数（含标题和底部占位）
    public int temperatureCount = 0;// 体温条目数（含标题）
    private boolean isCurrentMonth = true;// 默认当月
    /**
     * True once currentCalendar is three or more months after lastCalendar; while true, the
     * previous-month arrow stays hidden.
     */
    private boolean monthLimitReached;
    Handler handler = new Handler();

    @Override
    public int contentView() {
        return R.layout.activity_attendance_teacher;
    }

    @Override
    public boolean titleBarVisible() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Missing extras fall back as follows: client 0, the logged-in user's id, and "我" for the
        // name used in the title.
        fromClient = intent.getIntExtra("from_client", 0);
        personId = intent.getIntExtra("person_id", App.getUserInfo().user_id);
        personName = intent.getStringExtra("person_name");
        // Shown as the title and sent verbatim as the request date, so it should match the
        // yyyy-MM-dd form used for the default below.
        selectedDay = intent.getStringExtra("choose_day");
        if (TextUtils.isEmpty(personName)) {
            personName = "我";
        }
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

        // initViews must run before setTitleDate and the loaders, because they write into the
        // views it looks up.
        initTitleBar(personName + "的考勤", true);
        initViews();
        bindListeners();

        if (TextUtils.isEmpty(selectedDay)) {
            selectedDay = DateUtils.formatDate(Calendar.getInstance().getTimeInMillis(), "yyyy-MM-dd");
        }
        // monthStr is always the current month here, even when choose_day names another month, so
        // the calendar first opens on the current month.
        monthStr = DateUtils.formatDate(Calendar.getInstance().getTimeInMillis(), "yyyy-MM");
        setTitleDate(selectedDay);
        // The rest of the page waits on this binding check.
        loadAttendanceRate(); // 加载考勤有无绑定数据
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first, so coming back from another screen re-checks
        // the red point.
        loadRedPoint();
    }

    /**
     * Builds its request from the logged-in user rather than personId, with businessType 1. The
     * red point shows only when the callback reports that a record exists, and an error leaves its
     * visibility unchanged.
     */
    private void loadRedPoint() {
        AttendanceMonthRequest request = new AttendanceMonthRequest();
        request.personId = App.getUserInfo().user_id;
        request.userType = App.getCacheSize();
        request.schoolId = App.getUserInfo().school_id;
        request.classId = App.getUserInfo().class_id;
        request.businessType = 1;
        AttendanceNetManager.getInstance().getAttendanceRate(mContext, request,new AttendanceNetManager.AttendanceRateCallback() {
                    @Override
                    public void onExistResult(boolean isExist) {
                        if (isExist){
                            redPointImage.setVisibility(View.VISIBLE);
                        }else {
                            redPointImage.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onError(int errorCode, Object error) {

                    }
                });
    }
    /**
     * Sends the same request as loadRedPoint, but through fetchAttendanceRateIgnoreExist and with
     * no callback here; it fires just before the leave-record screen opens.
     */
    private void requestMonthRecord(){
        AttendanceMonthRequest request = new AttendanceMonthRequest();
        request.personId = App.getUserInfo().user_id;
        request.userType = App.getCacheSize();
        request.schoolId = App.getUserInfo().school_id;
        request.classId = App.getUserInfo().class_id;
        request.businessType = 1;
        AttendanceNetManager.getInstance().fetchAttendanceRateIgnoreExist(mContext,request);

    }

    /**
     * 标题上显示日期
     */
    private void setTitleDate(String result) {
        // The title shows a day (yyyy-MM-dd) while the popup is closed and a month (yyyy-MM) while
        // it is open.
        chooseDateTitle.setText(result);
    }

    String monthStr;// 月份选择，格式yyyy-MM
    /**
     * The day shown while the popup is closed, in yyyy-MM-dd form; it is the date for the day,
     * statistics and detail requests.
     */
    String selectedDay;
    private ImageView redPointImage;

    private TextView laterNumText;
    private TextView leaveNumText;
    private TextView absenceNumText;
    private TextView cardRecordText;
    private TextView leaveRecordText;

    /**
     * 初始化控件
     */
    private void initViews() {
        masterEmptyLayout = findViewById(R.id.master_empty_layout);
        masterLayout = findViewById(R.id.master_layout);
        headerLayout = (LinearLayout) findViewById(R.id.header_layout);
        centerLayout = (RelativeLayout) findViewById(R.id.center_layout);

        previousMonthImage = (ImageView) findViewById(R.id.previous_month);
        nextMonthImage = (ImageView) findViewById(R.id.next_month);

        emptyView = findViewById(R.id.empty_view);

        emptyPicImage = (ImageView) findViewById(R.id.empty_pic_tip);
        emptyTipText = (TextView) findViewById(R.id.empty_tip);

        attendanceDaysText = (TextView) findViewById(R.id.attendance_days);

        // The adapter must exist before setAdapter below, and the loaders later fill it through
        // setPunchCards and appendTemperatures.
        punchCardAdapter = new PunchCardAdapter();

        chooseDateTitle = (TextView) findViewById(R.id.choose_date_title);
        punchCardList = (RecyclerView) findViewById(R.id.punch_card_list);
        punchCardList.setHasFixedSize(true);
        punchCardList.setLayoutManager(new LinearLayoutManager(this));
        punchCardList.setAdapter(punchCardAdapter);

        laterNumText = (TextView) findViewById(R.id.tv_later_num);
        absenceNumText = (TextView) findViewById(R.id.tv_absence_num);
        leaveNumText = (TextView) findViewById(R.id.tv_leave_num);

        cardRecordText = (TextView) findViewById(R.id.tv_card_record);
        leaveRecordText = (TextView) findViewById(R.id.tv_leave_record);
        redPointImage = (ImageView) findViewById(R.id.img_red_point);

        // The record links are wired here and the title and month arrows in bindListeners. The
        // bind button is wired only after a no-card reply arrives.
        leaveRecordText.setOnClickListener(this);
        cardRecordText.setOnClickListener(this);
    }

    private void bindListeners() {
        chooseDateTitle.setOnClickListener(this);
        nextMonthImage.setOnClickListener(this);
        previousMonthImage.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.btn_right_btn) { // 请假
            // Analytics events are sent only when App.getCacheSize() returns 2; the action itself
            // runs either way.
            if (App.getCacheSize() == 2) {
                SCHelperUtil.getInstance().track_click(mContext, SCHelperUtil.SensorsEventType.element_click.toString(), "请假",
                        "老师考勤");
            }
            AskLeaveTeApplyAct.start(mContext);

        } else if (v.getId() == R.id.btn_left) { // 返回
            handleBack();

        } else if (v.getId() == R.id.choose_date_title) { // 日历
            toggleCalendar();

        } else if (v.getId() == R.id.next_month) { // 下月
            // The next-month arrow calls collapse() and the previous-month arrow expand(). Both
            // arrows are visible only while the popup is open, which guarantees calendarPop
            // exists; each shows the loading frame first.
            showLoadingFrame(LOADING_FRAME_POST);
            calendarPop.collapse();

        } else if (v.getId() == R.id.previous_month) { // 上月
            showLoadingFrame(LOADING_FRAME_POST);
            calendarPop.expand();

        } else if (v.getId() == R.id.bind_punch_card) { // 绑定打卡
            BundleParamsBean paramsBean = new BundleParamsBean();
            paramsBean.addParam("title", getString(R.string.self_bind));
            // The bind type depends on App.getCacheSize(): 2 sends 1002, 3 sends 1006, and any
            // other value opens nothing. Request code 257 is matched in onActivityResult to
            // recheck the binding.
            if (App.getCacheSize() == 2) {
                paramsBean.addParam("bind_type", 1002);
                ActivityLauncher.startActivityForResultWithParams(this, RelationListFrg.class, paramsBean,
                        257);

            } else if (App.getCacheSize() == 3) {
                paramsBean.addParam("bind_type", 1006);
                ActivityLauncher.startActivityForResultWithParams(this, RelationListFrg.class, paramsBean,
                        257);
            }
        } else if (R.id.tv_leave_record == v.getId()) { // 请假记录
            if (App.getCacheSize() == 2) {
                SCHelperUtil.getInstance().track_click(mContext, SCHelperUtil.SensorsEventType.element_click.toString(), "请假记录",
                        "老师考勤");
            }
            // requestMonthRecord is sent before the leave-record screen starts, and its result is
            // not read here.
            requestMonthRecord();
            AskLeaveRecordAct.start(mContext);
        } else if (R.id.tv_card_record == v.getId()) { // 打卡记录
            if (App.getCacheSize() == 2) {
                SCHelperUtil.getInstance().track_click(mContext, SCHelperUtil.SensorsEventType.element_click.toString(), "打卡记录",
                        "老师考勤");
            }
            // The detail screen gets the selected day, not the month currently shown in the
            // calendar.
            AttendanceDetailActivity.start(this, selectedDay, fromClient, personId);
        }
    }

    /**
     * Back first closes an open calendar popup by restoring the day title, hiding both arrows and
     * swapping the icon back. Only when no popup is showing does it finish the activity.
     */
    public void handleBack() {
        if (popupWindow != null && popupWindow.isShowing()) {
            setTitleDate(selectedDay);
            nextMonthImage.setVisibility(View.GONE);
            previousMonthImage.setVisibility(View.GONE);
            chooseDateTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_droplist, 0);
            popupWindow.dismiss();
        } else {
            finish();
        }
    }


    @Override
    public void onBackPressed() {
        handleBack();
    }

    public void toggleCalendar() {
        // The popup is built once and reused. CustomCalendarView.chooseDay is set from selectedDay
        // only on this first build, before CalendarPop is constructed.
        if (calendarPop == null) {
            CustomCalendarView.chooseDay = selectedDay;
            calendarPop = new CalendarPop(this);
            calendarPop.setOnCalendarChangeListener(calendarChangeListener);
            calendarPop.setItemClickListener(dayClickListener);
            popupLayout = new RelativeLayout(this);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            popupLayout.addView(calendarPop, layoutParams);
            popupLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.transparent));
            popupWindow = new PopupWindow(popupLayout, LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT, true);
            // The focusable flag given to the constructor is switched off here, so key events such
            // as back keep reaching the activity's onBackPressed. Touches outside do not dismiss
            // the popup.
            popupWindow.setFocusable(false);
            popupWindow.setOutsideTouchable(false);
        }
        if (!popupWindow.isShowing()) {
            // On opening, the next arrow is hidden while the calendar is on the current month, and
            // the previous arrow is hidden once the month limit is reached.
            nextMonthImage.setVisibility(isCurrentMonth ? View.GONE : View.VISIBLE);
            previousMonthImage.setVisibility(monthLimitReached ? View.GONE : View.VISIBLE);
            chooseDateTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_riselist, 0);

            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N) {
                // Android 7.0 上 showAsDropDown 位置不准，按控件高度计算绝对位置
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) centerLayout.getChildAt(0)
                        .getLayoutParams();
                // Example: header 100px, center 40px, a child topMargin of 8px and 11dp at density
                // 2 (22px) give offsetTop 170. The popup is then placed that far below the status
                // bar height plus titleHeight.
                int offsetTop = headerLayout.getHeight() + centerLayout.getHeight()
                        + layoutParams.topMargin + DensityUtils.dp2px(mContext, 11);
                popupOffset = offsetTop;
                popupWindow.showAtLocation(chooseDateTitle, Gravity.NO_GRAVITY, 0, ScreenUtils.getStatusBarHeight(mContext) +
                        titleHeight + popupOffset);
            } else {
                popupWindow.showAsDropDown(chooseDateTitle, 0, DensityUtils.dp2px(this, 10));
            }
            // While the popup is open the title shows the month, and day marks are fetched for its
            // first day (monthStr yyyy-MM plus "-01").
            setTitleDate(monthStr);
            loadCalendarDates(monthStr + "-01");

        } else {
            // Closing does the same restore steps as the popup branch of handleBack.
            setTitleDate(selectedDay);
            nextMonthImage.setVisibility(View.GONE);
            previousMonthImage.setVisibility(View.GONE);
            chooseDateTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_droplist, 0);

            popupWindow.dismiss();
        }
    }

    /**
     * 日历月份切换回调
     */
    CustomCalendarView.CalendarChangeListener calendarChangeListener = new CustomCalendarView.CalendarChangeListener() {

        @Override
        public void onCalendarChange(Calendar lastCalendar, Calendar currentCalendar) {
            // isCurrentMonth is true only when both calendars share year and month.
            if (currentCalendar.get(Calendar.YEAR) == lastCalendar.get(Calendar.YEAR)) {
                isCurrentMonth = currentCalendar.get(Calendar.MONTH) == lastCalendar.get(Calendar.MONTH);
            } else {
                isCurrentMonth = false;
            }
            // Months are counted as year*12+month, so the difference works across years. Month
            // index 0 of year Y+1 against index 10 of year Y gives 12-10 = 2, still under the
            // limit, while months 4 and 1 of one year give 3, which hides the previous arrow.
            int monthInterval = currentCalendar.get(Calendar.YEAR) * 12 + currentCalendar.get(Calendar.MONTH)
                    - (lastCalendar.get(Calendar.YEAR) * 12 + lastCalendar.get(Calendar.MONTH));
            monthLimitReached = monthInterval < 3 ? false : true;

            previousMonthImage.setVisibility(monthLimitReached ? View.GONE : View.VISIBLE);
            nextMonthImage.setVisibility(isCurrentMonth ? View.GONE : View.VISIBLE); // 当月禁止点击下月按钮
            // Both the month title and the fetched month come from lastCalendar, not
            // currentCalendar.
            monthStr = DateUtils.formatDate(lastCalendar.getTimeInMillis(), "yyyy-MM");
            loadCalendarDates(monthStr + "-01");
            setTitleDate(monthStr);
        }
    };

    CustomCalendarView.CalendarDayClickListener dayClickListener = new CustomCalendarView.CalendarDayClickListener() {

        @Override
        public void onItemClick(Calendar selectedCalendar) {
            // Picking a day updates selectedDay, reloads that day's entries with the loading frame
            // and the statistics for that date, then closes the popup the same way handleBack
            // does.
            selectedDay = DateUtils.formatDate(selectedCalendar.getTimeInMillis(), "yyyy-MM-dd");
            setTitleDate(selectedDay);

            loadDayPunchCards(selectedDay, true); // 加载选中天生物打卡记录
            loadAttendanceStats(); // 加载选中月份的考勤统计

            nextMonthImage.setVisibility(View.GONE);
            previousMonthImage.setVisibility(View.GONE);
            chooseDateTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_droplist, 0);
            popupWindow.dismiss();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (popupWindow != null) {
            // Dismissing here keeps the popup window from outliving the activity whose view
            // anchors it.
            popupWindow.dismiss();
        }
    }

    /**
     * 加载指定月份打卡记录日期列表
     */
    public void loadCalendarDates(String date) {
        // Both outcomes clear the loading frame. A success with a missing or empty calendar list
        // leaves the marks already in calendarPop.
        AttendanceMonthRequest request = new AttendanceMonthRequest();
        request.schoolId = App.getUserInfo().school_id;
        request.personId = personId;
        request.date = date;
        request.userType = fromClient;
        attendanceApi.fetchMonth(new ResponseCallback<AttendanceMonthResult>() {
            @Override
            public void onSuccess(AttendanceMonthResult result) throws Exception {
                dismissLoadingFrame();
                if (result.data != null && result.data.calendars != null && result.data.calendars.size() > 0) {
                    calendarPop.setCalendarDate(result.data.calendars);
                }
            }

            @Override
            public void onFailure(int errorType, Object error) {
                dismissLoadingFrame();
            }
        }, this, request);
    }

    /**
     * 加载考勤卡绑定情况
     */
    public void loadAttendanceRate() {
        // The loading frame shown here is cleared on either outcome before any branching.
        showLoadingFrame(LOADING_FRAME_POST);
        AttendanceMonthRequest request = new AttendanceMonthRequest();
        request.personId = personId;
        request.schoolId = App.getUserInfo().school_id;
        request.userType = fromClient;
        attendanceApi.fetchRateStats(new ResponseCallback<MonthAttendanceRateResult>() {
            @Override
            public void onSuccess(MonthAttendanceRateResult result) throws Exception {
                dismissLoadingFrame();
                if (result != null) {
                    // With a card, the main layout shows and the statistics and day entries load.
                    // Without one, the empty layout shows and the bind button is wired, and
                    // returning from the bind screen calls this method again through
                    // onActivityResult.
                    if (result.data.hasCard) {
                        masterLayout.setVisibility(View.VISIBLE);
                        masterEmptyLayout.setVisibility(View.GONE);
                        loadAttendanceStats(); // 加载本月考勤统计
                        loadDayPunchCards(selectedDay, true); // 加载当日生物打卡记录
                    } else {
                        masterLayout.setVisibility(View.GONE);
                        masterEmptyLayout.setVisibility(View.VISIBLE);
                        findViewById(R.id.bind_punch_card).setOnClickListener(AttendanceActivity.this);
                    }
                }
            }

            @Override
            public void onFailure(int errorType, Object error) {
                dismissLoadingFrame();
            }
        }, this, request);
    }

    /**
     * 加载当前月份考勤统计
     */
    public void loadAttendanceStats() {
        // The date is selectedDay, so the statistics follow the month of the selected day.
        // Failures are ignored and leave the previous numbers on screen.
        AttendanceMonthRequest request = new AttendanceMonthRequest();
        request.personId = personId;
        request.schoolId = App.getUserInfo().school_id;
        request.classId = App.getUserInfo().class_id;
        request.userType = fromClient;
        request.date = selectedDay;
        attendanceApi.fetchRate(new ResponseCallback<MonthAttendanceRateResult>() {
            @Override
            public void onSuccess(MonthAttendanceRateResult result) throws Exception {
                if (result != null) {
                    // The digits of the day count get 30dp green text and the following "天" gets
                    // 16dp grey text. For 12 days numLength is 2, so the spans cover 0-2 and 2-3
                    // of "12天".
                    int numLength = ("" + result.data.getAttendanceDays()).length();
                    SpannableString daysStr = new SpannableString(result.data.getAttendanceDays() + "天");
                    daysStr.setSpan(new AbsoluteSizeSpan(30, true), 0, numLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    daysStr.setSpan(new AbsoluteSizeSpan(16, true), numLength, numLength + 1,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    daysStr.setSpan(new ForegroundColorSpan(
                                    getResources().getColor(R.color.color_28d19d)), 0, numLength,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    daysStr.setSpan(new ForegroundColorSpan(
                                    getResources().getColor(R.color.color_666666)), numLength,
                            numLength + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    attendanceDaysText.setText(daysStr);

                    laterNumText.setText(" " + result.data.getAbnormalNum() + "次");
                    absenceNumText.setText(" " + result.data.getNoAttendanceDays() + "天");
                    // stripTrailingZeros drops a trailing .0, so 2.0 shows as 2 while 1.5 stays
                    // 1.5. toPlainString keeps a value such as 20 from printing as 2E+1.
                    BigDecimal leaveDays = new BigDecimal(result.data.getLeaveDays()).stripTrailingZeros();
                    leaveNumText.setText(leaveDays.toPlainString() + "天");// 请假天数

                }
            }

            @Override
            public void onFailure(int errorType, Object error) {

            }
        }, this, request);
    }

    private PunchCardAdapter punchCardAdapter;

    /**
     * 加载选中日期或这今天的生物打卡信息
     */
    public void loadDayPunchCards(final String date, boolean showFira) {
        // Returns without a request when UserSessionManager reports no login. showFira only
        // controls whether the loading frame appears.
        if (!UserSessionManager.getInstance().checkLogin(mContext)) {
            return;
        }
        if (showFira) {
            showLoadingFrame(LOADING_FRAME_POST);
        }
        AttendanceMonthRequest request = new AttendanceMonthRequest();
        request.loginUserId = App.getUserInfo().user_id;
        request.personId = personId;
        request.schoolId = App.getUserInfo().school_id;
        request.userType = fromClient;
        request.date = date;
        attendanceApi.fetchDay(new ResponseCallback<AttendanceDayResult>() {
            @Override
            public void onSuccess(AttendanceDayResult result) throws Exception {
                dismissLoadingFrame();
                if (result.data != null) {

                    // The empty view shows first and is replaced only when status is none of 2, 3
                    // or 4 and the list has entries. Any other status with an empty list keeps the
                    // empty view with whatever tip and image it last had.
                    punchCardList.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);

                    if (2 == result.data.status) {
                        emptyTipText.setText("当天没有签到记录");
                        emptyPicImage.setBackgroundResource(R.drawable.icon_empty_sign);

                    } else if (3 == result.data.status) {
                        emptyTipText.setText("本天为休息日");
                        emptyPicImage.setBackgroundResource(R.drawable.icon_empty_weekend);

                    } else if (4 == result.data.status) {
                        emptyTipText.setText("园所已经为你补签了考勤状态");
                        emptyPicImage.setBackgroundResource(R.drawable.icon_replenish);

                    } else {
                        if (result.data.data != null && result.data.data.size() > 0) {
                            emptyView.setVisibility(View.GONE);
                            punchCardList.setVisibility(View.VISIBLE);
                            int punchCount = result.data.data.size();
                            if (punchCount > 0) {
                                // 结果首尾自己加条目, 首个为标题占位, 末个为底部占位
                                List<AttendanceDayResult.DayPunchInfo> addphDayPunchInfos = addPlaceholders(
                                        result.data.data, true);
                                // headerCount counts the punches plus the title and footer
                                // placeholders: 3 punches give headerCount 5 and the list [null,
                                // p1, p2, p3, null]. Temperatures are requested only after this
                                // step, so they land behind the footer.
                                headerCount = punchCount + 2;
                                punchCardAdapter.setPunchCards(addphDayPunchInfos);
                                loadTemperatures(date, true);
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(int errorType, Object error) {
                dismissLoadingFrame();
            }
        }, this, request);
    }

    /**
     * 加载体温信息
     */
    public void loadTemperatures(String date, boolean showFirat) {
        // Uses the same login guard as loadDayPunchCards. This request goes through HttpRequester
        // directly, with the temperature URL and the same AttendanceDayResult type, rather than
        // through attendanceApi.
        if (!UserSessionManager.getInstance().checkLogin(mContext)) {
            return;
        }
        if (showFirat) {
            showLoadingFrame(LOADING_FRAME_POST);
        }
        AttendanceMonthRequest request = new AttendanceMonthRequest();
        request.personId = personId;
        request.schoolId = App.getUserInfo().school_id;
        request.userType = fromClient;
        request.date = date;

        HttpRequester.getInstance().sendData(mContext, ApiUrls.ATTENDANCE_DAY_TEMPERATURE, request, AttendanceDayResult.class,
                new ResponseCallback<AttendanceDayResult>() {
                    @Override
                    public void onSuccess(AttendanceDayResult result) throws Exception {
                        dismissLoadingFrame();
                        // With no readings it returns early, so temperatureCount keeps its
                        // previous value and the list ends at the footer.
                        if (result.data == null || result.data.temperatures == null
                                || result.data.temperatures.size() <= 0) {
                            return;
                        }
                        int length = result.data.temperatures.size();
                        if (length > 0) {
                            // 头部加标题占位
                            List<AttendanceDayResult.DayPunchInfo> addphDayPunchInfos = addPlaceholders(
                                    result.data.temperatures, false);
                            // temperatureCount is the readings plus one title placeholder. With 2
                            // punches and 3 readings the merged list is [null, p1, p2, null, null,
                            // t1, t2, t3], with headerCount 4 and temperatureCount 4.
                            temperatureCount = length + 1;
                            punchCardAdapter.appendTemperatures(addphDayPunchInfos);
                        }
                    }

                    @Override
                    public void onFailure(int errorType, Object error) {
                        dismissLoadingFrame();
                    }
                });
    }

    /**
     * 在结果头部加占位元素, hasTail为true时尾部也加占位元素
     */
    public List<AttendanceDayResult.DayPunchInfo> addPlaceholders(
            List<AttendanceDayResult.DayPunchInfo> punchCardList, boolean hasTail) {
        // Copies the input into a new list, leaving the caller's list untouched. A null first slot
        // marks the title and, with hasTail, a null last slot marks the footer; 3 entries become 5
        // with hasTail and 4 without.
        List<AttendanceDayResult.DayPunchInfo> result = new ArrayList<AttendanceDayResult
                .DayPunchInfo>();
        result.add(null);
        for (int i = 0; i < punchCardList.size(); i++) {
            result.add(punchCardList.get(i));
        }
        if (hasTail) {
            result.add(null);
        }
        return result;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the bind screen's request code is handled, and resultCode is not checked, so any
        // return from it rechecks the binding and reloads the page.
        if (requestCode == 257) {
            loadAttendanceRate();
        }
    }

    // 条目类型: 1 底部, 10 考勤标题, 20 体温标题, 21 体温
    class PunchCardAdapter extends RecyclerView.Adapter {
        /**
         * Holds real entries and null placeholders together; getItemViewType decides which
         * positions are placeholders.
         */
        public ArrayList<AttendanceDayResult.DayPunchInfo> punchCards = new ArrayList<>();
        private boolean showFooter = true; // true 显示  false 隐藏

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
            return inflateViewHolder(viewGroup, type);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            bindViewHolder((PunchCardViewHolder) viewHolder, position);
        }

        /**
         * Replaces the whole list, but a null or empty list is ignored, which leaves the previous
         * day's rows in place.
         */
        public void setPunchCards(List<AttendanceDayResult.DayPunchInfo> list) {
            if (list != null && list.size() > 0) {
                punchCards.clear();
                punchCards.addAll(list);
                notifyDataSetChanged();
            }

        }

        /**
         * Adds to the end without clearing, so it has to follow setPunchCards for the same day.
         */
        public void appendTemperatures(List<AttendanceDayResult.DayPunchInfo> list) {
            if (list != null && list.size() > 0) {
                punchCards.addAll(list);
                notifyDataSetChanged();
            }
        }

        public PunchCardViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
            // Type 1 gets the footer layout only while showFooter is true; otherwise it falls
            // through to the punch-entry layout. Both title types share one layout, and the holder
            // constructor sets their text.
            if (showFooter && 1 == viewType) {
                return new PunchCardViewHolder(LayoutInflater.from(AttendanceActivity.this)
                        .inflate(R.layout.attendance_show_footer_view, parent, false), viewType);
            } else if (10 == viewType) {
                return new PunchCardViewHolder(LayoutInflater.from(AttendanceActivity.this)
                    .inflate(R.layout.item_title_attendance, parent, false), viewType);
            } else if (20 == viewType) {
                return new PunchCardViewHolder(LayoutInflater.from(AttendanceActivity.this)
                        .inflate(R.layout.item_title_attendance, parent, false), viewType);
            } else if (21 == viewType) {
                return new PunchCardViewHolder(LayoutInflater.from(AttendanceActivity.this)
                        .inflate(R.layout.attendance_temperature_item_layout, parent, false), viewType);
            } else {
                return new PunchCardViewHolder(LayoutInflater.from(AttendanceActivity.this)
                        .inflate(R.layout.attendance_show_item_layout, parent, false), viewType);
            }
        }

        public void bindViewHolder(PunchCardViewHolder holder, int position) {
            int nType = getItemViewType(position);
            // Only type 21 and the default type bind data, and the position check guards the
            // default path against an index past the list.
            if (nType != 1 && nType != 10 && nType != 20) { // 标题和底部条目无需绑定数据
                if(nType == 21){
                    holder.bindTemperature(punchCards.get(position), position);
                }else {
                    if (position < punchCards.size()) {
                        holder.bindPunchCard(punchCards.get(position), position);
                    }
                }
            }
        }

        @Override
        public int getItemCount() {
            return punchCards.size();
        }

        @Override
        public int getItemViewType(int position) {
            // When either count is zero, only a punch list without temperatures gets title and
            // footer types, at its first and last positions. Every other case, including an empty
            // list, uses the default type 0.
            if (headerCount <= 0 || temperatureCount <= 0) {
                if (headerCount > 0 && temperatureCount == 0) { //考勤打卡有数据，体温无数据
                    if (position == 0) {
                        return 10;
                    } else if (showFooter && position == (punchCards.size() - 1)) {
                        return 1;
                    }
                }
                return super.getItemViewType(position);
            }
            // With both counts set, positions map as follows: 0 is the punch title, headerCount-1
            // the footer, headerCount the temperature title, 1 to headerCount-2 punches, and
            // anything after headerCount a reading. With headerCount 4, positions 1-2 are punches,
            // 3 the footer, 4 the title and 5-7 readings.
            if (position == 0) {
                return 10;
            } else if (position == headerCount - 1 && showFooter) {
                return 1;
            } else if (position == headerCount) {
                return 20;
            } else if (position > 0 && position < headerCount - 1) {
                return super.getItemViewType(position);
            } else if (position > headerCount) {
                return 21;
            }
            return super.getItemViewType(position);
        }


    }

    class PunchCardViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        AttendanceDayResult.DayPunchInfo item;

        private ImageView avatarImage;
        private ImageView arrowImage;
        private TextView sortText;
        private TextView punchStatusText;
        private TextView punchTimeText;
        private ImageView avatarImage1;

        private TextView temperatureCountText;
        private TextView temperatureText;
        private TextView temperatureTimeText;

        /**
         * Only the views for its type are looked up, so the bind call must match the type:
         * bindTemperature for 21 and bindPunchCard for the default type.
         */
        public PunchCardViewHolder(View itemView, int type) {
            super(itemView);

            if (1 == type) {
                // The footer link opens the detail screen for the selected day, the same as the
                // record text in the header.
                itemView.findViewById(R.id.punch_card_record).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AttendanceDetailActivity.start(AttendanceActivity.this, selectedDay, fromClient, personId);
                    }
                });
            }else if(20 == type){
                ((TextView)itemView.findViewById(R.id.tv_attendance_title)).setText("当日体温");
            }else if(10 == type){
                ((TextView)itemView.findViewById(R.id.tv_attendance_title)).setText("当日考勤");
            }else if(21 == type){
                temperatureCountText = (TextView) itemView.findViewById(R.id.tv_temp_times);//打卡当日第几次测温
                temperatureTimeText = (TextView) itemView.findViewById(R.id.tv_temp_time);//测温时间
                temperatureText = (TextView) itemView.findViewById(R.id.tv_temp);//体温
            } else {
                sortText = (TextView) itemView.findViewById(R.id.time_sort);
                punchTimeText = (TextView) itemView.findViewById(R.id.punch_card_time);
                avatarImage = (ImageView) itemView.findViewById(R.id.avatar);
                avatarImage1 = (ImageView) itemView.findViewById(R.id.avatar1);
                arrowImage = (ImageView) itemView.findViewById(R.id.arrow);
                punchStatusText = (TextView) itemView.findViewById(R.id.punch_card_status);
                itemView.setOnClickListener(this);
            }
        }

        public void bindTemperature(AttendanceDayResult.DayPunchInfo item, int position) {
            if (item != null) {
                this.item = item;
                // Readings are numbered from the temperature title: position headerCount+1 is the
                // 1st reading, so with headerCount 4, position 7 shows the 3rd.
                temperatureCountText.setText("第" + (position - headerCount) + "次测温");
                temperatureTimeText.setText(item.createTime);
                temperatureText.setText(item.temperature + "℃");
            }
        }

        public void bindPunchCard(AttendanceDayResult.DayPunchInfo item, int position) {
            if (item != null) {
                this.item = item;

                // Holders are recycled, so the time's visibility and color and the status text and
                // color are reset on every bind before being set again.
                if (!TextUtils.isEmpty(item.time)) {
                    punchTimeText.setVisibility(View.VISIBLE);
                    punchTimeText.setTextColor(getResources().getColor( R.color.color_666666));
                    punchTimeText.setText(item.time);
                } else {
                    punchTimeText.setVisibility(View.GONE);
                }
                punchStatusText.setText("");
                punchStatusText.setTextColor(getResources().getColor( R.color.color_ff6666));
                // State 1 shows "正常" in grey only when there is no time; with a time, the status
                // stays empty. States not listed leave the status blank in red.
                switch (item.state) {
                    case 1: // 正常
                        if (TextUtils.isEmpty(item.time)) {
                            punchStatusText.setText("正常");
                            punchStatusText.setTextColor(getResources().getColor( R.color.color_666666));
                        }
                        break;
                    case 2: // 迟到
                        punchStatusText.setText("迟到");
                        break;
                    case 3: // 早退
                        punchStatusText.setText("早退");
                        break;
                    case 4: // 未打卡
                        punchStatusText.setText("未打卡");
                        break;
                    case 5: // 缺勤
                        punchStatusText.setText("缺勤");
                        break;
                    case 6: // 补签
                        punchStatusText.setText("补签");
                        punchStatusText.setTextColor(getResources().getColor( R.color.color_ffbe16));
                        break;
                    case 8: // 请假
                        punchStatusText.setText("请假");
                        break;
                }

                // The second avatar is hidden unless both thumbnails exist. In that case the first
                // avatar gets 5dp top and left margins; otherwise its margins are set to zero,
                // which clears any margin a recycled holder carried.
                avatarImage1.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(item.thumbnail) && !TextUtils.isEmpty(item.thumbnail2)) {
                    FrameLayout.LayoutParams ipLayoutParams = new FrameLayout.LayoutParams(
                            DensityUtils.dp2px(mContext, 50), DensityUtils.dp2px(mContext, 50));
                    ipLayoutParams.setMargins(DensityUtils.dp2px(mContext, 5), DensityUtils.dp2px(mContext, 5), 0, 0);
                    ipLayoutParams.gravity = Gravity.CENTER;
                    avatarImage.setLayoutParams(ipLayoutParams);
                    avatarImage1.setVisibility(View.VISIBLE);
                    ImageLoaderHelper.displayImage(avatarImage, item.thumbnail, ImageOptions.getInstance()
                            .getOptionsWithResourceAndDisplayer(R.drawable.icon_punch_card_default_avatar,
                                    new SimpleBitmapDisplayer()));
                    ImageLoaderHelper.displayImage(avatarImage1, item.thumbnail2, ImageOptions.getInstance()
                            .getOptionsWithResourceAndDisplayer(R.drawable.icon_punch_card_default_avatar,
                                    new SimpleBitmapDisplayer()));
                } else {
                    FrameLayout.LayoutParams ipLayoutParams = new FrameLayout.LayoutParams(
                            DensityUtils.dp2px(mContext, 50), DensityUtils.dp2px(mContext, 50));
                    ipLayoutParams.setMargins(0, 0, 0, 0);
                    ipLayoutParams.gravity = Gravity.CENTER;
                    avatarImage.setLayoutParams(ipLayoutParams);
                    ImageLoaderHelper.displayImage(avatarImage, item.thumbnail, ImageOptions.getInstance()
                            .getOptionsWithResourceAndDisplayer(R.drawable.icon_punch_card_default_avatar,
                                    new SimpleBitmapDisplayer()));
                }

                // sort values 1 to 4 pick the label, and any other value leaves whatever text the
                // recycled view last showed.
                if (1 == item.sort) {
                    sortText.setText("上午到校");
                } else if (2 == item.sort) {
                    sortText.setText("上午离校");
                } else if (3 == item.sort) {
                    sortText.setText("下午到校");
                } else if (4 == item.sort) {
                    sortText.setText("下午离校");
                }
            }
        }

        @Override
        public void onClick(View v) {
            // Rows with neither picture do nothing on click. With both pictures, the second one
            // goes first in the browser list, followed by the first.
            if (TextUtils.isEmpty(item.pic) && TextUtils.isEmpty(item.pic2)) {
                return;
            }

            pictureList.clear();
            if (TextUtils.isEmpty(item.pic)) {
                PictureBean pictureBean = new PictureBean();
                pictureBean.original_pic = item.pic2;
                pictureBean.thumb_pic = item.thumbnail2;
                pictureList.add(pictureBean);

            } else if (TextUtils.isEmpty(item.pic2)) {
                PictureBean pictureBean = new PictureBean();
                pictureBean.original_pic = item.pic;
                pictureBean.thumb_pic = item.thumbnail;
                pictureList.add(pictureBean);

            } else {
                PictureBean pictureBean2 = new PictureBean();
                pictureBean2.original_pic = item.pic2;
                pictureBean2.thumb_pic = item.thumbnail2;
                pictureList.add(pictureBean2);

                PictureBean pictureBean1 = new PictureBean();
                pictureBean1.original_pic = item.pic;
                pictureBean1.thumb_pic = item.thumbnail;
                pictureList.add(pictureBean1);
            }
            // The shared pictureList is passed as the pic_list extra, with the browser's actions
            // hidden.
            Intent intent = new Intent(AttendanceActivity.this, PhotoBrowserAct.class);
            intent.putExtra("pic_list", pictureList);
            intent.putExtra("show_action", false);
            mContext.startActivity(intent);
        }
    }
}
