/*
 * Shows a school-wide child attendance summary for one day: a pie chart with the attendance ratio
 * sits in a list header above one row per class, and tapping a row opens that class's attendance
 * for the same day. onCreate finds the views, binds clicks, sets selectedDate to today and calls
 * loadAttendance, whose callback fills the adapter, the pie helper and the ratio text. Tapping the
 * date title toggles a calendar popup. While the popup is open the title shows the browsed month
 * and the arrow buttons page it; picking a day stores selectedDate, reloads and closes the popup.
 */
package net.torritra.wisdomtree.core.attendance.master;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.PieChart;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import net.torritra.utils.DateUtils2;
import net.torritra.widget.DensityUtils;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.attendance.AttendancePieHelper;
import net.torritra.wisdomtree.core.attendance.CustomCalendarView;
import net.torritra.wisdomtree.core.attendance.bean.AttendanceMonthRequest;
import net.torritra.wisdomtree.core.attendance.bean.ChildAttendanceInMasterResult;
import net.torritra.wisdomtree.core.attendance.popwindow.CalendarPop;
import net.torritra.wisdomtree.core.attendance.teacher.ChildrenAttendanceInTeacherActivity;
import net.torritra.wisdomtree.core.base.BaseFragAct;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.frg.RelationListFrg;
import net.torritra.wisdomtree.core.sensorsanalytics.SCHelperUtil;
import net.torritra.wisdomtree.core.utils.ActivityLauncher;
import net.torritra.wisdomtree.core.utils.ClickDebouncer;
import net.torritra.wisdomtree.core.utils.ScreenUtils;
import net.torritra.wisdomtree.core.utils.UserSessionManager;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;

public class ChildrenAttendanceInMasterActivity extends BaseFragAct {

    private ImageView previousMonthButton;
    private ListView listView;
    private TextView chooseDateTitle;
    private ClassAttendanceAdapter adapter;
    private View headerView;
    private PieChart pieChart;
    private TextView attendanceRatioText;
    private AttendancePieHelper pieHelper;
    /**
     * Vertical distance used to place the popup on Android N; recomputed from the current layout
     * heights each time the popup opens.
     */
    private int headerOffset;
    private RelativeLayout centerLayout;

    private RelativeLayout headerLayout;


    @Override
    public int contentView() {
        return R.layout.activity_child_attendance_in_master;
    }

    @Override
    public boolean titleBarVisible() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pieHelper = new AttendancePieHelper(this);

        // Views must be looked up before bindClickListeners and setTitleBar touch them, so these
        // two calls come first.
        initTitleViews();
        initListAndChart();
        bindClickListeners();
        setTitleBar("幼儿考勤", true);
        // selectedDate (yyyy-MM-dd) is what requests and row clicks use; currentMonth (yyyy-MM) is
        // what the title shows while the calendar is open.
        selectedDate = DateUtils2.getDateString(Calendar.getInstance().getTimeInMillis(), "yyyy-MM-dd");
        currentMonth = DateUtils2.getDateString(Calendar.getInstance().getTimeInMillis(), "yyyy-MM");
        loadAttendance(selectedDate);
        setDateTitle(selectedDate);

        SCHelperUtil.getInstance().track_app_browse(mContext, "班级考勤详情", "", "", "", "");
    }

    private void initListAndChart() {

        centerLayout = (RelativeLayout) findViewById(R.id.center_layout);

        headerView = LayoutInflater.from(this).inflate(R.layout.pie_chart_layout_in_header, null);
        listView = (ListView) findViewById(R.id.list_view);
        adapter = new ClassAttendanceAdapter();
        // The header is added before setAdapter, which older Android versions require for ListView
        // header views.
        listView.addHeaderView(headerView);
        listView.setAdapter(adapter);
        previousMonthButton = (ImageView) findViewById(R.id.previous_month);
        nextMonthButton = (ImageView) findViewById(R.id.next_month);
        chooseDateTitle = (TextView) findViewById(R.id.choose_date_title);
        headerLayout = (RelativeLayout) findViewById(R.id.header_layout);
        pieChart = (PieChart) findViewById(R.id.pie_chart_with_line);
        attendanceRatioText = (TextView) findViewById(R.id.attendance_ratio);
    }


    private void initTitleViews() {
        leftImage = (ImageView) findViewById(R.id.img_left);
        rightButton2 = (ImageView) findViewById(R.id.btn_right2);
        attendanceRightButton = (ImageView) findViewById(R.id.btn_attendance_right);
        redPointImage = (ImageView) findViewById(R.id.img_red_point);
        titleText = (TextView) findViewById(R.id.tv_attendance_title);
        leftImage.setOnClickListener(this);
        attendanceRightButton.setOnClickListener(this);
        rightButton2.setOnClickListener(this);
    }

    private void setTitleBar(String title, boolean isAttendance) {
        titleText.setText(title);
        // Only a non-attendance title hides the two right-hand buttons; onCreate passes true, so
        // they keep their layout visibility.
        if (!isAttendance) {
            attendanceRightButton.setVisibility(View.GONE);
            rightButton2.setVisibility(View.GONE);
        }
    }

    private void bindClickListeners() {
        chooseDateTitle.setOnClickListener(this);
        nextMonthButton.setOnClickListener(this);
        previousMonthButton.setOnClickListener(this);
        chooseDateTitle.setOnClickListener(this);
    }


    private void setDateTitle(String date) {
        chooseDateTitle.setText(date);
    }

    /**
     * Builds a two-line label: the current_day string plus a fixed caption on the first line, then
     * the ratio with a percent sign.
     */
    private SpannableString buildRatioText(String ratioText) {
        int length = ratioText.length();
        SpannableString string = new SpannableString(getResources().getString(R.string.current_day) + "出勤率\n" + ratioText + "%");
        string.setSpan(new AbsoluteSizeSpan(10, true), 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The end index grows with the ratio's length: for "85", length is 2, so the 20dp span
        // covers indices 5 up to 9 (exclusive).
        string.setSpan(new AbsoluteSizeSpan(20, true), 5, length + 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return string;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.btn_right2) {
            BundleParamsBean bundleParamsBean = new BundleParamsBean();
            bundleParamsBean.addParam("bind_type", 1006);
            bundleParamsBean.addParam("title", getString(R.string.self_bind));
            ActivityLauncher.startActivityWithParams(mContext, RelationListFrg.class, bundleParamsBean);
        } else if (id == R.id.img_left) {
            finish();
        } else if (id == R.id.choose_date_title) {
            toggleCalendarPop();
        } else if (id == R.id.next_month) {
            // ClickDebouncer drops rapid repeat taps so one tap pages the calendar only once.
            if (!ClickDebouncer.isFastClick()) {
                calendarPop.collapse();
            }
        } else if (id == R.id.previous_month) {
            if (!ClickDebouncer.isFastClick()) {
                calendarPop.expand();
            }
        }
    }

    /**
     * Starts true so the next-month arrow is hidden the first time the popup opens; both flags are
     * updated by calendarChangeListener.
     */
    private boolean isSameMonth = true;
    private boolean isFarMonth; // 相差三个月不可再点击上月
    CalendarPop calendarPop;
    PopupWindow datePopup;
    private ImageView nextMonthButton;
    private RelativeLayout popupContainer;
    String currentMonth;
    private ImageView leftImage;
    private ImageView rightButton2;
    private ImageView attendanceRightButton;
    private ImageView redPointImage;
    private TextView titleText;
    private String selectedDate;

    /**
     * Creates the popup lazily on first use, then alternates between showing it and dismissing it
     * on each call.
     */
    public void toggleCalendarPop() {
        if (calendarPop == null) {
            // The static chooseDay is assigned only on this first creation, before the CalendarPop
            // is built.
            CustomCalendarView.chooseDay = selectedDate;
            calendarPop = new CalendarPop(this);
            calendarPop.setBottomLayoutGone();
            popupContainer = new RelativeLayout(this);
            LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            popupContainer.addView(calendarPop, p);
            popupContainer.setBackgroundColor(ContextCompat.getColor(this, R.color.transparent));
            datePopup = new PopupWindow(popupContainer, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            // Not focusable and not outside-touchable, so the popup stays up until the title is
            // tapped again, a day is picked, or the activity is destroyed.
            datePopup.setFocusable(false);
            datePopup.setOutsideTouchable(false);
        }
        if (!datePopup.isShowing()) {
            setDateTitle(currentMonth);
            // Arrow visibility is restored from the flags left by the last calendar change, so
            // reopening keeps the paging limits.
            nextMonthButton.setVisibility(isSameMonth ? View.GONE : View.VISIBLE);
            previousMonthButton.setVisibility(isFarMonth ? View.GONE : View.VISIBLE);
            // On Android N only, the popup is placed at an absolute y: the status bar height, plus
            // titleHeight, plus headerOffset.
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) centerLayout.getChildAt(0).getLayoutParams();
                // headerOffset adds the first child's top margin, the header and center layout
                // heights, and an 11dp gap.
                headerOffset = params.topMargin + headerLayout.getHeight() + centerLayout.getHeight() + DensityUtils.dip2px(mContext, 11.0F);
                datePopup.showAtLocation(chooseDateTitle, Gravity.NO_GRAVITY, 0, ScreenUtils.getStatusHeight(mContext) + titleHeight + headerOffset);
            } else {
                datePopup.showAsDropDown(chooseDateTitle, 0, DensityUtils.dip2px(this, 10.0F));
            }
            // Listeners are set again on every open; they replace the earlier ones.
            calendarPop.setOnCalendarChangeListener(calendarChangeListener);
            calendarPop.setItemClickListener(dayClickListener);
        } else {
            // Closing restores the selected day in the title and hides both arrows.
            setDateTitle(selectedDate);
            nextMonthButton.setVisibility(View.GONE);
            previousMonthButton.setVisibility(View.GONE);
            datePopup.dismiss();
        }
    }

    CustomCalendarView.CalendarChangeListener calendarChangeListener = new CustomCalendarView.CalendarChangeListener() {

        @Override
        public void onCalendarChange(Calendar from, Calendar to) {
            // isSameMonth is true only when year and month both match, which hides the next-month
            // arrow.
            if (to.get(Calendar.YEAR) == from.get(Calendar.YEAR)) {
                isSameMonth = to.get(Calendar.MONTH) == from.get(Calendar.MONTH);
            } else {
                isSameMonth = false;
            }
            // Counts whole months from "from" to "to" via year*12+month. Example: to at month
            // index 2 of year Y and from at month 11 of year Y-1 gives 12+2-11 = 3, so isFarMonth
            // is true and the previous arrow is hidden.
            isFarMonth = (to.get(Calendar.YEAR) * 12 + to.get(Calendar.MONTH) - from.get(Calendar.YEAR) * 12 - from.get(Calendar.MONTH)) < 3 ? false : true;
            previousMonthButton.setVisibility(isFarMonth ? View.GONE : View.VISIBLE);
            nextMonthButton.setVisibility(isSameMonth ? View.GONE : View.VISIBLE);
            // The title tracks the month being browsed ("from"), not the selected day.
            currentMonth = DateUtils2.getDateString(from.getTimeInMillis(), "yyyy-MM");
            setDateTitle(currentMonth);
        }
    };

    CustomCalendarView.CalendarDayClickListener dayClickListener = new CustomCalendarView.CalendarDayClickListener() {
        @Override
        public void onItemClick(Calendar selected) {
            // Picking a day hides the arrows, since the popup closes and the title returns to a
            // full date.
            nextMonthButton.setVisibility(View.GONE);
            previousMonthButton.setVisibility(View.GONE);
            selectedDate = DateUtils2.getDateString(selected.getTimeInMillis(), "yyyy-MM-dd");
            // Reloads for the new day before the title changes and the popup is dismissed.
            ChildrenAttendanceInMasterActivity.this.loadAttendance(selectedDate);
            setDateTitle(selectedDate);
            datePopup.dismiss();

        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps a still-showing popup window from outliving the activity; it is
        // null if the calendar was never opened.
        if (datePopup != null) {
            datePopup.dismiss();
        }
    }

    public void loadAttendance(final String date) {
        // Returns without a request when checkLogin fails, so no loading frame is shown.
        if (!UserSessionManager.getInstance().checkLogin(this)) {
            return;
        }
        // The loading frame is dismissed in both callbacks, on success or failure.
        showLoadingFrame(LOADING_FRAME_POST);

        final AttendanceMonthRequest requestBean = new AttendanceMonthRequest();
        requestBean.userType = 1;
        requestBean.schoolId = App.getUserInfo().school_id;
        requestBean.date = date;

        HttpRequester.getInstance().sendJson(this, ApiUrls.MASTER_CHILD_ATTENDANCE, requestBean, ChildAttendanceInMasterResult.class, new ResponseCallback<ChildAttendanceInMasterResult>() {
            @Override
            public void onSuccess(ChildAttendanceInMasterResult result) {
                dismissLoadingFrame();
                // An empty or null class list hides the list rather than clearing the adapter, so
                // old rows are not seen.
                if (result.data.classAttendances != null && result.data.classAttendances.size() > 0) {
                    listView.setVisibility(View.VISIBLE);
                    adapter.setItems(result.data.classAttendances);
                } else {
                    listView.setVisibility(View.GONE);
                }

                // Both counts go to the helper before showPieChart draws them.
                pieHelper.setAttendanceNum(result.data.attendanceNum);
                pieHelper.setNoAttendanceNum(result.data.noAttendanceNum);
                // When both counts are zero the ratio label is blanked instead of showing a rate.
                if (result.data.attendanceNum == 0 && result.data.noAttendanceNum == 0) {
                    attendanceRatioText.setText("");
                } else {
                    attendanceRatioText.setText(buildRatioText("" + result.data.attendanceRate));
                }

                pieHelper.showPieChart(pieChart);
            }

            @Override
            public void onFailure(int errorType, Object msg) {
                dismissLoadingFrame();
            }
        });
    }


    /**
     * Backs the class rows; ListView shifts positions past the header, so positions here index
     * items directly.
     */
    class ClassAttendanceAdapter extends BaseAdapter {

        List<ChildAttendanceInMasterResult.ClassAttendanceBean> items = new ArrayList<>();

        @Override
        public Object getItem(int position) {
            return getItemAt(position);
        }

        /**
         * Copies the given rows into the adapter's own list, replacing the old contents, then asks
         * the list to redraw.
         */
        public void setItems(List<ChildAttendanceInMasterResult.ClassAttendanceBean> items) {
            this.items.clear();
            this.items.addAll(items);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        public ChildAttendanceInMasterResult.ClassAttendanceBean getItemAt(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Reuses recycled rows through the ViewHolder stored in the view's tag, inflating only
            // when no row is recycled.
            if (convertView == null) {
                convertView = LayoutInflater.from(ChildrenAttendanceInMasterActivity.this).inflate(R.layout.child_attendance_in_master_item_layout, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final ChildAttendanceInMasterResult.ClassAttendanceBean bean = getItemAt(position);
            holder.className.setText(bean.className);
            holder.attendanceRate.setText(bean.attendanceRate + "%");
            holder.attendanceNum.setText(bean.attendanceNum);
            holder.totalNum.setText(bean.totalNum);
            // Both branches set visibility, because a recycled row may carry the tip state of an
            // earlier class.
            if (bean.fullAttendance) {
                holder.fullAttendanceTip.setVisibility(View.VISIBLE);
            } else {
                holder.fullAttendanceTip.setVisibility(View.GONE);
            }
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // selectedDate is read at click time, so the opened screen uses the currently
                    // selected day.
                    ChildrenAttendanceInTeacherActivity.launch(ChildrenAttendanceInMasterActivity.this, bean.classId, bean.className, selectedDate);
                }
            });
            return convertView;
        }
    }


    /**
     * Holds the row's child views so getView does not repeat findViewById on recycled rows.
     */
    class ViewHolder {
        private TextView className;
        private TextView attendanceRate;
        private ImageView fullAttendanceTip;
        private TextView attendanceNum;
        private TextView totalNum;

        public ViewHolder(View view) {
            className = (TextView) view.findViewById(R.id.class_name);
            attendanceRate = (TextView) view.findViewById(R.id.attendance_rate);
            attendanceNum = (TextView) view.findViewById(R.id.attendance_num);
            totalNum = (TextView) view.findViewById(R.id.sum_num);
            fullAttendanceTip = (ImageView) view.findViewById(R.id.full_time_tip);
        }
    }


}
