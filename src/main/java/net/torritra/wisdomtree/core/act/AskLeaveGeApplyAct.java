/*
 * Runs a leave request form. On creation it fills both start and end labels with today's date and
 * the current half-day, then asks the server for leave reasons and shows them as radio buttons in
 * a grid. A bottom popup lets the user replace either label. setTime turns each label into a
 * timestamp held in startTime or endTime. The chosen reason text is held in the activity field
 * reason, which both selectFirst and ReasonCheckListener write. Submitting sends these fields with
 * the user's child_id; on success it opens the leave record screen and closes this one.
 */
package net.torritra.wisdomtree.core.act;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.GregorianCalendar;

import net.torritra.utils.DateUtils2;
import net.torritra.utils.base.BaseListAdapter;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.base.BaseFragAct;
import net.torritra.wisdomtree.core.bean.LeaveReasonResult;
import net.torritra.wisdomtree.core.bean.LeaveResult;
import net.torritra.wisdomtree.core.net.manager.LeaveNetManager;
import net.torritra.wisdomtree.core.sensorsanalytics.SCHelperUtil;
import net.torritra.wisdomtree.core.view.LeaveApplyTimePopup;

/**
 * @FileName: AskLeaveGeApplyAct.java
 * @Desc: 请假申请页面
 */
public class AskLeaveGeApplyAct extends BaseFragAct {

    @Override
    public int contentView() {
        return R.layout.activity_ask_leave_ge_apply;
    }

    @Override
    public boolean titleBarVisible() {
        return true;
    }

    /**
     * startText and endText show the readable labels; startTime and endTime hold the timestamps
     * built from them in setTime. reason stays null until the reason list loads and a reason is
     * selected, and submitLeave sends all of them as they stand.
     */
    private TextView startText, endText;
    private String startTime, endTime, reason;
    private LeaveNetManager manager;
    private GridView reasonGrid;
    private ReasonAdapter reasonAdapter;
    private LeaveApplyTimePopup timePopup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitleBar(getResources().getString(R.string.ask_leave_apply), true);
        // initViews must run first: initAdapter attaches the adapter to reasonGrid, which
        // initViews looks up.
        initViews();
        initAdapter();
    }

    private void initViews() {
        LinearLayout startLayout = findViewById(R.id.apply_ll_start);
        startText = findViewById(R.id.apply_tv_start);
        LinearLayout endLayout = findViewById(R.id.apply_ll_end);
        endText = findViewById(R.id.apply_tv_end);
        TextView submit = findViewById(R.id.leave_ge_submit);
        reasonGrid = findViewById(R.id.leave_ge_reason);

        // All three clicks are dispatched by view id in onClick below.
        startLayout.setOnClickListener(this);
        endLayout.setOnClickListener(this);
        submit.setOnClickListener(this);
        // Runs after startText and endText are looked up, because setTime writes to both labels.
        initDefaultTime();
    }

    private void initAdapter() {
        manager = new LeaveNetManager(this);
        reasonAdapter = new ReasonAdapter(this);
        reasonGrid.setAdapter(reasonAdapter);
        loadReasons();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.apply_ll_start) { // 开始时间
            showTimePicker(1);
        } else if (id == R.id.apply_ll_end) { // 结束时间
            showTimePicker(2);
        } else if (id == R.id.leave_ge_submit) { // 提交
            submitLeave();
        } else if (id == R.id.btn_left) { // 后退
            finish();
        }
    }

    /**
     * 初始化默认时间
     */
    private void initDefaultTime() {
        // The label is built as "today now 上午/下午". setTime uses only its first space-separated
        // token as the day, so today must come first and contain no space.
        String today = DateUtils2.formatDate(System.currentTimeMillis());
        String now = DateUtils2.formatDayLabel(System.currentTimeMillis());
        String defaultTime;
        GregorianCalendar gc = new GregorianCalendar();
        // In the morning both labels end in 上午, so the range becomes day 00:00:00 to day 11:59:59.
        // In the afternoon it becomes day 12:00:01 to day 23:59:59.
        if (gc.get(GregorianCalendar.AM_PM) == GregorianCalendar.AM) {
            defaultTime = String.format("%s %s 上午", today, now);
        } else {
            defaultTime = String.format("%s %s 下午", today, now);
        }
        setTime(1, defaultTime);
        setTime(2, defaultTime);
    }

    /**
     * 显示时间界面
     */
    private void showTimePicker(final int type) {
        // One popup is created lazily and reused for both the start and the end field.
        if (timePopup == null) {
            timePopup = new LeaveApplyTimePopup(this);
        }
        timePopup.setAnimationStyle(R.style.mypopwindow_anim_style);
        if (type == 1) {
            timePopup.setTitle(getResources().getString(R.string.start_time));
        } else {
            timePopup.setTitle(getResources().getString(R.string.end_time));
        }
        // The listener is replaced on every show, so a selection goes to the field of the most
        // recent tap (type 1 start, otherwise end).
        timePopup.setTimeSelectListener(new LeaveApplyTimePopup.TimeSelectListener() {
            @Override
            public void onTimeSelected(String time) {
                setTime(type, time);
            }
        });
        timePopup.showAtLocation(AskLeaveGeApplyAct.this.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    /**
     * 设置时间
     */
    private void setTime(int type, String time) {
        // A null or empty time is ignored, so the previous label and timestamp stay.
        if (!TextUtils.isEmpty(time)) {
            // Only the first token is kept as the day; the rest of the label is only checked for
            // 下午.
            String day = time.split(" ")[0];
            if (type == 1) {
                String start;
                // A start in the afternoon half begins at 12:00:01, and a start in the morning
                // begins at midnight.
                if (time.contains("下午")) {
                    start = day + " 12:00:01";
                } else {
                    start = day + " 00:00:00";
                }
                startText.setText(time);
                startTime = start;
            } else {
                String end;
                // An end in the afternoon half runs to 23:59:59, and an end in the morning runs to
                // 11:59:59.
                if (time.contains("下午")) {
                    end = day + " 23:59:59";
                } else {
                    end = day + " 11:59:59";
                }
                endText.setText(time);
                endTime = end;
            }
        }
    }

    /**
     * 加载请假原因
     */
    private void loadReasons() {
        if (manager == null) {
            return;
        }
        // The result arrives later through the callback; nothing is selected until then.
        manager.getLeaveReasons(App.getClientType(), new LeaveNetManager.LeaveCallback<LeaveReasonResult>() {
            @Override
            public void onSuccess(LeaveReasonResult result) {
                // The data is replaced only when the list is non-empty, which also guarantees
                // selectFirst has an item at index 0. If the list is missing or empty, the grid
                // and reason stay unchanged.
                if (result.data != null && result.data.leaveReasonList != null
                        && !result.data.leaveReasonList.isEmpty()) {
                    // 添加原因数据
                    ArrayList<LeaveReasonResult.ReasonBean> reason = result.data.leaveReasonList;
                    reasonAdapter.setData(reason);
                    reasonAdapter.selectFirst();
                }
            }

            // Errors are ignored: the grid stays as it was and reason may remain null.
            @Override
            public void onError(int code, Object data) {
            }
        });
    }

    /**
     * 提交请假
     */
    private void submitLeave() {
        if (manager == null) {
            return;
        }
        // startTime, endTime and reason are sent exactly as setTime and the reason selection left
        // them.
        manager.applyLeave(App.getClientType(), startTime, endTime, App.getUserInfo().child_id, 1, reason,
                new LeaveNetManager.LeaveCallback<LeaveResult>() {
                    @Override
                    public void onSuccess(LeaveResult result) {
                        // Only a successful reply leaves this screen. On error the form stays open
                        // with its values.
                        AskLeaveRecordAct.start(mContext);
                        finish();
                    }

                    @Override
                    public void onError(int code, Object data) {
                    }
                });

        // The click is tracked as soon as the request is sent, whatever its outcome.
        SCHelperUtil.getInstance().track_click(mContext, SCHelperUtil.SensorsEventType.element_click.toString(),
                "请假", "请假申请");
    }

    /**
     * Grid adapter over ReasonBean. Each bean's isChecked flag is the selection state, and getView
     * reflects it on the row's radio button.
     */
    private class ReasonAdapter extends BaseListAdapter<LeaveReasonResult.ReasonBean> {

        ReasonAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row view keeps the previous row's radio button, which is rebound below.
            View view = convertView;
            if (view == null) {
                view = View.inflate(AskLeaveGeApplyAct.this, R.layout.item_leave_reason, null);
            }
            RadioButton radioButton = view.findViewById(R.id.item_rb_reason);
            LeaveReasonResult.ReasonBean bean = getItem(position);
            radioButton.setText(bean.reason);
            // The reused row's old listener is removed before setChecked, so this change cannot
            // select the bean of the row the view showed before.
            radioButton.setOnCheckedChangeListener(null);
            radioButton.setChecked(bean.isChecked);
            // The new listener is bound to this row's bean, so a later tap reports this bean.
            radioButton.setOnCheckedChangeListener(new ReasonCheckListener(bean));
            return view;
        }

        /**
         * Marks every bean whose id equals id as checked and clears the rest; if two beans shared
         * an id, both would be checked. The redraw then rebinds each row.
         */
        public void selectById(int id) {
            for (int i = 0; i < getCount(); i++) {
                LeaveReasonResult.ReasonBean bean = getItem(i);
                bean.isChecked = bean.id == id;
            }
            notifyDataSetChanged();
        }

        /**
         * Requires at least one item. Only the first bean's flag is set; the flags of the others
         * are left as they are.
         */
        public void selectFirst() {
            LeaveReasonResult.ReasonBean bean = getItem(0);
            bean.isChecked = true;
            // Keeps the field sent by submitLeave in step with the shown selection.
            reason = bean.reason;
            notifyDataSetChanged();
        }

    }

    /**
     * 请假原因勾选
     */
    public class ReasonCheckListener implements CompoundButton.OnCheckedChangeListener {

        /**
         * The bean of the row this listener was attached to in getView.
         */
        private LeaveReasonResult.ReasonBean reasonBean;

        public ReasonCheckListener(LeaveReasonResult.ReasonBean reasonBean) {
            this.reasonBean = reasonBean;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Uncheck events are ignored. Clearing the other rows happens through selectById and
            // the redraw it triggers.
            if (isChecked) {
                int reasonId = reasonBean.id;
                reason = reasonBean.reason;
                reasonAdapter.selectById(reasonId);
            }
        }
    }

    /**
     * Opens this screen with no extras.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, AskLeaveGeApplyAct.class);
        context.startActivity(intent);
    }

}
