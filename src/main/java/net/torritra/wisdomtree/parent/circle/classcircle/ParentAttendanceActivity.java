/*
 * Shows a child's attendance to a parent, driven by a chain of requests. On create it fetches
 * school-bus machine ids, and either way it then asks for the attendance status; that answer
 * decides whether the bound-card layout or the bind-a-card layout is shown. With a card, it loads
 * an ad banner, the attendance-day count and the selected day's punch records. A successful punch
 * load then requests that day's temperatures and appends them to the same RecyclerView. A pop-up
 * calendar changes the month and picks the day. topItemCount and bottomItemCount are set as the
 * two day loads finish and are read by the adapter's view-type mapping and the temperature
 * numbering, so temperature rows must come after the punch rows.
 */
package net.torritra.wisdomtree.parent.circle.classcircle;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torritra.wisdomtree.R;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import net.torritra.utils.DateUtils2;
import net.torritra.utils.DeviceUtils;
import net.torritra.utils.ListUtils;
import net.torritra.utils.media.album.PictureBean;
import net.torritra.utils.image.ImageLoaderHelper;
import net.torritra.utils.image.ImageOptions;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.act.AskLeaveGeApplyAct;
import net.torritra.wisdomtree.core.act.AskLeaveRecordAct;
import net.torritra.wisdomtree.core.act.PhotoBrowserAct;
import net.torritra.wisdomtree.core.attendance.AttendanceConfig;
import net.torritra.wisdomtree.core.attendance.AttendanceDetailActivity;
import net.torritra.wisdomtree.core.attendance.CustomCalendarView;
import net.torritra.wisdomtree.core.attendance.bean.AttendanceDayResult;
import net.torritra.wisdomtree.core.attendance.bean.AttendanceMonthRequest;
import net.torritra.wisdomtree.core.attendance.bean.AttendanceMonthResult;
import net.torritra.wisdomtree.core.attendance.bean.MonthAttendanceRateResult;
import net.torritra.wisdomtree.core.attendance.delegate.AttendanceFetcher;
import net.torritra.wisdomtree.core.attendance.popwindow.CalendarPop;
import net.torritra.wisdomtree.core.base.BaseFragAct;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.bean.SchoolBusMachineIdsRequest;
import net.torritra.wisdomtree.core.bean.SchoolBusMachineIdsResult;
import net.torritra.wisdomtree.core.frg.TieCardV2Frg;
import net.torritra.wisdomtree.core.net.ads.BannerAdManager;
import net.torritra.wisdomtree.core.net.manager.AttendanceNetManager;
import net.torritra.wisdomtree.core.sensorsanalytics.SCHelperUtil;
import net.torritra.wisdomtree.core.utils.ActivityLauncher;
import net.torritra.wisdomtree.core.utils.ScreenUtils;
import net.torritra.wisdomtree.core.utils.UserSessionManager;
import net.torritra.wisdomtree.core.view.ScrollAdsView;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.BannerADsResult;
import net.torritra.wisdomtree.net.bean.RequestCfgBean;
import net.torritra.wisdomtree.net.cache.CacheUtils;
import net.torritra.widget.DensityUtils;

public class ParentAttendanceActivity extends BaseFragAct {
    /**
     * Rows in the attendance block of the list: punch records plus a title row and a footer row,
     * so three records give 5; the adapter and the temperature numbering both depend on it.
     */
    public int topItemCount = 0;
    /**
     * Rows in the temperature block: the readings plus one title row, so two readings give 3; a
     * value above zero switches the adapter to the two-block mapping.
     */
    public int bottomItemCount = 0;

    WindowManager windowManager;
    private RelativeLayout headerLayout;
    private RelativeLayout centerLayout;
    private RelativeLayout calendarContainer;
    private ImageView previousMonthView;
    private ImageView nextMonthView;
    private TextView chooseDateTitle;
    CalendarPop calendarPop;
    private AttendanceFetcher attendanceDelegate;
    private View emptyView;
    private TextView attendanceDaysText;
    private ImageView emptyPicView;
    private TextView emptyTipText;
    private RecyclerView punchCardList;
    private ParentAttendanceActivity.PunchCardAdapter punchCardAdapter;
    String currentMonth;
    String today;
    private ScrollAdsView adsBanner;
    private ImageView closeAdView;
    private PopupWindow monthPopup;
    private PopupWindow calendarPopup;
    /**
     * Vertical distance from the header and center layouts plus a margin and padding, computed
     * only on the Android N branch of toggleCalendar.
     */
    private int popupOffset;
    private View emptyMasterLayout;
    private View masterLayout;
    private TextView navigationView;
    /**
     * True once the calendar is three or more months behind the active month; it hides the
     * previous-month arrow, so paging back stops there.
     */
    private boolean reachedMonthLimit;
    /**
     * Measured banner height, taken after the banner's first layout; it stays 0 until then and is
     * added to the calendar pop-up's y position on Android N.
     */
    private int bannerHeight;
    /**
     * Shared by every punch holder's click; it is cleared and refilled before each launch of the
     * photo browser.
     */
    private ArrayList<PictureBean> pictureList = new ArrayList<>();
    /**
     * Starts with the two labels added in onCreate and gets the pickup-setting label appended on
     * each status load that reports a card.
     */
    private List<String> tagList = new ArrayList<>();

    /**
     * True while the calendar shows the active month; it hides the next-month arrow, so the
     * calendar cannot move past that month.
     */
    private boolean sameMonth = true;

    private TextView tvCardBind;
    private TextView tvPickUpSetting;

    /**
     * Returns true only the first time it is called for the current child id, because that call
     * stores a cached flag under "PARENT_ATTENDANCE_" plus the id. Every later call, even in the
     * same session, finds the flag and returns false.
     */
    private boolean checkFirstVisit() {
        boolean b = true;
        if (!CacheUtils.getBoolean(this, "PARENT_ATTENDANCE_" + App.getUserInfo().child_id)) {
            CacheUtils.putBoolean(this, "PARENT_ATTENDANCE_" + App.getUserInfo().child_id, true);
        } else {
            b = false;
        }
        return b;
    }

    /**
     * Runs when the calendar moves to another month: it recomputes both arrow states, records the
     * shown month and loads that month's data.
     */
    CustomCalendarView.CalendarChangeListener calendarChangeListener = new CustomCalendarView.CalendarChangeListener() {
        @Override
        public void onCalendarChange(Calendar targetCalendar, Calendar activeCalendar) {
            if (activeCalendar.get(Calendar.YEAR) == targetCalendar.get(Calendar.YEAR)) {
                sameMonth = activeCalendar.get(Calendar.MONTH) == targetCalendar.get(Calendar.MONTH);
            } else {
                sameMonth = false;
            }

            // Counts whole months from the target back to the active month by turning each into
            // year*12+month. Example: active February (index 1) of year Y and target November
            // (index 10) of Y-1 give Y*12+1-((Y-1)*12+10) = 3, so the limit is reached.
            int amount = (activeCalendar.get(Calendar.YEAR) * 12 + activeCalendar.get(Calendar.MONTH)
                    - targetCalendar.get(Calendar.YEAR) * 12 - targetCalendar.get(Calendar.MONTH));
            reachedMonthLimit = amount < 3 ? false : true;
            previousMonthView.setVisibility(reachedMonthLimit ? View.GONE : View.VISIBLE);
            nextMonthView.setVisibility(sameMonth ? View.GONE : View.VISIBLE);
            currentMonth = DateUtils2.formatTime(targetCalendar.getTimeInMillis(), "yyyy-MM");
            // The month query takes the first day of the month, for example "yyyy-MM" plus "-01".
            loadMonthCalendar(currentMonth + "-01");
            setDateTitle(currentMonth);
        }
    };

    //自定义日历View监听器
    CustomCalendarView.CalendarDayClickListener calendarItemClickListener = new CustomCalendarView.CalendarDayClickListener() {
        @Override
        public void onItemClick(Calendar mcurrentDate) {
            // today now holds the picked day, not the current date; the day list, the day count,
            // the footer's detail link and the title shown after the calendar closes all read it.
            today = DateUtils2.formatTime(mcurrentDate.getTimeInMillis(), "yyyy-MM-dd");
            setDateTitle(today);
            loadDayAttendance(today, true);
            // Must run after today is reassigned, because loadAttendanceDays sends today as its
            // date.
            loadAttendanceDays();

            // The arrows only make sense while the calendar is open, so both are hidden as it
            // closes.
            nextMonthView.setVisibility(View.GONE);
            previousMonthView.setVisibility(View.GONE);
            chooseDateTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_droplist, 0);
            calendarPopup.dismiss();
        }
    };

    public static void start(Context mContext) {
        Intent intent = new Intent(mContext, ParentAttendanceActivity.class);
        mContext.startActivity(intent);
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
        // Order matters: views are found before listeners are attached to them, and today and
        // currentMonth are set before the title shows today.
        super.onCreate(savedInstanceState);

        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        attendanceDelegate = AttendanceFetcher.PARENT;

        initTitleBar(App.getUserInfo().name + "的考勤", true);
        initViews();
        initListeners();

        tagList.add(0, "请假");
        tagList.add(1, "考勤绑定");
        // Both fields start from the device clock: today as a full date, currentMonth as year and
        // month only.
        today = DateUtils2.formatTime(Calendar.getInstance().getTimeInMillis(), "yyyy-MM-dd");
        currentMonth = DateUtils2.formatTime(Calendar.getInstance().getTimeInMillis(), "yyyy-MM");
        setDateTitle(today);

        //获取机器id
        loadMachineIds();

        // 统计我的考勤页面浏览
        SCHelperUtil.getInstance().track_app_browse(mContext, "我的考勤", "", "", "", "");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, so the red point is rechecked, for example after
        // leaving the leave-record screen.
        loadLeaveRedPoint();
    }

    /**
     * 查询是否显示请假红点
     */
    private void loadLeaveRedPoint() {
        // Holds the same fields that refreshLeaveStatus sends, here with a callback that reads
        // whether the red point should show.
        AttendanceMonthRequest monthRequest = new AttendanceMonthRequest();
        monthRequest.personId = App.getUserInfo().child_id;
        monthRequest.userType = 1;
        monthRequest.schoolId = App.getUserInfo().school_id;
        monthRequest.classId = App.getUserInfo().class_id;
        monthRequest.businessType = 1;

        AttendanceNetManager.getInstance().getAttendanceRate(mContext, monthRequest, new AttendanceNetManager.AttendanceRateCallback() {
            @Override
            public void onExistResult(boolean exist) {
                if (exist) {
                    // redPointImage is found in initViews during onCreate, which always runs
                    // before onResume, so it is set by the time this callback fires.
                    redPointImage.setVisibility(View.VISIBLE);
                } else {
                    redPointImage.setVisibility(View.GONE);
                }

            }

            @Override
            public void onError(int errorCode, Object msg) {

            }
        });
    }

    /**
     * 发送同样的请求，不处理结果
     */
    private void refreshLeaveStatus() {
        // Sends the same request as loadLeaveRedPoint but ignores the exist flag; it is called
        // just before the leave-record screen opens.
        AttendanceMonthRequest monthRequest = new AttendanceMonthRequest();
        monthRequest.personId = App.getUserInfo().child_id;
        monthRequest.userType = 1;
        monthRequest.schoolId = App.getUserInfo().school_id;
        monthRequest.classId = App.getUserInfo().class_id;
        monthRequest.businessType = 1;
        AttendanceNetManager.getInstance().fetchAttendanceRateIgnoreExist(mContext, monthRequest);
    }

    /**
     * 获取校车考勤机id
     */
    private void loadMachineIds() {
        // The loading frame shown here is dismissed in loadAttendanceStatus's callbacks, since
        // both outcomes of this request lead there.
        showLoadingFrame(LOADING_FRAME_POST);

        SchoolBusMachineIdsRequest request = new SchoolBusMachineIdsRequest();
        request.schoolId = App.getUserInfo().school_id;
        HttpRequester.getInstance().sendJson(this, ApiUrls.SCHOOL_BUS_MACHINE_IDS, request, SchoolBusMachineIdsResult.class, new ResponseCallback<SchoolBusMachineIdsResult>() {

            @Override
            public void onSuccess(SchoolBusMachineIdsResult result) throws Exception {
                // A null result sets no machine ids; the attendance status is loaded
                // either way, as after a failed request.
                if (result != null) {
                    if (result.data != null) {
                        // Stores the ids globally; bindPunchCard compares each punch record's
                        // machine id with them to show the vehicle icon.
                        AttendanceConfig.setMachineIds(result.data);
                    }
                }
                loadAttendanceStatus();
            }

            @Override
            public void onFailed(int statusCode, Object msg) {
                // A failed request still moves on to the status check, leaving the machine ids
                // unchanged.
                loadAttendanceStatus();
            }
        });
    }

    private void setDateTitle(String title) {
        chooseDateTitle.setText(title);
    }


    private void initViews() {
        emptyMasterLayout = findViewById(R.id.master_empty_layout);
        masterLayout = findViewById(R.id.master_layout);
        navigationView = (TextView) findViewById(R.id.navigation_view);
        closeAdView = (ImageView) findViewById(R.id.iv_close_ad);
        adsBanner = (ScrollAdsView) findViewById(R.id.ads_banner);
        // 720 by 112 is the banner's aspect ratio; loadBanner asks the ad service for the same
        // ratio.
        adsBanner.setScale(720, 112);
        // Any Throwable from setting the default background is swallowed, so the banner just stays
        // without it.
        try {
            adsBanner.setBackgroundResource(R.drawable.circle_ads_def);
        } catch (Throwable e) {
        }

        headerLayout = (RelativeLayout) findViewById(R.id.header_layout);
        centerLayout = (RelativeLayout) findViewById(R.id.center_layout);

        previousMonthView = (ImageView) findViewById(R.id.previous_month);
        nextMonthView = (ImageView) findViewById(R.id.next_month);

        emptyView = findViewById(R.id.empty_view);
        emptyPicView = (ImageView) findViewById(R.id.empty_pic_tip);
        emptyTipText = (TextView) findViewById(R.id.empty_tip);
        attendanceDaysText = (TextView) findViewById(R.id.attendance_days);

        // 创建刷卡列表
        punchCardAdapter = new ParentAttendanceActivity.PunchCardAdapter();
        chooseDateTitle = (TextView) findViewById(R.id.choose_date_title);
        punchCardList = (RecyclerView) findViewById(R.id.punch_card_list);
        // Changes in item count do not alter the list's own size, so RecyclerView can skip
        // re-measuring it.
        punchCardList.setHasFixedSize(true);
        punchCardList.setLayoutManager(new LinearLayoutManager(this));
        punchCardList.setAdapter(punchCardAdapter);

        tvCardBind = (TextView) findViewById(R.id.tv_card_bind);
        tvPickUpSetting = (TextView) findViewById(R.id.tv_pick_up_setting);
        // tvLeaveRecord and redPointImage are declared further down, after the adapter class.
        tvLeaveRecord = (TextView) findViewById(R.id.tv_leave_record);

        redPointImage = (ImageView) findViewById(R.id.img_red_point);

        tvCardBind.setOnClickListener(this);
        tvPickUpSetting.setOnClickListener(this);
        tvLeaveRecord.setOnClickListener(this);
    }

    private void initListeners() {
        chooseDateTitle.setOnClickListener(this);
        nextMonthView.setOnClickListener(this);
        previousMonthView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first; the chain below then matches the view id.
        super.onClick(v);

        int id = v.getId();
        // The first two ids come from the volley library's R class rather than the app's R.
        if (com.android.volley.R.id.btn_right_btn == id) { //请假
            SCHelperUtil.getInstance().track_click(mContext, SCHelperUtil.SensorsEventType.element_click.toString(), "请假", "考勤请假");
            AskLeaveGeApplyAct.start(mContext);
        } else if (com.android.volley.R.id.btn_left == id) {
            closeCalendarOrFinish();
        } else if (R.id.choose_date_title == id) {
            toggleCalendar();
        } else if (R.id.next_month == id) {
            // The loading frame shown here is dismissed by loadMonthCalendar's callbacks.
            showLoadingFrame(LOADING_FRAME_POST);
            calendarPop.collapse();
        } else if (R.id.previous_month == id) {
            showLoadingFrame(LOADING_FRAME_POST);
            calendarPop.expand();
        } else if (R.id.bind_punch_card == id) {
            BundleParamsBean bundleParamsBean = new BundleParamsBean();
            bundleParamsBean.addParam("bind_type", 1001);
            ActivityLauncher.startActivityForResultWithParams(this, TieCardV2Frg.class, bundleParamsBean, 256);

            SCHelperUtil.getInstance().track_click(mContext, SCHelperUtil.SensorsEventType.element_click.toString(), "考勤卡绑定", "考勤请假");
        } else if (R.id.tv_card_bind == id) {
            BundleParamsBean bundleParamsBean = new BundleParamsBean();
            bundleParamsBean.addParam("bind_type", 1001);
            ActivityLauncher.startActivityWithParams(this, TieCardV2Frg.class, bundleParamsBean);
        } else if (R.id.tv_pick_up_setting == id) {
            ActivityLauncher.startActivity(this, ChildPunchCardSettingFrg.class);

            SCHelperUtil.getInstance().track_click(mContext, SCHelperUtil.SensorsEventType.element_click.toString(), "接送人设置", "考勤请假");
        } else if (R.id.tv_leave_record == id) {
            SCHelperUtil.getInstance().track_click(mContext, SCHelperUtil.SensorsEventType.element_click.toString(), "请假记录", "考勤请假");
            // The leave status is refreshed before the record screen opens.
            refreshLeaveStatus();
            AskLeaveRecordAct.start(mContext);
        }
    }

    /**
     * Closes the open calendar first, putting back the selected day's title and hiding the arrows;
     * only when no calendar is showing does it finish the activity. Back press and the title's
     * left button both route here.
     */
    public void closeCalendarOrFinish() {
        if (calendarPopup != null && calendarPopup.isShowing()) {
            setDateTitle(today);
            nextMonthView.setVisibility(View.GONE);
            previousMonthView.setVisibility(View.GONE);
            chooseDateTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_droplist, 0);
            calendarPopup.dismiss();
        } else {
            this.finish();
        }
    }

    @Override
    public void onBackPressed() {
        closeCalendarOrFinish();
    }

    /**
     * Opens or closes the calendar pop-up. It is built on first use and then reused, so its
     * listeners are attached once.
     */
    public void toggleCalendar() {
        if (calendarPop == null) {
            calendarPop = new CalendarPop(this);
            calendarPop.setOnCalendarChangeListener(calendarChangeListener);

            calendarPop.setItemClickListener(calendarItemClickListener);

            calendarContainer = new RelativeLayout(this);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            calendarContainer.addView(calendarPop, lp);
            calendarContainer.setBackgroundColor(ContextCompat.getColor(this, R.color.transparent));
            // Created focusable, then made non-focusable on the next line, with outside touches
            // ignored, so only the title or back press closes it.
            calendarPopup = new PopupWindow(calendarContainer, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
            calendarPopup.setFocusable(false);
            calendarPopup.setOutsideTouchable(false);
        }
        if (!calendarPopup.isShowing()) {
            // The month pop-up is closed so the two pop-ups never show at once.
            if (monthPopup != null && monthPopup.isShowing()) {
                monthPopup.dismiss();
            }

            // 弹出日历框
            setDateTitle(currentMonth);

            nextMonthView.setVisibility(sameMonth ? View.GONE : View.VISIBLE);
            previousMonthView.setVisibility(reachedMonthLimit ? View.GONE : View.VISIBLE);
            chooseDateTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_riselist, 0);
            // On Android N only, the pop-up is placed at an absolute y: status bar + title bar +
            // popupOffset + bannerHeight. If the banner has not been laid out yet, bannerHeight is
            // still 0.
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) centerLayout.getChildAt(0).getLayoutParams();
                int offsetHeight = headerLayout.getHeight() + centerLayout.getHeight();
                int margin = params.topMargin;
                int padding = DensityUtils.dp2px(mContext, 11.0F);
                popupOffset = margin + offsetHeight + padding;
                calendarPopup.showAtLocation(chooseDateTitle, Gravity.NO_GRAVITY, 0, ScreenUtils.getStatusBarHeight(mContext) + titleHeight + popupOffset + bannerHeight);
            } else {
                // On other versions the pop-up drops down 10dp below the date title.
                calendarPopup.showAsDropDown(chooseDateTitle, 0, DensityUtils.dp2px(this, 10.0F));
            }

            // The shown month is reloaded on each open.
            loadMonthCalendar(currentMonth + "-01");
        } else {
            setDateTitle(today);

            nextMonthView.setVisibility(View.GONE);
            previousMonthView.setVisibility(View.GONE);
            chooseDateTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_droplist, 0);
            calendarPopup.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing the pop-up before the activity goes keeps its window from outliving the
        // activity.
        if (calendarPopup != null) {
            calendarPopup.dismiss();
        }
    }

    /**
     * Expects a day string such as "yyyy-MM-01". It is only called from the calendar listener and
     * toggleCalendar, both after calendarPop exists.
     */
    public void loadMonthCalendar(String month) {
        AttendanceMonthRequest request = new AttendanceMonthRequest();
        request.personId = App.getUserInfo().child_id;
        request.schoolId = App.getUserInfo().school_id;
        request.classId = App.getUserInfo().class_id;
        request.userType = 1;
        request.date = month;

        attendanceDelegate.fetchMonth(new ResponseCallback<AttendanceMonthResult>() {
            @Override
            public void onSuccess(AttendanceMonthResult mData) throws Exception {
                dismissLoadingFrame();
                // An empty calendar list leaves the calendar's previous data in place.
                if (mData.data.calendars != null && mData.data.calendars.size() > 0) {
                    calendarPop.setCalendarDate(mData.data.calendars);
                }
            }

            @Override
            public void onFailed(int statusCode, Object msg) {
                dismissLoadingFrame();
            }
        }, this, request);
    }

    /**
     * Fetches the attendance-day figure for the month of today and renders it as a number followed
     * by a day character.
     */
    public void loadAttendanceDays() {
        AttendanceMonthRequest request = new AttendanceMonthRequest();
        request.personId = App.getUserInfo().child_id;
        request.schoolId = App.getUserInfo().school_id;
        request.classId = App.getUserInfo().class_id;
        request.userType = 1;
        request.date = today;

        attendanceDelegate.fetchRate(new ResponseCallback<MonthAttendanceRateResult>() {
            @Override
            public void onSuccess(MonthAttendanceRateResult obj) throws Exception {
                if (obj != null) {
                    // The number's digit count marks where the number ends and the unit starts in
                    // the spanned text.
                    String attendanceDay = (obj.data.getAttendanceDays() + "");
                    int integerLen = String.valueOf(attendanceDay).length();
                    SpannableString spannableString = new SpannableString(obj.data.getAttendanceDays() + "天");//设置内容
                    // Example: 12 days gives "12天" with integerLen 2; chars [0,2) get 30dp and the
                    // first color, and char [2,3) gets 16dp and the grey color.
                    spannableString.setSpan(new AbsoluteSizeSpan(30, true), 0, integerLen, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);// 数字部分
                    spannableString.setSpan(new AbsoluteSizeSpan(16, true), integerLen, integerLen + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);// 汉字部分
                    spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(net.torritra.utils.R.color.color_28d19d)), 0, integerLen, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); //数字颜色
                    spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_666666)), integerLen, integerLen + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); //汉字颜色
                    attendanceDaysText.setText(spannableString);
                }
            }

            @Override
            public void onFailed(int statusCode, Object msg) {
            }
        }, this, request);
    }

    /**
     * Decides which layout is shown. It sends no class id or date, and it is called after the
     * machine-id request and again when the bind screen returns with code 256.
     */
    public void loadAttendanceStatus() {
        AttendanceMonthRequest request = new AttendanceMonthRequest();
        request.personId = App.getUserInfo().child_id;
        request.schoolId = App.getUserInfo().school_id;
        request.userType = 1;

        attendanceDelegate.fetchRateStats(new ResponseCallback<MonthAttendanceRateResult>() {
            @Override
            public void onSuccess(MonthAttendanceRateResult mData) throws Exception {
                dismissLoadingFrame();
                if (mData != null) {
                    // Re-inits the title bar with a back icon and right-side text; clicks on that
                    // right button are handled in onClick.
                    initTitleBar(App.getUserInfo().name + "的考勤", net.torritra.utils.R.drawable.icon_back, "请假");
                    if (mData.data.hasCard) {
                        // Each successful call with a card appends another copy of this label.
                        tagList.add("接送人设置");
                        // checkFirstVisit runs on every pass, so the first-visit flag is stored
                        // for this child here.
                        if (!checkFirstVisit() && !mData.data.hasPickUp) {
                        }

                        masterLayout.setVisibility(View.VISIBLE);
                        emptyMasterLayout.setVisibility(View.GONE);

                        // The banner, day count and day records are loaded only when a card
                        // exists.
                        loadBanner();
                        loadAttendanceDays();
                        loadDayAttendance(today, true);
                    } else {
                        masterLayout.setVisibility(View.GONE);
                        emptyMasterLayout.setVisibility(View.VISIBLE);
                        // The bind button's listener is set only in this no-card branch.
                        findViewById(R.id.bind_punch_card).setOnClickListener(ParentAttendanceActivity.this);
                    }
                }
            }

            @Override
            public void onFailed(int statusCode, Object msg) {
                dismissLoadingFrame();
            }
        }, this, request);
    }


    /**
     * Only runs for a logged-in session. With showProgress, a loading frame is shown here and
     * dismissed in the callbacks.
     */
    public void loadDayAttendance(String day, boolean showProgress) {
        if (UserSessionManager.getInstance().checkLogin(mContext)) {
            if (showProgress) {
                showLoadingFrame(LOADING_FRAME_POST);
            }
            AttendanceMonthRequest request = new AttendanceMonthRequest();
            request.personId = App.getUserInfo().child_id;
            request.schoolId = App.getUserInfo().school_id;
            request.classId = App.getUserInfo().class_id;
            request.userType = 1;
            request.loginUserId = App.getUserInfo().user_id;
            request.date = day;

            attendanceDelegate.fetchDay(new ResponseCallback<AttendanceDayResult>() {
                @Override
                public void onSuccess(AttendanceDayResult result) throws Exception {
                    dismissLoadingFrame();
                    if (result == null) {
                        return;
                    }

                    // The empty view is shown by default and is only swapped for the list when
                    // records exist.
                    punchCardList.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);

                    // Status 2 means no sign-in that day, 3 a rest day and 4 attendance made up by
                    // the school, each with its own tip and picture. Any other status with an
                    // empty record list keeps the empty view and its earlier tip.
                    if (2 == result.data.status) {
                        emptyTipText.setText("当天没有签到记录");
                        emptyPicView.setBackgroundResource(R.drawable.icon_empty_sign);
                    } else if (3 == result.data.status) {
                        emptyTipText.setText("本天为休息日");
                        emptyPicView.setBackgroundResource(R.drawable.icon_empty_weekend);
                    } else if (4 == result.data.status) {
                        emptyTipText.setText("园所已经为你补签了考勤状态");
                        emptyPicView.setBackgroundResource(R.drawable.icon_replenish);
                    } else {
                        if (result.data.data != null &&
                                result.data.data.size() > 0) {
                            emptyView.setVisibility(View.GONE);
                            punchCardList.setVisibility(View.VISIBLE);
                            // 更新刷卡列表
                            int topSize = result.data.data.size();
                            if (topSize > 0) {
                                List<AttendanceDayResult.DayPunchInfo> list = wrapWithHeader(result.data.data, true);
                                // Two rows are added for the title and footer that wrapWithHeader
                                // inserts, so three records give topItemCount 5.
                                topSize += 2;
                                topItemCount = topSize;
                                punchCardAdapter.setItems(list);
                                // Temperatures are requested only after the punch rows are set, so
                                // appendItems places them after the attendance block. A day
                                // without punch records never loads temperatures.
                                loadDayTemperature(day, true);
                            }
                        }
                    }
                }

                @Override
                public void onFailed(int statusCode, Object msg) {
                    dismissLoadingFrame();
                }
            }, this, request);
        }
    }

    /**
     * Fetches the day's temperature readings. It sends no class id, and it is only called after
     * the punch rows are in the adapter.
     */
    public void loadDayTemperature(String day, boolean showProgress) {
        if (UserSessionManager.getInstance().checkLogin(mContext)) {
            if (showProgress) {
                showLoadingFrame(LOADING_FRAME_POST);
            }
            AttendanceMonthRequest request = new AttendanceMonthRequest();
            request.personId = App.getUserInfo().child_id;
            request.schoolId = App.getUserInfo().school_id;
            request.userType = 1;
            request.date = day;

            HttpRequester.getInstance().sendJson(mContext, ApiUrls.ATTENDANCE_DAY_TEMPERATURE, request, AttendanceDayResult.class, new ResponseCallback<AttendanceDayResult>() {
                @Override
                public void onSuccess(AttendanceDayResult result) throws Exception {
                    dismissLoadingFrame();
                    // A result with no readings leaves the list as it is, with no temperature
                    // block.
                    if (!(result.data != null
                            && result.data.temperatures != null
                            && result.data.temperatures.size() > 0)) {
                        return;
                    }

                    int bottomSize = result.data.temperatures.size();
                    if (bottomSize > 0) {
                        List<AttendanceDayResult.DayPunchInfo> list = wrapWithHeader(result.data.temperatures, false);
                        // One row is added for the title only, since the footer is not added here;
                        // two readings give bottomItemCount 3.
                        bottomSize++;
                        bottomItemCount = bottomSize;
                        punchCardAdapter.appendItems(list);
                    }
                }

                @Override
                public void onFailed(int statusCode, Object msg) {
                    dismissLoadingFrame();
                }
            });

        }
    }

    /**
     * 在列表前加一个标题占位，按需在末尾加一个尾部占位
     */
    public List<AttendanceDayResult.DayPunchInfo> wrapWithHeader(List<AttendanceDayResult.DayPunchInfo> items, boolean showFooter) {
        List<AttendanceDayResult.DayPunchInfo> itemList = new ArrayList<>();
        itemList.add(0, null);
        for (int i = 0; i < items.size(); i++) {
            itemList.add(items.get(i));
        }
        if (showFooter) {
            itemList.add(null);
        }
        return itemList;
    }

    /**
     * 获取广告
     */
    private void loadBanner() {
        // Only requested for a logged-in session.
        if (!UserSessionManager.getInstance().checkLogin(mContext)) {
            return;
        }

        DisplayMetrics dm = DeviceUtils.getDisplayMetrics(mContext);
        // Asks for a banner of screen width at 720:112, for example 1080 wide gives "1080x168".
        String wh = dm.widthPixels + "x" + (dm.widthPixels * 112) / 720;
        BannerAdManager.getInstance().requestBannerAds(mContext, 21,
                new ResponseCallback<BannerADsResult>() {

                    @Override
                    public void onSuccess(BannerADsResult data) {
                        if (ListUtils.size(data.pics) > 0) {
                            showBanner(data.pics);
                        } else {
                            // No pictures hides the banner; a failed request leaves it as it was.
                            adsBanner.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onFailed(int statusCode, Object msg) {
                    }
                }, wh);
    }

    private void showBanner(List<BannerADsResult.BannerImg> pics) {
        adsBanner.setVisibility(View.VISIBLE);
        adsBanner.setAds(pics, 7);
        ViewTreeObserver vto = adsBanner.getViewTreeObserver();
        // The listener removes itself on the first layout, so bannerHeight is measured once per
        // call.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                adsBanner.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                bannerHeight = adsBanner.getHeight();
            }
        });
        // Only the first banner decides the close button. Type 1 shows it for members and leaves
        // it unchanged for others; any other type hides it.
        final BannerADsResult.BannerImg banner = pics.get(0);
        if (banner.adType == 1) {
            if (App.getUserInfo().is_member == 1) {
                closeAdView.setVisibility(View.VISIBLE);
            }
        } else {
            closeAdView.setVisibility(View.GONE);
        }
        closeAdView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (banner != null && !TextUtils.isEmpty(banner.closeCallBack)) {
                    RequestCfgBean bean = new RequestCfgBean();
                    bean.showFailMsg = false;
                    bean.targetUrl = banner.closeCallBack;
                    bean.buseragent = true;
                    bean.needAES = false;
                    // The close callback URL is hit as a GET with no response callback, and its
                    // result is not read.
                    HttpRequester.getInstance().sendGet(mContext, bean, null);
                }

                if (App.getUserInfo() != null && App.getUserInfo().is_member == 1) {
                    SCHelperUtil.getInstance().track_advert(mContext, TextUtils.isEmpty(banner.id) ? "" : banner.id,
                            "", "Banner", "广告", "图文", "屏蔽", App.getUserInfo().is_member == 1,
                            "考勤");
                }
                // Closing hides the banner and its close button only on this screen; nothing is
                // stored.
                adsBanner.setVisibility(View.GONE);
                closeAdView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Holds one flat list: null placeholder rows plus punch and temperature records. View types
     * come from the activity's row counts, not from the items.
     */
    class PunchCardAdapter extends RecyclerView.Adapter {
        public ArrayList<AttendanceDayResult.DayPunchInfo> items = new ArrayList<>();
        /**
         * Not changed by any of the adapter's methods, so the footer row is always built.
         */
        private boolean showFooter = true;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((ParentAttendanceActivity.PunchCardHolder) holder, position);
        }

        /**
         * Replaces the contents; a null or empty list is ignored, leaving the old rows on screen.
         */
        public void setItems(List<AttendanceDayResult.DayPunchInfo> items) {
            if (items != null && items.size() > 0) {
                this.items.clear();
                this.items.addAll(items);

                notifyDataSetChanged();
            }
        }

        /**
         * Appends after the existing rows and ignores null or empty input; it is used for the
         * temperature block.
         */
        public void appendItems(List<AttendanceDayResult.DayPunchInfo> items) {
            if (items != null && items.size() > 0) {
                this.items.addAll(items);
                notifyDataSetChanged();
            }
        }

        /**
         * Type 1 is the footer, 10 and 20 share the title layout and get their text in the holder
         * constructor, 21 is a temperature row, and any other type is a punch row.
         */
        public ParentAttendanceActivity.PunchCardHolder createHolder(ViewGroup parent, int viewType) {
            if (showFooter && 1 == viewType) {
                return new ParentAttendanceActivity.PunchCardHolder(LayoutInflater.from(ParentAttendanceActivity.this)
                        .inflate(R.layout.attendance_show_footer_view, parent, false), viewType);
            } else if (10 == viewType) {
                return new ParentAttendanceActivity.PunchCardHolder(LayoutInflater.from(ParentAttendanceActivity.this)
                        .inflate(R.layout.item_title_attendance, parent, false), viewType);
            } else if (20 == viewType) {
                return new ParentAttendanceActivity.PunchCardHolder(LayoutInflater.from(ParentAttendanceActivity.this)
                        .inflate(R.layout.item_title_attendance, parent, false), viewType);
            } else if (21 == viewType) {
                // 体温
                return new ParentAttendanceActivity.PunchCardHolder(LayoutInflater.from(ParentAttendanceActivity.this)
                        .inflate(R.layout.attendance_temperature_item_layout, parent, false), viewType);
            }

            // 考勤
            return new ParentAttendanceActivity.PunchCardHolder(LayoutInflater.from(ParentAttendanceActivity.this)
                    .inflate(R.layout.attendance_show_item_layout, parent, false), viewType);
        }

        public void bindHolder(ParentAttendanceActivity.PunchCardHolder holder, int position) {
            int itemViewType = getItemViewType(position);
            // Title and footer rows hold null items and need no binding.
            if (itemViewType == 1 || itemViewType == 10 || itemViewType == 20) {
                return;
            }
            if (itemViewType == 21) {
                // 体温
                holder.bindTemperature(items.get(position), position);
            } else if (position < items.size()) {
                holder.bindPunchCard(items.get(position), position);
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public int getItemViewType(int position) {
            // With both blocks and 3 punches plus 2 readings, topItemCount is 5. Position 0 is 10,
            // 1 to 3 default to 0, 4 is footer 1, 5 is title 20, and 6 to 7 are temperatures 21.
            if (topItemCount > 0
                    && bottomItemCount > 0) {
                // 顶部和底部都存在
                if (position == 0) {
                    return 10;
                } else if (position == topItemCount - 1
                        && showFooter) {
                    return 1;
                } else if (position == topItemCount) {
                    return 20;
                } else if (position > 0 && position < topItemCount - 1) {
                    return super.getItemViewType(position);
                } else if (position > topItemCount) {
                    return 21;
                }
            } else if (topItemCount > 0
                    && bottomItemCount == 0) {
                if (position == 0) {
                    return 10;
                } else if (showFooter && position == items.size() - 1) {
                    return 1;
                }
            }
            return super.getItemViewType(position);
        }
    }

    private ImageView redPointImage;
    private TextView tvLeaveRecord;

    /**
     * Which fields are found depends on the view type, so only the ones for its own layout are
     * non-null.
     */
    class PunchCardHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        AttendanceDayResult.DayPunchInfo punchInfo;
        private ImageView avatarImage;
        private TextView punchTimeText;
        private ImageView arrowImage;
        private ImageView vehicleImage;
        private TextView sortText;
        private ImageView avatarImage2;

        private TextView tempTimesText;
        private TextView tempTimeText;
        private TextView tempText;

        public PunchCardHolder(View view, int viewType) {
            super(view);
            // The footer's detail link opens the selected day (today) for the current child.
            if (1 == viewType) {
                View punchCardRecord = view.findViewById(R.id.punch_card_record);
                punchCardRecord.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AttendanceDetailActivity.start(ParentAttendanceActivity.this, today, 1, App.getUserInfo().child_id);
                    }
                });
            } else if (viewType == 20) {
                TextView titleTv = (TextView) view.findViewById(R.id.tv_attendance_title);
                titleTv.setText("当日体温");
            } else if (viewType == 10) {
                TextView titleTv = (TextView) view.findViewById(R.id.tv_attendance_title);
                titleTv.setText("当日考勤");
            } else if (viewType == 21) {
                tempTimesText = (TextView) view.findViewById(R.id.tv_temp_times);
                tempTimeText = (TextView) view.findViewById(R.id.tv_temp_time);
                tempText = (TextView) view.findViewById(R.id.tv_temp);
            } else {
                sortText = (TextView) view.findViewById(R.id.time_sort);
                punchTimeText = (TextView) view.findViewById(R.id.punch_card_time);
                avatarImage = (ImageView) view.findViewById(R.id.avatar);
                avatarImage2 = (ImageView) view.findViewById(R.id.avatar1);
                arrowImage = (ImageView) view.findViewById(R.id.arrow);
                vehicleImage = (ImageView) view.findViewById(R.id.is_vechicle_attentence);

                // Only punch rows listen for clicks, so onClick always has a bound punchInfo.
                view.setOnClickListener(this);
            }
        }

        public void bindTemperature(AttendanceDayResult.DayPunchInfo dpi, int position) {
            if (dpi == null) {
                return;
            }

            punchInfo = dpi;
            // Numbered from the title row at topItemCount, so the first reading, one row below it,
            // is number 1.
            int pos = position - topItemCount;
            tempTimesText.setText("第" + pos + "次测温");
            tempTimeText.setText(punchInfo.createTime);
            tempText.setText(punchInfo.temperature + "℃");
        }

        public void bindPunchCard(AttendanceDayResult.DayPunchInfo dpi, int position) {
            this.punchInfo = dpi;

            // State 6 shows a make-up label, 4 and 5 a not-punched label and 8 a leave label. Any
            // other state shows the punch time, or a normal label when the time is empty.
            if (6 == dpi.state) { // 补签
                punchTimeText.setText("补签");
                punchTimeText.setTextColor(getResources().getColor(R.color.color_ffbe16));
            } else if (4 == dpi.state || 5 == dpi.state) {
                punchTimeText.setTextColor(getResources().getColor(R.color.color_666666));
                punchTimeText.setText("未打卡");
            } else if (8 == dpi.state) {
                punchTimeText.setTextColor(getResources().getColor(R.color.color_ff6666));
                punchTimeText.setText("请假");
            } else {
                punchTimeText.setTextColor(getResources().getColor(R.color.color_666666));
                String timeStr = dpi.time;
                if (TextUtils.isEmpty(timeStr)) {
                    punchTimeText.setText("正常");
                } else {
                    punchTimeText.setText(timeStr);
                }
            }
            // The second avatar is hidden first because holders are recycled; only the
            // two-thumbnail branch shows it again.
            avatarImage2.setVisibility(View.GONE);
            // With both thumbnails, the first avatar gets a 5dp top and left margin and the second
            // avatar is shown. Otherwise the first is reset to no margin and shows alone.
            if (!TextUtils.isEmpty(dpi.thumbnail) && !TextUtils.isEmpty(dpi.thumbnail2)) {
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(DensityUtils.dp2px(mContext, 50.0F), DensityUtils.dp2px(mContext, 50.0F));
                lp.setMargins(DensityUtils.dp2px(mContext, 5.0F), DensityUtils.dp2px(mContext, 5.0F), 0, 0);
                lp.gravity = Gravity.CENTER;
                // 两张照片都显示
                avatarImage.setLayoutParams(lp);
                avatarImage2.setVisibility(View.VISIBLE);
                ImageLoaderHelper.displayImage(avatarImage, dpi.thumbnail,
                        ImageOptions.getInstance().getOptionsWithResourceAndDisplayer(R.drawable.icon_punch_card_default_avatar, new SimpleBitmapDisplayer()));
                ImageLoaderHelper.displayImage(avatarImage2, dpi.thumbnail2,
                        ImageOptions.getInstance().getOptionsWithResourceAndDisplayer(R.drawable.icon_punch_card_default_avatar, new SimpleBitmapDisplayer()));
            } else {
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(DensityUtils.dp2px(mContext, 50.0F), DensityUtils.dp2px(mContext, 50.0F));
                lp.setMargins(0, 0, 0, 0);
                lp.gravity = Gravity.CENTER;
                // 只显示一张照片
                avatarImage.setLayoutParams(lp);
                ImageLoaderHelper.displayImage(avatarImage, dpi.thumbnail,
                        ImageOptions.getInstance().getOptionsWithResourceAndDisplayer(R.drawable.icon_punch_card_default_avatar, new SimpleBitmapDisplayer()));
            }

            // Sort 1 to 4 label morning arrival, morning leaving, afternoon arrival and afternoon
            // leaving; other values keep the text left by the holder's previous row.
            if (1 == dpi.sort) {
                sortText.setText("上午到校");
            } else if (2 == dpi.sort) {
                sortText.setText("上午离校");
            } else if (3 == dpi.sort) {
                sortText.setText("下午到校");
            } else if (4 == dpi.sort) {
                sortText.setText("下午离校");
            }
            //如果相关接口不为空且有值，则进行对比
            if (AttendanceConfig.machineIds != null && ListUtils.size(AttendanceConfig.machineIds) > 0) {
                if (!TextUtils.isEmpty(dpi.machineId) && AttendanceConfig.machineIds.contains(dpi.machineId)) {
                    //包含，则展示小汽车
                    vehicleImage.setVisibility(View.VISIBLE);
                } else {
                    //机器ID不包含，则不显示
                    vehicleImage.setVisibility(View.GONE);
                }
            } else {
                //相关接口为空，默认都不显示
                vehicleImage.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(View v) {
            // Nothing opens when both picture paths are empty. When both exist, pic2 goes first in
            // the browser list.
            if (!TextUtils.isEmpty(punchInfo.pic) || !TextUtils.isEmpty(punchInfo.pic2)) {
                pictureList.clear();
                if (TextUtils.isEmpty(punchInfo.pic)) {//只有pic2的路径
                    PictureBean bean = new PictureBean();
                    bean.original_pic = punchInfo.pic2;
                    bean.thumb_pic = punchInfo.thumbnail2;
                    pictureList.add(bean);
                } else if (TextUtils.isEmpty(punchInfo.pic2)) {//只有pic的路径
                    PictureBean bean = new PictureBean();
                    bean.original_pic = punchInfo.pic;
                    bean.thumb_pic = punchInfo.thumbnail;
                    pictureList.add(bean);
                } else {
                    PictureBean bean = new PictureBean();
                    bean.original_pic = punchInfo.pic2;
                    bean.thumb_pic = punchInfo.thumbnail2;
                    pictureList.add(bean);

                    PictureBean bean1 = new PictureBean();
                    bean1.original_pic = punchInfo.pic;
                    bean1.thumb_pic = punchInfo.thumbnail;
                    pictureList.add(bean1);
                }

                Intent intent = new Intent(ParentAttendanceActivity.this, PhotoBrowserAct.class);
                intent.putExtra("pic_list", pictureList);
                // The browser is opened with action buttons off.
                intent.putExtra("show_action", false);
                mContext.startActivity(intent);
            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 256 is the request code used by the bind-card button; status is reloaded whatever the
        // result code.
        if (requestCode == 256) {
            loadAttendanceStatus();
        }
    }

}
