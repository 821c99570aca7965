package net.torritra.wisdomtree.core.frg;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import net.torritra.utils.ListUtils;
import net.torritra.utils.base.BaseListAdapter;
import net.torritra.widget.xlistview.PullToRefreshView;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.utils.UserSessionManager;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.BaseRequest;
import net.torritra.wisdomtree.net.bean.BaseResult;

/**
 * 智慧豆缴费记录
 */
public class PayWisdomDouRecordFrg extends BaseFrg implements PullToRefreshView.OnHeaderRefreshListener,
        PullToRefreshView.OnFooterRefreshListener {

    private static final String PAY_RECORD_LIST = ApiUrls.baseUrl + "service/v3/wisdom_dou/pay_record";

    private PullToRefreshView refreshView;
    private TextView emptyText;
    private RecordAdapter adapter;
    private int page = 1;

    public static class PayRecordListRequest extends BaseRequest {
        public int user_id;
        public int page;
        public int page_size = 20;
    }

    public static class PayRecordListResult extends BaseResult {
        public ArrayList<PayRecord> items;
    }

    public static class PayRecord {
        public String title;      // 购买内容
        public int gold;          // 智慧豆数量
        public String money;      // 支付金额
        public String pay_type;   // 支付方式
        public String order_no;   // 订单号
        public String create_time;
    }

    @Override
    public int contentView() {
        return R.layout.frg_coreb_list;
    }

    @Override
    public boolean titleBarVisible() {
        return true;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        initTitleBar(getString(R.string.pay_record), true);
        refreshView = (PullToRefreshView) findViewById(R.id.list_pull_refresh_view);
        emptyText = (TextView) findViewById(R.id.list_empty_text);
        emptyText.setText("暂无缴费记录");
        adapter = new RecordAdapter();
        ((ListView) findViewById(R.id.list_view)).setAdapter(adapter);
        refreshView.setOnHeaderRefreshListener(this);
        refreshView.setOnFooterRefreshListener(this);
        showLoadingFrame(LOADING_FRAME_LOADING);
        loadRecords(1);
    }

    private void loadRecords(final int pageNo) {
        if (!UserSessionManager.getInstance().checkLogin(mContext)) {
            return;
        }
        PayRecordListRequest request = new PayRecordListRequest();
        request.user_id = App.getUserInfo().user_id;
        request.page = pageNo;
        HttpRequester.getInstance().sendJson(mContext, PAY_RECORD_LIST, request, PayRecordListResult.class,
                new ResponseCallback<PayRecordListResult>() {
                    @Override
                    public void onSuccess(PayRecordListResult result) {
                        finishLoading();
                        page = pageNo;
                        ArrayList<PayRecord> items = result == null ? null : result.items;
                        if (pageNo == 1) {
                            adapter.setData(items);
                        } else {
                            adapter.addData(items);
                        }
                        refreshView.setRefreshFooterState(ListUtils.size(items) > 0);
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
        dismissLoadingFrame();
        refreshView.onHeaderRefreshComplete();
        refreshView.onFooterRefreshComplete();
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        loadRecords(1);
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        loadRecords(page + 1);
    }

    private class RecordAdapter extends BaseListAdapter<PayRecord> {

        RecordAdapter() {
            super(mContext);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(mContext, R.layout.item_coreb_text, null);
            }
            PayRecord record = getItem(position);
            ((TextView) convertView.findViewById(R.id.item_title)).setText(record.title);
            ((TextView) convertView.findViewById(R.id.item_content)).setText(
                    record.gold + "智慧豆" + (record.pay_type == null ? "" : "  " + record.pay_type));
            ((TextView) convertView.findViewById(R.id.item_time)).setText(record.create_time);
            ((TextView) convertView.findViewById(R.id.item_extra)).setText(record.money == null ? "" : "¥" + record.money);
            return convertView;
        }
    }
}
