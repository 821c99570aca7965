package net.torritra.wisdomtree.core.circle_common;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import java.util.ArrayList;

import net.torritra.widget.DensityUtils;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.upload.CircleUrls;
import net.torritra.wisdomtree.core.utils.UserSessionManager;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.BaseRequest;
import net.torritra.wisdomtree.net.bean.BaseResultV2;

/**
 * 举报圈子文章（target_type 0）或评论（target_type 1）：先取举报理由列表，选一条后提交
 */
public class CircleV7ReportFrg extends BaseFrg {

    private RadioGroup reasonGroup;
    private ArrayList<ReportReason> reasons = new ArrayList<>();

    public static class ReportReasonRequest extends BaseRequest {
        public int target_type;
    }

    public static class ReportReasonResult extends BaseResultV2 {
        public ArrayList<ReportReason> data;
    }

    public static class ReportReason {
        public int id;
        public String reason;
    }

    public static class ReportRequest extends BaseRequest {
        public int user_id;
        public String circle_id;
        public String target_id;
        public int target_type;
        public String create_time;
        public int reason_id;
        public String reason;
        public int report_user_id;  // 被举报的用户
    }

    @Override
    public int contentView() {
        return R.layout.frg_circle_report;
    }

    @Override
    public boolean titleBarVisible() {
        return true;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        initTitleBar("举报", true);
        reasonGroup = (RadioGroup) findViewById(R.id.rg_report_reasons);
        findViewById(R.id.btn_report_submit).setOnClickListener(this);
        loadReasons();
    }

    protected int getTargetType(BundleParamsBean params) {
        return params == null ? 0 : params.getIntParam("target_type", 0);
    }

    /**
     * 按入口参数填写举报对象
     */
    protected void fillReport(ReportRequest request, BundleParamsBean params) {
        if (params != null) {
            request.circle_id = params.getStrParam("circle_id");
            request.target_id = params.getStrParam("target_id");
            request.create_time = params.getStrParam("create_time");
        }
        request.target_type = getTargetType(params);
    }

    private void loadReasons() {
        ReportReasonRequest request = new ReportReasonRequest();
        request.target_type = getTargetType(BundleParamsBean.getParamsBean(getArguments()));
        showLoadingFrame(LOADING_FRAME_LOADING);
        HttpRequester.getInstance().sendJsonWithAes(mContext, CircleUrls.reportReasonList, request, ReportReasonResult.class,
                new ResponseCallback<ReportReasonResult>() {
                    @Override
                    public void onSuccess(ReportReasonResult result) {
                        dismissLoadingFrame();
                        reasons.clear();
                        if (result != null && result.data != null) {
                            reasons.addAll(result.data);
                        }
                        showReasons();
                    }

                    @Override
                    public void onFailure(int errorCode, Object msg) {
                        dismissLoadingFrame();
                    }
                }, true);
    }

    private void showReasons() {
        reasonGroup.removeAllViews();
        int height = DensityUtils.dip2px(mContext, 48);
        for (int i = 0; i < reasons.size(); i++) {
            RadioButton button = new RadioButton(mContext);
            button.setId(i + 1);
            button.setText(reasons.get(i).reason);
            button.setTextColor(0xff333333);
            reasonGroup.addView(button, new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, height));
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_report_submit) {
            submit();
        } else {
            super.onClick(v);
        }
    }

    private void submit() {
        int checked = reasonGroup.getCheckedRadioButtonId();
        if (checked <= 0 || checked > reasons.size()) {
            Toast.makeText(mContext, "请选择举报原因", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!UserSessionManager.getInstance().checkLogin(mContext)) {
            return;
        }
        ReportReason reason = reasons.get(checked - 1);
        ReportRequest request = new ReportRequest();
        request.user_id = App.getUserInfo().user_id;
        request.reason_id = reason.id;
        request.reason = reason.reason;
        fillReport(request, BundleParamsBean.getParamsBean(getArguments()));
        showLoadingFrame(LOADING_FRAME_POST);
        HttpRequester.getInstance().sendJsonWithAes(mContext, CircleUrls.reportComment, request, BaseResultV2.class,
                new ResponseCallback<BaseResultV2>() {
                    @Override
                    public void onSuccess(BaseResultV2 result) {
                        dismissLoadingFrame();
                        Toast.makeText(mContext, "举报成功，我们会尽快处理", Toast.LENGTH_SHORT).show();
                        if (getActivity() != null) {
                            getActivity().finish();
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, Object msg) {
                        dismissLoadingFrame();
                    }
                }, true);
    }
}
