/*
 * Shows one leave request, fetched by id, and depending on its status and the viewer's role lets
 * the user approve or refuse it with an optional remark. onCreate reads leaveId and leaverType
 * from the intent, binds the views, then creates LeaveNetManager and loads the detail. The views
 * must be bound before the load because the load callback writes into them. The loaded applicant
 * id and status drive updateVisibility, which decides whether the read-only remark, the approve
 * buttons and the remark input are shown. Agree and refuse send a review with status 2 or 3, and
 * on success hand the leave id and new status back through setResult; the activity also acts as
 * its own TextWatcher for an "n/200" counter.
 */
package net.torritra.wisdomtree.core.act;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.torritra.utils.image.AvatarLoader;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.base.BaseFragAct;
import net.torritra.wisdomtree.core.bean.LeaveDetailResult;
import net.torritra.wisdomtree.core.bean.LeaveResult;
import net.torritra.wisdomtree.core.net.manager.LeaveNetManager;

public class AskLeaveDetailAct extends BaseFragAct implements TextWatcher {
    /**
     * leaveId 请假Id
     * leaverType 请假人身份
     */
    private int leaveId;
    /**
     * A value of 1 labels the person as applicant and shows applicantCall. Any other value shows
     * the leave type name and changes which visibility rules apply.
     */
    private int leaverType;
    private ImageView logoView;
    private TextView nameView;
    private TextView timeView;
    private TextView typeView;
    private TextView startTimeView;
    private TextView endTimeView;
    private TextView daysView;
    private TextView reasonView;
    private TextView statusView;
    private LinearLayout remarkLayout;
    private TextView remarkView;
    private LinearLayout remarkInputLayout;
    private EditText remarkEdit;
    private TextView wordCountView;
    private LinearLayout approveLayout;
    private LeaveNetManager leaveManager;
    /**
     * These three fields are filled from the loaded detail. applicantId is also sent back with the
     * review.
     */
    private int applicantId;
    private int reviewerId;
    private int leaveStatus;
    private String remark;

    @Override
    public int contentView() {
        return R.layout.activity_ask_leave_detail;
    }

    @Override
    public boolean titleBarVisible() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = getResources().getString(R.string.ask_leave_detail);
        initTitleBar(title, true);
        readIntent();
        initViews();
        initManager();
    }

    private void readIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            // A missing id becomes -1 and is still passed to the detail request. A missing type
            // defaults to 1.
            leaveId = intent.getIntExtra("KEY_LEAVE_ID", -1);
            leaverType = intent.getIntExtra("KEY_LEAVER_TYPE", 1);
        }
    }

    private void initViews() {
        logoView = (ImageView) findViewById(R.id.leave_detail_logo);
        nameView = (TextView) findViewById(R.id.leave_detail_name);
        timeView = (TextView) findViewById(R.id.leave_detail_time);
        TextView keyTypeView = (TextView) findViewById(R.id.leave_key_type);
        if (leaverType == 1) {
            keyTypeView.setText(getResources().getString(R.string.applicant));
        } else {
            keyTypeView.setText(getResources().getString(R.string.type));
        }
        typeView = (TextView) findViewById(R.id.leave_detail_type);
        startTimeView = (TextView) findViewById(R.id.leave_detail_start_time);
        endTimeView = (TextView) findViewById(R.id.leave_detail_end_time);
        daysView = (TextView) findViewById(R.id.leave_detail_days);
        reasonView = (TextView) findViewById(R.id.leave_detail_reason);
        statusView = (TextView) findViewById(R.id.leave_detail_status);
        remarkLayout = (LinearLayout) findViewById(R.id.leave_detail_remark);
        remarkView = (TextView) findViewById(R.id.leave_tv_remark);
        remarkInputLayout = (LinearLayout) findViewById(R.id.leave_detail_ll_remark);
        remarkEdit = (EditText) findViewById(R.id.leave_detail_et_remark);
        wordCountView = (TextView) findViewById(R.id.leave_detail_num);
        approveLayout = (LinearLayout) findViewById(R.id.leave_ll_approve);
        TextView agreeView = (TextView) findViewById(R.id.leave_detail_agree);
        TextView refuseView = (TextView) findViewById(R.id.leave_detail_refuse);
        agreeView.setOnClickListener(this);
        refuseView.setOnClickListener(this);
        remarkEdit.addTextChangedListener(this);
    }

    private void initManager() {
        leaveManager = new LeaveNetManager(this);
        loadDetail();
    }

    /**
     * Pairs with submitReview: the caller's onActivityResult receives KEY_RESULT_ID and
     * KEY_RESULT_STATUS when a review succeeds.
     */
    public static void startForResult(Activity startAct, int requestCode, int leaveId, int leaverType) {
        Intent intent = new Intent(startAct, AskLeaveDetailAct.class);
        intent.putExtra("KEY_LEAVE_ID", leaveId);
        intent.putExtra("KEY_LEAVER_TYPE", leaverType);
        startAct.startActivityForResult(intent, requestCode);
    }

    /**
     * Starts the activity with startActivity, so the result set by submitReview does not reach the
     * caller; the given flag is added to the intent as-is.
     */
    public static void startWithFlags(Context context, int requestCode, int leaveId, int leaverType, int flag) {
        Intent intent = new Intent(context, AskLeaveDetailAct.class);
        intent.putExtra("KEY_LEAVE_ID", leaveId);
        intent.putExtra("KEY_LEAVER_TYPE", leaverType);
        intent.addFlags(flag);
        context.startActivity(intent);
    }

    private void loadDetail() {
        if (leaveManager != null) {
            leaveManager.getLeaveDetail(leaverType, leaveId, new LeaveNetManager.LeaveCallback<LeaveDetailResult>() {
                @Override
                public void onSuccess(LeaveDetailResult result) {
                    if (result != null && result.data != null) {
                        LeaveDetailResult.DataBean dataBean = result.data;
                        applicantId = dataBean.applicant;
                        reviewerId = dataBean.reviewer;
                        leaveStatus = dataBean.leaveStatus;
                        // Visibility is settled from the loaded status and applicant before the
                        // text fields are filled.
                        updateVisibility(leaveStatus, applicantId);
                        AvatarLoader.displayAvatar(dataBean.avatar, logoView, R.drawable.icon_default_man_head);
                        nameView.setText(dataBean.personName);
                        timeView.setText(dataBean.createTime);
                        if (leaverType == 1) {
                            typeView.setText(String.valueOf(dataBean.applicantCall));
                        } else {
                            typeView.setText(String.valueOf(dataBean.leaveTypeName));
                        }
                        startTimeView.setText(dataBean.startTime);
                        endTimeView.setText(dataBean.endTime);
                        daysView.setText(String.valueOf(dataBean.leaveDay));
                        reasonView.setText(TextUtils.isEmpty(dataBean.leaveReason) ? getResources().getString(R.string.no_input) : dataBean.leaveReason);
                        showStatus(dataBean.leaveStatus, dataBean.leaveStatusName);
                        remarkView.setText(TextUtils.isEmpty(dataBean.remark) ? getResources().getString(R.string.no_input) : dataBean.remark);
                    }
                }

                @Override
                public void onError(int errorCode, Object error) {
                    // On failure the error is only logged, and every view keeps its layout
                    // default.
                    Log.e("AskLeaveDetailAct", errorCode + error.toString());
                }
            });
        }
    }

    private void showStatus(int status, String statusName) {
        // 待审批状态高亮
        if (status == 1) {
            statusView.setTextColor(getResources().getColor(R.color.color_ffbe16));
        } else {
            statusView.setTextColor(getResources().getColor(R.color.color_999999));
        }
        statusView.setText(statusName);
    }

    private void updateVisibility(int status, int applicantId) {
        // Any status above 1 counts as already reviewed, which covers the 2 and 3 that
        // submitReview sends. A status of 1 or lower keeps the review controls.
        if (status > 1) {
            remarkInputLayout.setVisibility(View.GONE);
            approveLayout.setVisibility(View.GONE);

            // 已审批：按身份决定是否显示批语
            if ((App.getCacheSize() != 1 && applicantId == App.loadUserInfo().user_id) || (App.getCacheSize() == 3 && leaverType != 1)) {
                remarkLayout.setVisibility(View.VISIBLE);
            } else {
                remarkLayout.setVisibility(View.GONE);
            }
        } else {
            // 审批面板，审核人不能审自己
            if ((leaverType == 1 && App.getCacheSize() == 2) ||
                    (App.getCacheSize() == 3 && applicantId != App.loadUserInfo().user_id)) {
                approveLayout.setVisibility(View.VISIBLE);
            } else {
                approveLayout.setVisibility(View.GONE);
            }

            // 批语输入框
            if (leaverType != 1 && App.getCacheSize() == 3 && applicantId != App.loadUserInfo().user_id) {
                remarkInputLayout.setVisibility(View.VISIBLE);
            } else {
                remarkInputLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.leave_detail_agree) {
            //同意
            submitReview(2);
        } else if (viewId == R.id.leave_detail_refuse) {
            //拒绝
            submitReview(3);
        }
    }

    private void submitReview(final int status) {
        if (leaveManager != null) {
            if (remarkEdit != null) {
                // The remark is read at submit time even when its input is hidden, in which case
                // the layout's current text is sent.
                remark = remarkEdit.getText().toString();
            }
            // The current user is sent as the reviewer, together with the applicant loaded in
            // loadDetail.
            leaveManager.reviewLeave(leaverType, leaveId, App.getUserInfo().user_id, applicantId, status, remark, new LeaveNetManager.LeaveCallback<LeaveResult>() {
                @Override
                public void onSuccess(LeaveResult result) {
                    Intent intent = new Intent();
                    intent.putExtra("KEY_RESULT_ID", leaveId);
                    intent.putExtra("KEY_RESULT_STATUS", status);
                    // Returns the submitted status, not one read back from the server, so the
                    // caller can update its list without reloading.
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }

                // A failed review leaves the screen open without a message, so the user can tap
                // again.
                @Override
                public void onError(int errorCode, Object error) {
                }
            });
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Shows the current length against 200; for example, 15 characters give "15/200". The
        // limit itself is not enforced here.
        String text = s.length() + "/200";
        wordCountView.setText(text);
    }
}
