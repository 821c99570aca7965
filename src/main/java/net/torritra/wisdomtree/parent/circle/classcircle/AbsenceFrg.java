/*
 * Shows a child's attendance exceptions on one pull-to-refresh screen: the month's attendance
 * rate, a card-punch log, the parent's leave requests and days with no punch. loadData posts a
 * paged request stamped with the current time. Its callback writes the rate and passes the result
 * to showResult, which fills the three sections row by row through addItemView. Leave rows are
 * kept in the static noAttendanceList: a header refresh replaces it, a footer refresh appends to
 * it, and a leave returned from AskLeaveFrg is put at its front. Tapping a leave or no-punch row
 * opens a dialog whose text comes from buildDetailText and getStateText.
 */
package net.torritra.wisdomtree.parent.circle.classcircle;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torritra.wisdomtree.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import net.torritra.utils.DateUtils2;
import net.torritra.utils.ListUtils;
import net.torritra.widget.DensityUtils;
import net.torritra.widget.xlistview.PullToRefreshView;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.analytics.StatReporter;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.dialog.OnlyYesDialog;
import net.torritra.wisdomtree.core.utils.ActivityLauncher;
import net.torritra.wisdomtree.core.utils.UserSessionManager;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.GeNoAttendanceListRequest;
import net.torritra.wisdomtree.net.bean.GeNoAttendanceListResult;
import net.torritra.wisdomtree.net.bean.GeNoAttendanceListResult.NoAttendanceInfo;

public class AbsenceFrg extends BaseFrg implements
        PullToRefreshView.OnHeaderRefreshListener,
        PullToRefreshView.OnFooterRefreshListener {
    private PullToRefreshView pullRefreshView;
    private View leaveLayout;
    private LinearLayout leaveListLayout;
    /**
     * Page number sent with each request. A header refresh resets it to 1, and each footer refresh
     * adds one before the request is sent.
     */
    private int page = 1;//初始化
    /**
     * Copied from loadData's argument. showResult reads it to decide whether the new leave rows
     * replace noAttendanceList or are added to it.
     */
    private boolean isRefresh = true;//上下拉刷新标记
    /**
     * Being static, this one list is shared by every instance of the fragment and outlives each of
     * them. It holds the leave rows in the order they are drawn.
     */
    private static List<NoAttendanceInfo> noAttendanceList = new ArrayList<>();
    private TextView monthAttendanceRateTv;
    private FrameLayout askLeaveLayout;
    private View cardLogLayout;
    private TextView moreCardLogTv;
    private LinearLayout cardLogContent;
    private LinearLayout noSchoolContent;
    private View noSchoolLayout;
    private LinearLayout leaveContent;

    @Override
    public int contentView() {
        return R.layout.frg_absence;
    }

    @Override
    public boolean titleBarVisible() {
        return true;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // The right-hand title text opens the leave form; onClick reaches it through the
        // right-button id.
        initTitleBar(getString(R.string.attendance_absence), net.torritra.utils.R.drawable.icon_back, "请假");
        monthAttendanceRateTv = (TextView) findViewById(R.id.month_attendance_rate_tv);
        askLeaveLayout = (FrameLayout) findViewById(R.id.ask_leave_fl);
        leaveLayout = findViewById(R.id.leave_layout);
        leaveContent = (LinearLayout) findViewById(R.id.leave_content_layout);
        noSchoolLayout = findViewById(R.id.no_school_layout);
        noSchoolContent = (LinearLayout) findViewById(R.id.no_school_content_layout);
        cardLogContent = (LinearLayout) findViewById(R.id.card_log_content_layout);
        cardLogLayout = findViewById(R.id.card_log_layout);
        moreCardLogTv = (TextView) findViewById(R.id.more_card_log_tv);
        leaveListLayout = (LinearLayout) leaveLayout.findViewById(R.id.ll_absence_list);
        leaveListLayout.setBackgroundColor(getResources().getColor(R.color.color_f5f5f5));
        pullRefreshView = (PullToRefreshView) findViewById(R.id.pv_pull_refresh_view);
        //刷新头部
        pullRefreshView.setOnHeaderRefreshListener(this);
        //刷新底部
        pullRefreshView.setOnFooterRefreshListener(this);
        // The first load runs as a refresh with the loading frame, so it always requests page 1.
        loadData(true);
        // The header rows of the card-log and leave sections reuse the item row ids; these lines
        // set them to column titles in dark text.
        TextView dateTime = (TextView) cardLogLayout.findViewById(R.id.no_attendance_state_tv);
        TextView remark = (TextView) cardLogLayout.findViewById(R.id.no_attendance_remark_tv);
        dateTime.setText(getString(R.string.card_time));
        remark.setText(getString(R.string.no_attendance_state));
        TextView name = (TextView) leaveLayout.findViewById(R.id.no_attendance_time_tv);
        name.setText(getString(R.string.no_attendance_time));
        dateTime.setTextColor(getResources().getColor(R.color.color_333333));
        remark.setTextColor(getResources().getColor(R.color.color_333333));
        name.setTextColor(getResources().getColor(R.color.color_333333));
        // Both listeners are this fragment, so the clicks arrive in onClick below.
        moreCardLogTv.setOnClickListener(this);
        askLeaveLayout.setOnClickListener(this);

        // Every StatReporter event in this fragment is sent only when App.getCacheSize() returns
        // 1.
        if (App.getCacheSize() == 1)
            StatReporter.getInstance().reportEvent("YouEryuan_KaoQinQingJia_KaoQinQingJia_P", "load");
    }

    public void loadData(boolean isShowLoading) {
        // When checkLogin fails it returns before page or isRefresh change, so no page is skipped.
        if (!UserSessionManager.getInstance().checkLogin(mContext)) {
            return;
        }
        // Example: the first load sends page 1, two footer pulls then send pages 2 and 3, and a
        // header pull goes back to 1.
        isRefresh = isShowLoading;
        if (isShowLoading) {
            page = 1;
        } else {
            ++page;
        }
        if (isShowLoading) {
            // Only refreshes cover the screen with the loading frame; footer loads show just the
            // pull footer.
            showLoadingFrame(LOADING_NAVBAR_BELOW);
        }
        //当前传入的系统时间
        String astringcurrentTime = DateUtils2.formatMillis(Calendar.getInstance().getTimeInMillis(), "yyyy-MM-dd HH:mm:ss");

        // The request carries the user id and attendance type from the cached user info, the
        // current time and the page.
        GeNoAttendanceListRequest cardRequest = new GeNoAttendanceListRequest();
        cardRequest.user_id = App.getUserInfo().user_id;
        cardRequest.attendance_type = App.getUserInfo().attendance_type;
        cardRequest.current_date = astringcurrentTime;
        cardRequest.page = page;
        HttpRequester.getInstance().sendJson(mContext, ApiUrls.NO_ATTENDANCE_LIST, cardRequest, GeNoAttendanceListResult.class, new ResponseCallback<GeNoAttendanceListResult>() {
            @Override
            public void onSuccess(GeNoAttendanceListResult result) {
                // The refresh header and footer are reset on success and on failure.
                dismissLoadingFrame();
                resetRefresh();
                // The rate is written before showResult, so it updates even when every list in the
                // result is empty.
                monthAttendanceRateTv.setText(result.month_rate);
                showResult(result);
            }

            @Override
            public void onFailure(int errorType, Object errorObj) {
                // Nothing on screen changes, and page keeps the value it was raised to before the
                // request.
                dismissLoadingFrame();
                resetRefresh();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any non-null data is handled, whatever the request and result codes; AskLeaveFrg returns
        // the new leave under the "data" extra.
        if (data != null) {
            if (leaveLayout.getVisibility() == View.GONE) {
                leaveLayout.setVisibility(View.VISIBLE);
            }
            NoAttendanceInfo info = (NoAttendanceInfo) data.getSerializableExtra("data");
            // The new leave goes to the front of the shared list and the whole section is redrawn,
            // so the striping indexes start again from 0.
            noAttendanceList.add(0, info);
            leaveContent.removeAllViews();
            for (int i = 0; i < noAttendanceList.size(); i++) {
                NoAttendanceInfo noAttendanceInfo = noAttendanceList.get(i);
                addItemView(leaveContent, noAttendanceInfo, 1, false, i);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The card-log and no-punch sections are cleared and rebuilt from each response.
     */
    public void showResult(GeNoAttendanceListResult result) {
        // An empty card log hides the section; rows drawn earlier stay in the hidden container.
        int size = ListUtils.size(result.card_log);
        if (size > 0) {
            cardLogLayout.setVisibility(View.VISIBLE);
            cardLogContent.removeAllViews();
            for (int i = 0; i < size; i++) {
                NoAttendanceInfo info = result.card_log.get(i);
                addItemView(cardLogContent, info, 3, false, i);
            }
        } else {
            cardLogLayout.setVisibility(View.GONE);
        }

        //显示主动请假
        if (ListUtils.size(result.leave_info_list) > 0) {
            if (leaveLayout.getVisibility() == View.GONE) {
                leaveLayout.setVisibility(View.VISIBLE);
            }
            // On both branches the container is emptied and every row in the list is redrawn.
            // Example: page 1 brings 10 leaves and page 2 brings 5, so the second pass draws all
            // 15 rows with indexes 0 to 14.
            if (isRefresh) {
                leaveContent.removeAllViews();
                noAttendanceList.clear();
                noAttendanceList.addAll(result.leave_info_list);
            } else {
                leaveContent.removeAllViews();
                noAttendanceList.addAll(result.leave_info_list);
            }
            for (int i = 0; i < noAttendanceList.size(); i++) {
                NoAttendanceInfo info = noAttendanceList.get(i);
                addItemView(leaveContent, info, 1, false, i);
            }
        } else {
            // An empty leave list hides the section only on page 1; on later pages the rows
            // already loaded stay visible.
            if (page == 1) {
                leaveLayout.setVisibility(View.GONE);
            }
        }
        //显示未打卡
        int size1 = ListUtils.size(result.non_punch_card_detail);
        if (size1 > 0) {
            noSchoolLayout.setVisibility(View.VISIBLE);
            noSchoolContent.removeAllViews();
            for (int i = 0; i < size1; i++) {
                NoAttendanceInfo info = result.non_punch_card_detail.get(i);
                // Kind 2 makes each row show punch_card_time as its date.
                addItemView(noSchoolContent, info, 2, false, i);
            }
        } else {
            noSchoolLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Inflates one row and adds it to layout. position selects the row kind by section: 1 for
     * leave, 2 for no-punch, 3 for card log. The kind decides the date field, the middle column
     * and whether the row opens a dialog. isTop inserts the row first instead of last, and index
     * sets the stripe.
     */
    public void addItemView(LinearLayout layout, final NoAttendanceInfo info, final int position, boolean isTop, int index) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_no_attendance_view, null);
        TextView name = (TextView) view.findViewById(R.id.no_attendance_time_tv);
        TextView leaveTime = (TextView) view.findViewById(R.id.no_attendance_state_tv);
        TextView leaveContent = (TextView) view.findViewById(R.id.no_attendance_remark_tv);

        // Even indexes keep the default background and odd ones get the grey fill. For example,
        // rows 0, 2 and 4 are plain and rows 1 and 3 are grey.
        if (index == 0 || index % 2 == 0) {
        } else {
            view.setBackgroundColor(getResources().getColor(R.color.color_f5f5f5));
        }


        if (isTop) {
            layout.addView(view, 0);
        } else {
            layout.addView(view);
        }
        String str = "";
        if (position == 1) {
            // Leave rows set state to -3 on the info object itself, so getStateText takes its
            // if_leave branch, both here and later in the dialog.
            info.state = -3;
            str = DateUtils2.formatDateString(info.leave_time, "yyyy-MM-dd");
        } else if (position == 2) {
            str = DateUtils2.formatDateString(info.punch_card_time, "yyyy-MM-dd");
        } else if (position == 3) {
            str = DateUtils2.formatDateString(info.create_date, "yyyy-MM-dd");
        }
        name.setText(str);

        // Leave rows pick their text color from if_leave: 1 yellow, 2 green, -1 red. For any other
        // value the view keeps its current color.
        if (position == 1) {
            // This stays null when if_leave is not 1, 2 or -1, and the setBounds call below is then
            // skipped.
            Drawable drawable = null;
            leaveTime.setGravity(Gravity.NO_GRAVITY);
            if (info.if_leave == 1) {
                drawable = getResources().getDrawable(R.drawable.icon_tips);
                leaveTime.setTextColor(mContext.getResources().getColor(R.color.color_ffbe16));
            } else if (info.if_leave == 2) {
                drawable = getResources().getDrawable(R.drawable.ab_attendance_state_new2);
                leaveTime.setTextColor(mContext.getResources().getColor(net.torritra.utils.R.color.color_28d19d));
            } else if (info.if_leave == -1) {
                drawable = getResources().getDrawable(R.drawable.ab_attendance_state_new3);
                leaveTime.setTextColor(mContext.getResources().getColor(R.color.color_ff6666));
            }

            // For these rows the state text always comes from the if_leave branch, because state
            // was set to -3 above.
            leaveTime.setText(getStateText(info));
            if (drawable != null) {
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            }
            leaveTime.setCompoundDrawablePadding(DensityUtils.dip2px(mContext, 10.0f));
        } else {
            // Card-log rows show the clock time of create_date as HH:mm; no-punch rows show the
            // state text.
            if (position == 3) {
                leaveTime.setText(DateUtils2.formatDateString(info.create_date, "HH:mm"));
            } else {
                leaveTime.setText(getStateText(info));
            }
            // Compound drawables are cleared and the color is set to yellow for every non-leave
            // row.
            leaveTime.setCompoundDrawables(null, null, null, null);
            leaveTime.setTextColor(mContext.getResources().getColor(R.color.color_ffbe16));
        }

        // An empty or null remark shows as blank text.
        if (TextUtils.isEmpty(info.remark)) {
            leaveContent.setText("");
        } else {
            leaveContent.setText(info.remark);
        }

        // Card-log rows have no click handler; leave and no-punch rows open the detail dialog.
        if (position != 3) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog text is built when the row is tapped, from the same info object
                    // the row was drawn from.
                    OnlyYesDialog dialog = OnlyYesDialog.newInstance(
                            getString(R.string.detail), buildDetailText(info, position));
                    dialog.showDialog(getChildFragmentManager(), "attendance_detail");
                }
            });
        }
    }

    /**
     * Builds two lines, date and state, plus a remark line when remark is not empty. Example: a
     * leave with remark "fever" gives "time:date", a line break, "state:text", a line break,
     * "remarks:fever". Other kinds leave the date part empty.
     */
    public String buildDetailText(final NoAttendanceInfo info, int position) {
        String str = "";
        if (position == 1) {
            str = DateUtils2.formatDateString(info.leave_time, "yyyy-MM-dd");
            info.state = -3;
        } else if (position == 2) {
            str = DateUtils2.formatDateString(info.punch_card_time, "yyyy-MM-dd");
        }

        String result = getString(R.string.no_attendance_time) + ":" + str + "\n";
        result += getString(R.string.no_attendance_state) + ":" + getStateText(info);

        if (!TextUtils.isEmpty(info.remark)) {
            result += "\n";
            result += getString(R.string.no_attendance_remarks) + ":" + info.remark;
        }

        return result;
    }

    @Override
    public void onClick(View view) {
        // The more-records link opens the punch history screen.
        if (view.getId() == R.id.more_card_log_tv) {
            if (App.getCacheSize() == 1)
                StatReporter.getInstance().reportEvent("YouEryuan_KaoQinQingJia_KaoQinQingJia_QJJL", "click");
            ActivityLauncher.startActivity(mContext, ChildPunchHistoryFrg.class);
        } else if (view.getId() == com.android.volley.R.id.btn_right_btn) {
            if (App.getCacheSize() == 1)
                StatReporter.getInstance().reportEvent("YouEryuan_KaoQinQingJia_KaoQinQingJia_QJ", "click");
            // Starts AskLeaveFrg for a result, which comes back through onActivityResult.
            ActivityLauncher.startActivityForResult(getActivity(), AskLeaveFrg.class, 99);
        } else if (view.getId() == com.android.volley.R.id.btn_left) {
            getActivity().finish();
        }
        // super.onClick runs after every branch, including after the activity is finished.
        super.onClick(view);
    }

    /**
     * For state -3 it uses if_leave: 1 and 2 have their own strings, and any other value gets the
     * third. State -4 gives attendance_state1, and any other state gives an empty string.
     */
    public String getStateText(NoAttendanceInfo info) {
        String temp = "";
        if (info.state == -3) {
            if (info.if_leave == 1) {
                temp = mContext.getString(R.string.ab_attendance_state1);
            } else if (info.if_leave == 2) {
                temp = mContext.getString(R.string.ab_attendance_state2);
            } else {
                temp = mContext.getString(R.string.ab_attendance_state3);
            }
        } else if (info.state == -4) {
            temp = mContext.getString(R.string.attendance_state1);
        }
        return temp;
    }


    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // A footer pull loads the next page without the loading frame.
        loadData(false);
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // A header pull reloads from page 1 and replaces the leave list.
        loadData(true);
    }

    /**
     * 重置状态
     */
    private void resetRefresh() {
        // Both ends are marked complete, whichever pull started the load.
        pullRefreshView.onFooterRefreshComplete();
        pullRefreshView.onHeaderRefreshComplete("");
    }
}
