/*
 * Shows a child's attendance (punch) records by month and by day, with a banner ad strip on top.
 * initView wires the calendar, the buttons and the list, then loads ads and the current month. A
 * month load fills the calendar's day states and the punch-day total, and on the first load it
 * also fetches today's entries. Tapping a calendar day loads that day's entries and body
 * temperature. Changing the month through the arrows or by scrolling comes back through
 * onCalendarChanged, which reloads the month but leaves the day list as it was.
 */
package net.torritra.wisdomtree.parent.circle.classcircle;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torritra.wisdomtree.R;

import java.util.Calendar;
import java.util.List;

import net.torritra.utils.DateUtils2;
import net.torritra.utils.ListUtils;
import net.torritra.utils.ScreenUtils;
import net.torritra.widget.InternalListView;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.adapter.PunchDayAdapter;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.net.ads.BannerAdManager;
import net.torritra.wisdomtree.core.utils.ActivityLauncher;
import net.torritra.wisdomtree.core.utils.UserSessionManager;
import net.torritra.wisdomtree.core.view.CalendarLayout;
import net.torritra.wisdomtree.core.view.ScrollAdsView;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.BannerADsResult;
import net.torritra.wisdomtree.net.bean.punch.ChildPunchDayRequest;
import net.torritra.wisdomtree.net.bean.punch.ChildPunchMonthRequest;
import net.torritra.wisdomtree.net.bean.punch.PunchDayResult;
import net.torritra.wisdomtree.net.bean.punch.PunchMonthResult;

@Deprecated
public class ChildPunchRecordFrg extends BaseFrg implements CalendarLayout.OnCalendarChangeListener, CalendarLayout.OnItemClickListener {

    private TextView punchDaysText;
    private ImageView prevMonthButton, nextMonthButton;
    private ImageView redTagView;
    private CalendarLayout calendarLayout;
    private TextView chooseDateTitle;
    private InternalListView dayPunchHistoryList;
    private View askLeaveView, leaveRecordView;
    private View noContentView;
    private RelativeLayout temperatureRoot;
    private TextView temperatureText;
    private PunchDayAdapter punchRecordAdapter;
    /**
     * Holds the month arrow that was tapped last, so onCalendarChanged can enable it again; it is
     * null until the first arrow tap.
     */
    private View lastClickedView;
    public ScrollAdsView scrollAdsView;
    public LinearLayout scrollAdsLayout;
    /**
     * Month sent in month requests, in yyyy-MM form; updateDateTitle sets it from the calendar,
     * and it is empty until that first runs.
     */
    private String currentMonth = "";

    @Override
    public int contentView() {
        return R.layout.frg_child_punch_record;
    }

    @Override
    public boolean titleBarVisible() {
        return false;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        calendarLayout = (CalendarLayout) findViewById(R.id.cl_calendar);
        chooseDateTitle = (TextView) findViewById(R.id.tv_choose_date_title);
        punchDaysText = (TextView) findViewById(R.id.tv_punch_days);
        prevMonthButton = (ImageView) findViewById(R.id.iv_previous_month);
        nextMonthButton = (ImageView) findViewById(R.id.iv_next_month);
        redTagView = (ImageView) findViewById(R.id.iv_red_tag);
        askLeaveView = findViewById(R.id.ll_ask_leave);
        leaveRecordView = findViewById(R.id.fl_leave_record);
        dayPunchHistoryList = (InternalListView) findViewById(R.id.lv_day_punch_history);
        noContentView = findViewById(R.id.no_content_show);
        temperatureRoot = (RelativeLayout) findViewById(R.id.rl_temperature_root);
        temperatureText = (TextView) findViewById(R.id.tv_temperature_id);
        TextView tv_no_content_text = (TextView) noContentView.findViewById(R.id.tv_no_content);
        tv_no_content_text.setText(getString(R.string.punch_card_record_null));
        tv_no_content_text.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_no_punch_record, 0, 0);

        scrollAdsView = (ScrollAdsView) findViewById(R.id.scroll_ads_view);
        // Sets the banner to a 720:112 proportion, the same ratio loadBannerAds uses to work out
        // the ad size it requests.
        scrollAdsView.setScale(720, 112);
        // Any error from setting the placeholder background is swallowed, so setup goes on without
        // it.
        try {
            scrollAdsView.setBackgroundResource(R.drawable.circle_ads_def);
        } catch (Throwable e) {
            // the default ad background is optional
        }
        scrollAdsLayout = (LinearLayout) findViewById(R.id.ll_scroll_ads_layout);

        calendarLayout.setOnCalendarChangeListener(this);
        calendarLayout.setItemClickListener(this);
        prevMonthButton.setOnClickListener(this);
        nextMonthButton.setOnClickListener(this);
        askLeaveView.setOnClickListener(this);
        leaveRecordView.setOnClickListener(this);

        punchRecordAdapter = new PunchDayAdapter(mContext);
        dayPunchHistoryList.setAdapter(punchRecordAdapter);
        // updateDateTitle must run before loadMonthPunch, because it fills currentMonth; called
        // the other way round, the first month request would carry an empty date.
        loadBannerAds();
        updateDateTitle();

        Bundle arguments = getArguments();
        if (arguments != null) {
            // The caller can pass "red_tag" true to show the leave-record badge; if the argument
            // is missing the badge keeps its layout visibility.
            boolean showRedTag = arguments.getBoolean("red_tag", false);
            if (showRedTag) {
                redTagView.setVisibility(View.VISIBLE);
            }
        }
        // Passing true makes the month callback also load today's day records, so the list is
        // filled when the screen opens.
        loadMonthPunch(true);
    }

    /**
     * 更新年月标题栏
     */
    private void updateDateTitle() {
        // The same calendar instant gives the visible title (year and month in Chinese characters)
        // and the yyyy-MM key kept for requests.
        String dateTitle = DateUtils2.format(calendarLayout.getCurCalendar().getTimeInMillis(), "yyyy年MM月");
        currentMonth = DateUtils2.format(calendarLayout.getCurCalendar().getTimeInMillis(), "yyyy-MM");
        chooseDateTitle.setText(dateTitle);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_previous_month) {
            // The arrow stays disabled until onCalendarChanged fires after the scroll, so repeated
            // taps can't start more scrolls while one month change is in progress.
            lastClickedView = v;
            lastClickedView.setEnabled(false);
            calendarLayout.getCalendarScrollView().scrollToPreviousMonth();
        } else if (id == R.id.iv_next_month) {
            lastClickedView = v;
            lastClickedView.setEnabled(false);
            calendarLayout.getCalendarScrollView().scrollToNextMonth();
        } else if (id == R.id.ll_ask_leave) {
            ActivityLauncher.startActivity(mContext, AskLeaveFrg.class);
        } else if (id == R.id.fl_leave_record) {
            // Opening the leave record clears the badge here and reports RESULT_OK to the host
            // activity, which its caller can take as a sign the badge was seen.
            redTagView.setVisibility(View.GONE);
            ActivityLauncher.startActivity(mContext, AbsenceFrg.class);
            getActivity().setResult(Activity.RESULT_OK);
        } else {
            super.onClick(v);
        }

    }

    /**
     * 加载月打卡记录
     */
    public void loadMonthPunch(final boolean updateChildData) {
        // Without a login, checkLogin's result stops the call before any loading frame is shown or
        // request sent.
        if (!UserSessionManager.getInstance().checkLogin(mContext)) {
            return;
        }
        showLoadingFrame(LOADING_FRAME_POST);

        ChildPunchMonthRequest request = new ChildPunchMonthRequest();
        request.childId = App.getUserInfo().child_id;
        request.date = this.currentMonth;
        HttpRequester.getInstance().sendJson(mContext, ApiUrls.CHILD_PUNCH_MONTH, request,
                PunchMonthResult.class, new ResponseCallback<PunchMonthResult>() {
                    @Override
                    public void onSuccess(PunchMonthResult result) {
                        dismissLoadingFrame();
                        // The month result drives the calendar cell states and the total; the day
                        // list is not touched here.
                        calendarLayout.getCalendarView().setDayStates(result.list);
                        punchDaysText.setText("" + result.total);
                        // Today's date is taken from the device clock, not from the calendar
                        // shown. The day load passes false, so no second loading frame is shown.
                        if (updateChildData) {
                            loadDayPunch(DateUtils2.format(Calendar.getInstance().getTimeInMillis(), "yyyy-MM-dd"), false);
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, Object errorObject) {
                        dismissLoadingFrame();
                    }
                });
    }

    /**
     * 加载某日打卡记录
     */
    public void loadDayPunch(String date, boolean showLoading) {
        if (!UserSessionManager.getInstance().checkLogin(mContext)) {
            return;
        }
        // The month flow calls with false while its own loading frame has just been dismissed; a
        // tap on a calendar day passes true.
        if (showLoading) {
            showLoadingFrame(LOADING_FRAME_POST);
        }
        ChildPunchDayRequest dayRequest = new ChildPunchDayRequest();
        dayRequest.childId = App.getUserInfo().child_id;
        dayRequest.date = date;
        HttpRequester.getInstance().sendJson(mContext, ApiUrls.CHILD_PUNCH_DAY, dayRequest,
                PunchDayResult.class, new ResponseCallback<PunchDayResult>() {
                    @Override
                    public void onSuccess(PunchDayResult result) {
                        dismissLoadingFrame();
                        // Any temperatures value other than an empty string shows the temperature
                        // row with that text; an empty string hides the row.
                        if (!TextUtils.equals(result.temperatures, "")) {
                            temperatureRoot.setVisibility(View.VISIBLE);
                            temperatureText.setText("今日宝宝体温：" + result.temperatures);
                        } else {
                            temperatureRoot.setVisibility(View.GONE);
                        }

                        // An empty list shows the "no punch record" view set up in initView. The
                        // adapter still gets the empty list, so earlier rows are cleared.
                        if (result.list.size() == 0) {
                            noContentView.setVisibility(View.VISIBLE);
                        } else {
                            noContentView.setVisibility(View.GONE);
                        }
                        punchRecordAdapter.setPunchList(result.list);
                        punchRecordAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure(int errorCode, Object errorObject) {
                        dismissLoadingFrame();
                    }
                });
    }

    @Override
    public void onItemClick(Calendar calendar) {
        // Each tapped day is sent as yyyy-MM-dd, with the loading frame shown.
        loadDayPunch(DateUtils2.format(calendar.getTimeInMillis(), "yyyy-MM-dd"), true);
    }

    @Override
    public void onCalendarChanged(Calendar calendar) {
        // The title and currentMonth are refreshed before the month reload, so the request asks
        // for the month now shown. false keeps the day list from being reloaded.
        updateDateTitle();
        loadMonthPunch(false);
        // This also runs after swipe-driven changes; then it re-enables whichever arrow was tapped
        // last, which is already enabled.
        if (lastClickedView != null) {
            lastClickedView.setEnabled(true);
        }
    }

    private void loadBannerAds() {
        if (!UserSessionManager.getInstance().checkLogin(mContext)) {
            return;
        }

        DisplayMetrics metrics = ScreenUtils.getDisplayMetrics(mContext);
        // The height is width × 112 / 720 in integer arithmetic; for example, a 1080-pixel-wide
        // screen requests "1080x168" and a 720-pixel one "720x112".
        String SIZE = metrics.widthPixels + "x" + metrics.widthPixels * 112 / 720;

        BannerAdManager.getInstance().requestBannerAds(mContext, 21,
                new ResponseCallback<BannerADsResult>() {
                    @Override
                    public void onSuccess(BannerADsResult result) {
                        // ListUtils.size is used for the count, and an empty result hides the
                        // whole ad strip.
                        if (ListUtils.size(result.pics) > 0) {
                            showBannerAds(result.pics);
                        } else {
                            scrollAdsLayout.setVisibility(View.GONE);
                        }

                    }

                    // On failure nothing changes, so the ad strip keeps whatever visibility the
                    // layout gave it.
                    @Override
                    public void onFailure(int errorCode, Object error) {

                    }
                }, SIZE);
    }

    /**
     * Makes the strip visible before handing the pictures to the scrolling view, since an earlier
     * empty result may have hidden it.
     */
    private void showBannerAds(List<BannerADsResult.BannerImg> pics) {
        scrollAdsLayout.setVisibility(View.VISIBLE);
        scrollAdsView.setAds(pics, 7);
    }
}
