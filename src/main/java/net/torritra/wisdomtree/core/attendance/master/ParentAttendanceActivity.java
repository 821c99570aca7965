/*
 * Shows one child's attendance for a chosen day: punch-card entries with photos, the day's
 * temperature readings, and a styled count of attendance days, plus a drop-down calendar popup for
 * picking another day. onCreate reads the child and day from the intent, then requests the day's
 * punches and the attendance rate. A successful punch response triggers the temperature request,
 * and its rows are appended after the punch rows in the same RecyclerView. The calendar popup is
 * built lazily by toggleCalendar and loads month marks through loadMonthAttendance on each month
 * change; a tapped day reloads the day and rate before the popup closes. The adapter relies on
 * headerCount and temperatureCount, set by the response callbacks, to decide each row's type.
 */
package net.torritra.wisdomtree.core.attendance.master;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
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

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import net.torritra.utils.DateUtils2;
import net.torritra.utils.ListUtils;
import net.torritra.utils.image.ImageLoaderHelper;
import net.torritra.utils.image.ImageOptions;
import net.torritra.utils.media.album.PictureBean;
import net.torritra.widget.DensityUtils;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.act.PhotoBrowserAct;
import net.torritra.wisdomtree.core.attendance.AttendanceConfig;
import net.torritra.wisdomtree.core.attendance.AttendanceDetailActivity;
import net.torritra.wisdomtree.core.attendance.CustomCalendarView;
import net.torritra.wisdomtree.core.attendance.bean.AttendanceDayResult;
import net.torritra.wisdomtree.core.attendance.bean.AttendanceDayResult.DayPunchInfo;
import net.torritra.wisdomtree.core.attendance.bean.AttendanceMonthRequest;
import net.torritra.wisdomtree.core.attendance.bean.AttendanceMonthResult;
import net.torritra.wisdomtree.core.attendance.bean.MonthAttendanceRateResult;
import net.torritra.wisdomtree.core.attendance.delegate.AttendanceFetcher;
import net.torritra.wisdomtree.core.attendance.popwindow.CalendarPop;
import net.torritra.wisdomtree.core.base.BaseFragAct;
import net.torritra.wisdomtree.core.utils.ScreenUtils;
import net.torritra.wisdomtree.core.utils.UserSessionManager;
import net.torritra.wisdomtree.core.view.ScrollAdsView;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;

public class ParentAttendanceActivity extends BaseFragAct {

    private RecyclerView punchCardList;
    private RelativeLayout headerLayout;
    private RelativeLayout centerLayout;
    private View emptyLayout;
    private View masterLayout;
    private ImageView nextMonth;
    private ImageView previousMonth;
    private ScrollAdsView adsBanner;
    WindowManager windowManager;
    CalendarPop calendarPop;
    /**
     * Month shown while the calendar is open, formatted yyyy-MM; it starts at the current month,
     * follows each calendar change, and is the base of the month request date.
     */
    String currentMonth;
    /**
     * Selected day as yyyy-MM-dd; the title shows it whenever the calendar is closed, and the
     * rate, day and detail-page requests all use it.
     */
    String chooseDay;
    private TextView attendanceDaysText;
    private PunchCardAdapter punchCardAdapter;
    private View emptyView;
    private ImageView emptyPicTip;
    private TextView emptyTip;
    private TextView chooseDateTitle;
    private int childId;
    private String childName;
    /**
     * Set by the calendar change listener: sameMonth hides the next-month arrow when the shown
     * month is the current one, and reachedLimit hides the previous-month arrow once the shown
     * month is three or more months back.
     */
    private boolean sameMonth = true;
    private boolean reachedLimit;
    private int extraOffset;
    private PopupWindow popupWindow;
    private int popupOffset;
    private RelativeLayout popupContainer;
    private LinearLayout newAddLayout;
    private TextView navigationView;
    /**
     * Length of the punch section in the adapter: one title row, the punch rows and one footer
     * row, so a day with 3 punches gives 5. getItemViewType uses it as the boundary between
     * punches and temperatures.
     */
    public int headerCount = 0;
    /**
     * Size of the temperature section: one title row plus the readings; while it is 0 the adapter
     * lays out punch rows only.
     */
    public int temperatureCount = 0;
    /**
     * Reused for every photo tap: it is cleared and refilled before being passed to the photo
     * browser.
     */
    private ArrayList<PictureBean> pictureList = new ArrayList<>();
    private AttendanceFetcher attendanceFetcher;

    /**
     * Launches the screen for one child; an empty or null chooseDay makes onCreate fall back to
     * today.
     */
    public static void start(Activity act, int id, String name, String chooseDay) {
        Intent intent = new Intent(act, ParentAttendanceActivity.class);
        intent.putExtra("child_id", id);
        intent.putExtra("child_name", name);
        intent.putExtra("choose_day", chooseDay);
        act.startActivity(intent);
    }

    @Override
    public int contentView() {
        return R.layout.activity_attendance_parent;
    }

    @Override
    public boolean titleBarVisible() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        attendanceFetcher = AttendanceFetcher.PARENT;
        Intent intent = getIntent();
        // With no child_id extra, the field's own default of 0 is kept.
        childId = intent.getIntExtra("child_id", childId);
        childName = intent.getStringExtra("child_name");
        chooseDay = intent.getStringExtra("choose_day");
        initTitleBar(childName + "的考勤", R.drawable.icon_back);
        // Views are bound and listeners set before showDate and the requests, because both write
        // into those views.
        initViews();
        initListeners();
        if (TextUtils.isEmpty(chooseDay)) {
            chooseDay = DateUtils2.formatDate(Calendar.getInstance().getTimeInMillis(), "yyyy-MM-dd");
        }

        // The calendar always opens on the current month, even when chooseDay falls in an earlier
        // month.
        currentMonth = DateUtils2.formatDate(Calendar.getInstance().getTimeInMillis(), "yyyy-MM");

        showDate(chooseDay);

        // The day request shows the loading frame; the rate request shows none, but its callbacks
        // still dismiss it.
        loadDayAttendance(chooseDay, true); // 打卡
        loadAttendanceRate(); // 累计打卡
    }

    private void showDate(String date) {
        chooseDateTitle.setText(date);
    }

    /**
     * Binds the views, hides the new-add block and attaches the punch adapter, which stays empty
     * until a day response arrives.
     */
    private void initViews() {
        emptyLayout = findViewById(R.id.master_empty_layout);
        masterLayout = findViewById(R.id.master_layout);
        masterLayout.setVisibility(View.VISIBLE);
        navigationView = findViewById(R.id.navigation_view);
        adsBanner = findViewById(R.id.ads_banner);
        previousMonth = findViewById(R.id.previous_month);
        nextMonth = findViewById(R.id.next_month);
        centerLayout = findViewById(R.id.center_layout);
        headerLayout = findViewById(R.id.header_layout);
        emptyView = findViewById(R.id.empty_view);
        emptyPicTip = findViewById(R.id.empty_pic_tip);
        emptyTip = findViewById(R.id.empty_tip);
        attendanceDaysText = findViewById(R.id.attendance_days);
        punchCardAdapter = new PunchCardAdapter();
        chooseDateTitle = findViewById(R.id.choose_date_title);
        punchCardList = findViewById(R.id.punch_card_list);
        punchCardList.setHasFixedSize(true);
        LinearLayoutManager layoutMarager = new LinearLayoutManager(this);
        //布局管理
        punchCardList.setLayoutManager(layoutMarager);
        punchCardList.setAdapter(punchCardAdapter);

        newAddLayout = findViewById(R.id.ll_new_add);
        newAddLayout.setVisibility(View.GONE);
    }

    /**
     * Only the date title and the two month arrows get this activity as their click listener here.
     */
    private void initListeners() {
        chooseDateTitle.setOnClickListener(this);
        nextMonth.setOnClickListener(this);
        previousMonth.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.choose_date_title) {
            toggleCalendar();
        } else if (id == R.id.next_month) {
            // Both arrows show the loading frame and then move the calendar pop through collapse
            // or expand; the frame is cleared by dismissLoadingFrame in the request callbacks.
            showLoadingFrame(LOADING_FRAME_POST);
            calendarPop.collapse();
        } else if (id == R.id.previous_month) {
            showLoadingFrame(LOADING_FRAME_POST);
            calendarPop.expand();
        } else if (id == R.id.btn_left) {
            exitPage();
        }
    }

    /**
     * Closes the calendar popup if it is open, restoring the chosen day in the title, hiding both
     * arrows and swapping back the drop-down icon; the activity finishes only when no popup is
     * showing. Back presses and the btn_left click both come here, so the first press closes the
     * calendar.
     */
    public void exitPage() {
        if ((null != popupWindow) && (popupWindow.isShowing())) {
            showDate(chooseDay);
            nextMonth.setVisibility(View.GONE);
            previousMonth.setVisibility(View.GONE);
            chooseDateTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_droplist, 0);
            popupWindow.dismiss();
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        exitPage();
    }

    /**
     * Opens or closes the calendar popup. The popup and its CalendarPop are created on the first
     * call inside a transparent RelativeLayout, and later calls reuse them. Opening switches the
     * title to the shown month and requests its marks; closing restores the chosen day.
     */
    public void toggleCalendar() {
        if (calendarPop == null) {
            // The calendar view's static chooseDay is set only here, before the pop is built, so
            // later day picks do not update it from this class.
            CustomCalendarView.chooseDay = chooseDay;
            calendarPop = new CalendarPop(this);
            calendarPop.setOnCalendarChangeListener(calendarChangeListener);
            calendarPop.setItemClickListener(calendarDayClickListener);
            popupContainer = new RelativeLayout(this);
            LinearLayout.LayoutParams center = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            popupContainer.addView(calendarPop, center);
            popupContainer.setBackgroundColor(ContextCompat.getColor(this, R.color.transparent));
            popupWindow = new PopupWindow(popupContainer, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

            // The popup is not focusable, so key events such as back stay with the activity and
            // reach onBackPressed, which closes the popup first.
            popupWindow.setFocusable(false);
            popupWindow.setOutsideTouchable(false);
        }
        if (!popupWindow.isShowing()) {
            nextMonth.setVisibility(sameMonth ? View.GONE : View.VISIBLE);
            previousMonth.setVisibility(reachedLimit ? View.GONE : View.VISIBLE);
            previousMonth.setVisibility(View.VISIBLE);
            chooseDateTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_riselist, 0);
            // On API 24 exactly, the popup is placed at an absolute y of status bar height + title
            // bar height + popupOffset + extraOffset. popupOffset is the top margin of
            // centerLayout's first child plus the header and center heights plus 11dp; for
            // example, a 24px margin, 200px header, 100px center and 33px for 11dp at 3x density
            // give 357.
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N) {
                // 在 Android 7.0 上按绝对位置显示弹窗
                RelativeLayout.LayoutParams calendarParams = (RelativeLayout.LayoutParams)
                        centerLayout.getChildAt(0).getLayoutParams();
                popupOffset = calendarParams.topMargin
                        + headerLayout.getHeight()
                        + centerLayout.getHeight()
                        + DensityUtils.dp2px(mContext, 11.0F);
                popupWindow.showAtLocation(chooseDateTitle, Gravity.NO_GRAVITY, 0,
                        ScreenUtils.getStatusBarHeight(mContext) +
                                titleHeight + popupOffset + extraOffset);
            } else {
                // Other versions drop the popup 10dp below the date title.
                popupWindow.showAsDropDown(chooseDateTitle, 0, DensityUtils.dp2px(this, 10.0F));
            }
            // The title now shows yyyy-MM, and the month request date is that month's first day,
            // formed by appending -01.
            showDate(currentMonth);
            loadMonthAttendance(currentMonth + "-01");
        } else {
            showDate(chooseDay);
            nextMonth.setVisibility(View.GONE);
            previousMonth.setVisibility(View.GONE);

            chooseDateTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_droplist, 0);
            popupWindow.dismiss();
        }
    }

    /**
     * Fires when the calendar shows another month: it updates currentMonth, recomputes both arrow
     * flags and their visibility, then requests that month's marks and shows the month in the
     * title.
     */
    CustomCalendarView.CalendarChangeListener calendarChangeListener = new CustomCalendarView.CalendarChangeListener() {
        @Override
        public void onCalendarChange(Calendar currentCalendar, Calendar nowCalendar) {
            currentMonth = DateUtils2.formatDate(currentCalendar.getTimeInMillis(), "yyyy-MM");
            // ------ 限制最多向前翻3个月 --------
            if (nowCalendar.get(Calendar.YEAR) == currentCalendar.get(Calendar.YEAR)) {
                sameMonth = nowCalendar.get(Calendar.MONTH) == currentCalendar.get(Calendar.MONTH);
            } else {
                sameMonth = false;
            }
            // Months are compared as year*12+month so the difference holds across a year change.
            // With now in February (month 1) of year Y and November (month 10) of Y-1 shown, the
            // difference is 12Y+1-(12Y-12+10) = 3, so reachedLimit becomes true and the previous
            // arrow hides.
            reachedLimit = nowCalendar.get(Calendar.YEAR) * 12 + nowCalendar.get(Calendar.MONTH) -
                    currentCalendar.get(Calendar.YEAR) * 12 - currentCalendar.get(Calendar.MONTH) >= 3;
            previousMonth.setVisibility(reachedLimit ? View.GONE : View.VISIBLE);
            nextMonth.setVisibility(sameMonth ? View.GONE : View.VISIBLE);
            loadMonthAttendance(currentMonth + "-01");
            showDate(currentMonth);
        }
    };

    /**
     * A tapped day becomes chooseDay and reloads the day's punches and the rate, then the popup
     * closes with the same title and arrow reset that exitPage uses.
     */
    CustomCalendarView.CalendarDayClickListener calendarDayClickListener = new CustomCalendarView.CalendarDayClickListener() {

        @Override
        public void onItemClick(Calendar currentCalendar) {
            chooseDay = DateUtils2.formatDate(currentCalendar.getTimeInMillis(), "yyyy-MM-dd");
            showDate(chooseDay);
            loadDayAttendance(chooseDay, true); // 打卡
            loadAttendanceRate(); // 累计打卡
            nextMonth.setVisibility(View.GONE);
            previousMonth.setVisibility(View.GONE);
            chooseDateTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_droplist, 0);
            popupWindow.dismiss();
        }
    };

    Handler handler = new Handler();

    /**
     * Dismissing the popup here removes its window along with the activity's; the null check
     * covers a calendar that was never opened.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    /**
     * Requests the calendar marks for the month containing date, which is sent as that month's
     * first day. Every request from this screen sets userType 1 and the child as personId, with
     * school and class taken from the logged-in user. Marks reach the pop only when the calendar
     * list is non-empty, so an empty month keeps the last marks set; either outcome dismisses the
     * loading frame.
     */
    public void loadMonthAttendance(String date) {
        AttendanceMonthRequest request = new AttendanceMonthRequest();
        request.personId = childId;
        request.schoolId = App.getUserInfo().school_id;
        request.classId = App.getUserInfo().class_id;
        request.userType = 1;
        request.date = date;
        attendanceFetcher.fetchMonth(new ResponseCallback<AttendanceMonthResult>() {
            @Override
            public void onSuccess(AttendanceMonthResult result) throws Exception {
                dismissLoadingFrame();
                if (result.data != null && result.data.calendars != null && result.data.calendars.size() > 0) {
                    calendarPop.setCalendarDate(result.data.calendars);
                }
            }

            @Override
            public void onFailure(int status, Object data) {
                dismissLoadingFrame();
            }
        }, this, request);
    }

    /**
     * Requests the attendance-day count for chooseDay and shows it as a large green number
     * followed by 天 in smaller grey text.
     */
    public void loadAttendanceRate() {
        AttendanceMonthRequest request = new AttendanceMonthRequest();
        request.personId = childId;
        request.schoolId = App.getUserInfo().school_id;
        request.classId = App.getUserInfo().class_id;
        request.userType = 1;
        request.date = chooseDay;
        attendanceFetcher.fetchRate(new ResponseCallback<MonthAttendanceRateResult>() {
            @Override
            public void onSuccess(MonthAttendanceRateResult result) throws Exception {
                dismissLoadingFrame();
                if (result != null) {
                    // length is the digit count of the day total. For 12 days the text is 12天: the
                    // 30sp green spans cover indices 0 to 2, and the 16sp grey spans cover the
                    // single character at index 2.
                    int length = ("" + result.data.getAttendanceDays()).length();
                    SpannableString spannable = new SpannableString(result.data.getAttendanceDays() + "天");
                    spannable.setSpan(new AbsoluteSizeSpan(30, true), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannable.setSpan(new AbsoluteSizeSpan(16, true), length, length + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_28d19d)), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_666666)), length, length + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    attendanceDaysText.setText(spannable);
                }
            }

            @Override
            public void onFailure(int status, Object data) {
                dismissLoadingFrame();
            }
        }, this, request);
    }

    /**
     * Requests one day's punch records; it returns without a request if checkLogin fails. Unlike
     * the month and rate requests, this one also sends the logged-in user's id.
     */
    public void loadDayAttendance(String date, boolean isShowProgress) {
        if (!UserSessionManager.getInstance().checkLogin(mContext)) {
            return;
        }
        if (isShowProgress) {
            showLoadingFrame(LOADING_FRAME_POST);
        }
        AttendanceMonthRequest request = new AttendanceMonthRequest();
        request.personId = childId;
        request.schoolId = App.getUserInfo().school_id;
        request.loginUserId = App.getUserInfo().user_id;
        request.classId = App.getUserInfo().class_id;
        request.userType = 1;
        request.date = date;
        attendanceFetcher.fetchDay(new ResponseCallback<AttendanceDayResult>() {
            @Override
            public void onSuccess(AttendanceDayResult result) throws Exception {
                dismissLoadingFrame();
                if (result != null) {
                    // The list is hidden and the empty view shown first, so any outcome below that
                    // produces no rows leaves the empty view up.
                    punchCardList.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                    // Statuses 2, 3 and 4 each put a fixed tip and image into the empty view; any
                    // other status shows the list only if records exist.
                    if (2 == result.data.status) {
                        emptyTip.setText("当天没有签到记录");
                        emptyPicTip.setBackgroundResource(R.drawable.icon_empty_sign);
                    } else if (3 == result.data.status) {
                        emptyTip.setText("本天为休息日");
                        emptyPicTip.setBackgroundResource(R.drawable.icon_empty_weekend);
                    } else if (4 == result.data.status) {
                        emptyTip.setText("园所已经为你补签了考勤状态");
                        emptyPicTip.setBackgroundResource(R.drawable.icon_replenish);
                    } else {
                        if (result.data.data != null && result.data.data.size() > 0) {
                            emptyView.setVisibility(View.GONE);
                            punchCardList.setVisibility(View.VISIBLE);
                            int showCount = result.data.data.size();
                            if (showCount > 0) {
                                // The punch section replaces any earlier rows, and headerCount is
                                // set before the temperature request because getItemViewType needs
                                // it once appended rows arrive. For 3 records the section is a
                                // null title, 3 records and a null footer, so headerCount is 5.
                                List<DayPunchInfo> items = buildPunchItems(result.data.data, true);
                                headerCount = showCount + 2;
                                punchCardAdapter.setData(items);
                                // Temperatures are requested only after punch rows exist, so a day
                                // with no punches shows no temperatures.
                                loadTemperature(date, true);// 加载体温
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(int status, Object data) {
                dismissLoadingFrame();
            }
        }, this, request);
    }

    /**
     * 加载体温
     */
    public void loadTemperature(String date, boolean isShowProgress) {
        // Requests the day's temperature readings through HttpRequester directly rather than the
        // fetcher, with no class id, and appends them after the punch section.
        if (!UserSessionManager.getInstance().checkLogin(mContext)) {
            return;
        }
        if (isShowProgress) {
            showLoadingFrame(LOADING_FRAME_POST);
        }
        AttendanceMonthRequest request = new AttendanceMonthRequest();
        request.personId = childId;
        request.schoolId = App.getUserInfo().school_id;
        request.userType = 1;
        request.date = date;
        HttpRequester.getInstance().sendJson(mContext, ApiUrls.attendanceTemperature, request, AttendanceDayResult.class, new ResponseCallback<AttendanceDayResult>() {
            @Override
            public void onSuccess(AttendanceDayResult result) throws Exception {
                dismissLoadingFrame();
                // Readings are appended only when the list is non-empty. temperatureCount becomes
                // readings + 1 for the title row, so 2 readings give 3 and the adapter starts
                // laying out a temperature section.
                if (result.data != null && result.data.temperatures != null && result.data.temperatures.size() > 0) {
                    int showCount = result.data.temperatures.size();
                    if (showCount > 0) {
                        List<DayPunchInfo> items = buildPunchItems(result.data.temperatures, false);
                        temperatureCount = showCount + 1;
                        punchCardAdapter.appendData(items);
                    }
                }
            }

            @Override
            public void onFailure(int status, Object data) {
                dismissLoadingFrame();
            }
        });
    }

    /**
     * Wraps the records in null placeholders: one leading null for the title row and, when
     * needFooter is true, one trailing null for the footer row. The adapter finds these rows by
     * position, not by content, so the nulls must stay exactly there.
     */
    public List<DayPunchInfo> buildPunchItems(List<DayPunchInfo> item, boolean needFooter) {
        List<DayPunchInfo> items = new ArrayList<>();
        items.add(null);
        for (int i = 0; i < item.size(); i++) {
            items.add(item.get(i));
        }
        if (needFooter) {
            items.add(null);
        }
        return items;
    }

    /**
     * Holds the punch section followed by the optional temperature section in one flat list; row
     * types come from positions relative to headerCount, not from the items themselves.
     */
    class PunchCardAdapter extends RecyclerView.Adapter<PunchCardViewHolder> {
        public ArrayList<DayPunchInfo> items = new ArrayList<>();

        private boolean showFooter = true;

        @Override
        public PunchCardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(PunchCardViewHolder holder, int position) {
            bindHolder(holder, position);
        }

        /**
         * Replaces the rows; a null or empty list is ignored and the current rows stay in place.
         */
        public void setData(List<DayPunchInfo> list) {
            if (list == null || list.size() <= 0) {
                return;
            }
            items.clear();
            items.addAll(list);
            notifyDataSetChanged();
        }

        /**
         * Adds rows after the existing ones; the temperature section uses this so it follows the
         * punch footer.
         */
        public void appendData(List<DayPunchInfo> list) {
            if (list == null || list.size() <= 0) {
                return;
            }
            items.addAll(list);
            notifyDataSetChanged();
        }

        /**
         * Maps view types to layouts: 1 is the footer with the record-page link, 10 and 20 share
         * the title layout, and 21 is a temperature row. Any other type, including the default 0,
         * becomes a punch row.
         */
        public PunchCardViewHolder createHolder(ViewGroup parent, int viewType) {
            if (showFooter && viewType == 1) { // 显示底部打卡记录入口
                return new PunchCardViewHolder(LayoutInflater.from(ParentAttendanceActivity.this)
                        .inflate(R.layout.attendance_show_footer_view, parent, false), viewType);
            } else if (viewType == 10) { // 显示标题
                return new PunchCardViewHolder(LayoutInflater.from(ParentAttendanceActivity.this)
                        .inflate(R.layout.item_title_attendance, parent, false), viewType);
            } else if (viewType == 20) { // 显示标题
                return new PunchCardViewHolder(LayoutInflater.from(ParentAttendanceActivity.this)
                        .inflate(R.layout.item_title_attendance, parent, false), viewType);
            } else if (viewType == 21) { // 显示体温
                return new PunchCardViewHolder(LayoutInflater.from(ParentAttendanceActivity.this)
                        .inflate(R.layout.attendance_temperature_item_layout, parent, false), viewType);
            } else { // 显示图片打卡
                return new PunchCardViewHolder(LayoutInflater.from(ParentAttendanceActivity.this)
                        .inflate(R.layout.attendance_show_item_layout, parent, false), viewType);
            }
        }

        /**
         * Title and footer rows hold null items and are skipped. Type 21 goes to bindTemperature,
         * and other rows go to bindPunch when the index is inside the list.
         */
        public void bindHolder(ParentAttendanceActivity.PunchCardViewHolder holder, int index) {
            int type = getItemViewType(index);
            // 标题和底部不需要绑定数据
            if (type != 1 && type != 10 && type != 20) {
                if (type == 21) { // 体温数据
                    holder.bindTemperature(items.get(index), index);
                } else if (index < items.size()) {
                    holder.bindPunch(items.get(index), index);
                }
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * With both sections loaded, 3 punches and 2 readings give [title, p, p, p, footer, title,
         * t, t] with headerCount 5. Position 0 gives 10, positions 1 to 3 the default type, 4
         * gives 1, 5 gives 20, and 6 to 7 give 21. With punches only, position 0 is the title and
         * the last position is the footer.
         */
        @Override
        public int getItemViewType(int position) {
            if (headerCount > 0 && temperatureCount > 0) {
                if (position == 0) {// tittle
                    return 10;
                } else if (position == headerCount - 1 && showFooter) { // footer
                    return 1;
                } else if (position == headerCount) { // title
                    return 20;
                } else if (position > 0 && position < headerCount - 1) {
                    return super.getItemViewType(position);
                } else if (position > headerCount) {
                    return 21; // 此处显示体温数据
                }
            } else if (headerCount > 0 && temperatureCount == 0) {
                if (position == 0) {// tittle
                    return 10;
                } else if (showFooter && position == (items.size() - 1)) { // footer
                    return 1;
                }
            }
            return super.getItemViewType(position);
        }
    }

    /**
     * One holder class serves every row type. The constructor looks up only the views its own type
     * uses, so each holder must be bound only by the method matching its type.
     */
    class PunchCardViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView timeSortText;
        private TextView punchTimeText;
        private TextView tempTimeText;
        private TextView tempTimeValueText;
        private TextView tempText;
        private ImageView avatar1;
        private ImageView avatar;
        private ImageView arrowView;
        private ImageView vehicleView;
        DayPunchInfo dayPunchInfo;

        public PunchCardViewHolder(View itemView, int viewType) {
            super(itemView);
            // The footer opens the detail page for chooseDay, passing type value 1 and the child's
            // id.
            if (1 == viewType) {// footer
                View currentView = itemView.findViewById(R.id.punch_card_record);
                currentView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AttendanceDetailActivity.start(ParentAttendanceActivity.this,
                                chooseDay, 1, childId);
                    }
                });
            } else if (viewType == 20) { // tittle
                ((TextView)itemView.findViewById(R.id.tv_attendance_title))
                        .setText("当日体温");
            } else if (viewType == 10) {
                ((TextView)itemView.findViewById(R.id.tv_attendance_title))
                        .setText("当日考勤");
            } else if (viewType == 21) { // 体温模块
                tempTimeText = itemView.findViewById(R.id.tv_temp_times); // 测温次数
                tempTimeValueText = itemView.findViewById(R.id.tv_temp_time); // 测温时间值
                tempText = itemView.findViewById(R.id.tv_temp); // 体温
            } else { // 打卡模块
                timeSortText = itemView.findViewById(R.id.time_sort);
                punchTimeText = itemView.findViewById(R.id.punch_card_time);
                avatar1 = itemView.findViewById(R.id.avatar1);
                avatar = itemView.findViewById(R.id.avatar);
                arrowView = itemView.findViewById(R.id.arrow);
                vehicleView = itemView.findViewById(R.id.is_vechicle_attentence);
                // Only punch rows are clickable; a tap opens the photo browser.
                itemView.setOnClickListener(this);
            }
        }

        /**
         * Fills a temperature row and ignores null items. The reading number is index minus
         * headerCount, so with a 5-row punch section the reading at index 6 is labelled 第1次测温.
         */
        public void bindTemperature(DayPunchInfo value, int index) {
            if (value == null) {
                return;
            }
            dayPunchInfo = value;
            tempTimeText.setText("第" + (index - headerCount) + "次测温");
            tempTimeValueText.setText(value.createTime);
            tempText.setText(value.temperature + "℃");
        }

        /**
         * Sets the status text from state: 6 shows 补签 in yellow, 4 and 5 show 未打卡, and 8 shows 请假
         * in red. Any other state shows the punch time, or 正常 when the time is empty.
         */
        public void bindPunch(DayPunchInfo value, int index) {
            dayPunchInfo = value;
            if (6 == value.state) { // 补签卡
                punchTimeText.setText("补签");
                punchTimeText.setTextColor(getResources().getColor(R.color.color_ffbe16));
            } else if (4 != value.state && 5 != value.state) {
                if (8 == value.state) { // 请假
                    punchTimeText.setTextColor(getResources().getColor(R.color.color_ff6666));
                    punchTimeText.setText("请假");
                } else {
                    punchTimeText.setTextColor(getResources().getColor(R.color.color_666666));
                    String timeValue = value.time;
                    if (TextUtils.isEmpty(timeValue)) {
                        punchTimeText.setText("正常");
                    } else {
                        punchTimeText.setText(timeValue);
                    }
                }
            } else { // 缺卡
                punchTimeText.setTextColor(getResources().getColor(R.color.color_666666));
                punchTimeText.setText("未打卡");
            }

            // avatar1 is hidden first so a recycled holder that showed two photos does not keep
            // the second one.
            avatar1.setVisibility(View.GONE);
            // 有两张图片
            if (!TextUtils.isEmpty(value.thumbnail) && !TextUtils.isEmpty(value.thumbnail2)) {
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(DensityUtils.dp2px(mContext, 50.0F), DensityUtils.dp2px(mContext, 50.0F));
                lp.setMargins(DensityUtils.dp2px(mContext, 5.0F), DensityUtils.dp2px(mContext, 5.0F), 0, 0);
                lp.gravity = Gravity.CENTER;
                avatar.setLayoutParams(lp);
                avatar1.setVisibility(View.VISIBLE);
                ImageLoaderHelper.displayImage(avatar, value.thumbnail, ImageOptions.getInstance().getOptionsWithResourceAndDisplayer(R.drawable.icon_punch_card_default_avatar, new SimpleBitmapDisplayer()));
                ImageLoaderHelper.displayImage(avatar1, value.thumbnail2, ImageOptions.getInstance().getOptionsWithResourceAndDisplayer(R.drawable.icon_punch_card_default_avatar, new SimpleBitmapDisplayer()));
            } else { // 不足两张图片
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(DensityUtils.dp2px(mContext, 50.0F), DensityUtils.dp2px(mContext, 50.0F));
                lp.setMargins(0, 0, 0, 0);
                lp.gravity = Gravity.CENTER;
                avatar.setLayoutParams(lp);
                ImageLoaderHelper.displayImage(avatar, value.thumbnail, ImageOptions.getInstance().getOptionsWithResourceAndDisplayer(R.drawable.icon_punch_card_default_avatar, new SimpleBitmapDisplayer()));
            }
            // sort values 1 to 4 map to morning arrival, morning leave, afternoon arrival and
            // afternoon leave; other values leave the label as it was.
            if (1 == value.sort) {
                timeSortText.setText("上午到校");
            } else if (2 == value.sort) {
                timeSortText.setText("上午离校");
            } else if (3 == value.sort) {
                timeSortText.setText("下午到校");
            } else if (4 == value.sort) {
                timeSortText.setText("下午离校");
            }
            // The vehicle mark shows only when the configured machine id list is non-empty and
            // contains this record's machine id; every other case hides it, so recycled rows are
            // reset.
            if ((AttendanceConfig.machineIds != null)
                    && (ListUtils.size(AttendanceConfig.machineIds) > 0)) {
                if (!TextUtils.isEmpty(value.machineId) && AttendanceConfig.machineIds.contains(value.machineId)) {
                    vehicleView.setVisibility(View.VISIBLE);
                } else {
                    vehicleView.setVisibility(View.GONE);
                }
            } else {
                vehicleView.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(View v) {
            // Photos open only if at least one full-size picture exists. When both exist, pic2 and
            // its thumbnail come before pic; when one is missing, only the other is listed.
            if (!TextUtils.isEmpty(dayPunchInfo.pic) || !TextUtils.isEmpty(dayPunchInfo.pic2)) {
                pictureList.clear();
                if (TextUtils.isEmpty(dayPunchInfo.pic)) {
                    PictureBean bean_first = new PictureBean();
                    bean_first.original_pic = dayPunchInfo.pic2;
                    bean_first.thumb_pic = dayPunchInfo.thumbnail2;
                    pictureList.add(bean_first);
                } else if (TextUtils.isEmpty(dayPunchInfo.pic2)) {
                    PictureBean bean_first = new PictureBean();
                    bean_first.original_pic = dayPunchInfo.pic;
                    bean_first.thumb_pic = dayPunchInfo.thumbnail;
                    pictureList.add(bean_first);
                } else {
                    PictureBean bean_first = new PictureBean();
                    bean_first.original_pic = dayPunchInfo.pic2;
                    bean_first.thumb_pic = dayPunchInfo.thumbnail2;
                    pictureList.add(bean_first);
                    PictureBean bean_two = new PictureBean();
                    bean_two.original_pic = dayPunchInfo.pic;
                    bean_two.thumb_pic = dayPunchInfo.thumbnail;
                    pictureList.add(bean_two);
                }
                Intent intent = new Intent(ParentAttendanceActivity.this, PhotoBrowserAct.class);
                intent.putExtra("pic_list", pictureList);
                intent.putExtra("show_action", false);
                mContext.startActivity(intent);
            }
        }
    }
}
