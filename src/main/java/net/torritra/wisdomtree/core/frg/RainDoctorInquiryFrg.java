package net.torritra.wisdomtree.core.frg;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import net.torritra.utils.ListUtils;
import net.torritra.utils.base.BaseListAdapter;
import net.torritra.widget.xlistview.PullToRefreshView;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.act.ProblemInfoAct;
import net.torritra.wisdomtree.core.act.RainDoctorInquiryAct;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.sensorsanalytics.SCHelperUtil;
import net.torritra.wisdomtree.core.utils.UserSessionManager;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.BaseRequest;
import net.torritra.wisdomtree.net.bean.BaseResultV2;

/**
 * 在线问诊：我提过的问题列表，点击查看问诊详情；“我要提问”打开提问页
 */
public class RainDoctorInquiryFrg extends BaseFrg implements PullToRefreshView.OnHeaderRefreshListener,
        PullToRefreshView.OnFooterRefreshListener, AdapterView.OnItemClickListener {

    private static final String PROBLEM_LIST = ApiUrls.baseUrl + "service/v3/doctor/problem_list";
    private static final int REQUEST_ASK = 101;

    private PullToRefreshView refreshView;
    private TextView emptyText;
    private ProblemAdapter adapter;
    private int page = 1;

    public static class ProblemListRequest extends BaseRequest {
        public int userId;
        public int curPage;
    }

    public static class ProblemListResult extends BaseResultV2 {
        public ArrayList<Problem> data;
    }

    public static class Problem {
        public int proId;
        public String content;
        public String createTime;
        public String doctorName;
        public int problemStatus;   // 0-可追问 1-已关闭
    }

    @Override
    public int contentView() {
        return R.layout.frg_rain_doctor_inquiry;
    }

    @Override
    public boolean titleBarVisible() {
        return true;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        initTitleBar("在线问诊", true);
        refreshView = (PullToRefreshView) findViewById(R.id.list_pull_refresh_view);
        emptyText = (TextView) findViewById(R.id.list_empty_text);
        emptyText.setText("还没有提过问题");
        ListView listView = (ListView) findViewById(R.id.list_view);
        adapter = new ProblemAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        refreshView.setOnHeaderRefreshListener(this);
        refreshView.setOnFooterRefreshListener(this);
        findViewById(R.id.btn_ask_doctor).setOnClickListener(this);
        loadProblems(1);
        SCHelperUtil.getInstance().track_app_browse(mContext, "在线问诊", "", "", "", "");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_ask_doctor) {
            Intent intent = new Intent(mContext, RainDoctorInquiryAct.class);
            intent.putExtra("title", "我要提问");
            startActivityForResult(intent, REQUEST_ASK);
        } else {
            super.onClick(v);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_ASK && resultCode == Activity.RESULT_OK) {
            loadProblems(1);
        }
    }

    private void loadProblems(final int pageNo) {
        if (!UserSessionManager.getInstance().checkLogin(mContext)) {
            return;
        }
        ProblemListRequest request = new ProblemListRequest();
        request.userId = App.getUserInfo().user_id;
        request.curPage = pageNo;
        HttpRequester.getInstance().sendJson(mContext, PROBLEM_LIST, request, ProblemListResult.class,
                new ResponseCallback<ProblemListResult>() {
                    @Override
                    public void onSuccess(ProblemListResult result) {
                        finishLoading();
                        page = pageNo;
                        ArrayList<Problem> list = result == null ? null : result.data;
                        if (pageNo == 1) {
                            adapter.setData(list);
                        } else {
                            adapter.addData(list);
                        }
                        refreshView.setRefreshFooterState(ListUtils.size(list) > 0);
                        emptyText.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
                    }

                    @Override
                    public void onFailure(int errorCode, Object msg) {
                        finishLoading();
                        emptyText.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
                    }
                });
    }

    private void finishLoading() {
        refreshView.onHeaderRefreshComplete();
        refreshView.onFooterRefreshComplete();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(mContext, ProblemInfoAct.class);
        intent.putExtra("proId", adapter.getItem(position).proId);
        startActivity(intent);
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        loadProblems(1);
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        loadProblems(page + 1);
    }

    private class ProblemAdapter extends BaseListAdapter<Problem> {

        ProblemAdapter() {
            super(mContext);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(mContext, R.layout.item_coreb_text, null);
            }
            Problem problem = getItem(position);
            ((TextView) convertView.findViewById(R.id.item_title)).setText(problem.content);
            ((TextView) convertView.findViewById(R.id.item_content)).setText(
                    problem.doctorName == null ? "等待医生回复" : problem.doctorName + " 已回复");
            ((TextView) convertView.findViewById(R.id.item_time)).setText(problem.createTime);
            ((TextView) convertView.findViewById(R.id.item_extra)).setText(problem.problemStatus == 1 ? "已关闭" : "进行中");
            return convertView;
        }
    }
}
