/*
 * Lists the parent's school fee bills page by page, under a header with paid and owed totals and
 * bill counts. onCreate builds the header and the adapter, and building the adapter starts the
 * first load. Pull-down calls loadData(false), which goes back to page 1 and refreshes the header;
 * pull-up calls loadData(true), which appends the next page. pageNo is the shared cursor: it moves
 * forward before each request and moves back when a load-more fails or returns no data. Tapping a
 * row opens GeTuitionDetailAct with false, and the adapter's pay button opens it with true.
 */
package net.torritra.wisdomtree.parent.circle.classcircle;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.torritra.wisdomtree.R;

import net.torritra.utils.DateUtils;
import net.torritra.utils.MoneyUtils;
import net.torritra.widget.xlistview.PullToRefreshView;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.base.BaseFragAct;
import net.torritra.wisdomtree.core.sensorsanalytics.SCHelperUtil;
import net.torritra.wisdomtree.core.utils.UserSessionManager;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.parent.common.adapter.TuitionInfoAdapter;
import net.torritra.wisdomtree.parent.common.bean.GeTuitionRequest;
import net.torritra.wisdomtree.parent.common.bean.GeTuitionResult;

public class GeTuitionAct extends BaseFragAct implements AdapterView.OnItemClickListener,
        PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {

    private PullToRefreshView refreshView;
    private ListView listView;

    private TextView paidTuitionNum;
    private TextView paidBillNum;
    private TextView unpaidTuitionNum;
    private TextView unpaidBillNum;

    /**
     * Set only on full refreshes, as "HH:mm" like "14:05", and shown after every load, so a
     * load-more still shows the time of the last refresh.
     */
    private String lastUpdateTime;
    private TuitionInfoAdapter tuitionAdapter;
    private int pageNo = 1;

    @Override
    public int contentView() {
        return R.layout.activity_ge_tuition;
    }

    @Override
    public boolean titleBarVisible() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SCHelperUtil.getInstance().track_app_browse(mContext, "家长端园所缴费", "", "", "", "");
        initTitleBar(getResources().getString(R.string.school_tuition), true);
        showTopBarBottomLine(false);

        initViews();
        initAdapter();
    }

    private void initViews() {
        refreshView = (PullToRefreshView) findViewById(R.id.tuition_pull_view);
        listView = (ListView) findViewById(R.id.tuition_list);

        initHeaderView();

        refreshView.setOnHeaderRefreshListener(this);
        refreshView.setOnFooterRefreshListener(this);
        listView.setOnItemClickListener(this);

        showLoadingFrame(LOADING_FRAME_LOADING);
    }

    private void initHeaderView() {
        // The header scrolls with the list, which is why onItemClick subtracts the header count
        // from the position.
        View headerView = View.inflate(this, R.layout.tuition_header, null);

        paidTuitionNum = (TextView) headerView.findViewById(R.id.paid_tuition_num);
        paidBillNum = (TextView) headerView.findViewById(R.id.paid_bill_num);
        unpaidTuitionNum = (TextView) headerView.findViewById(R.id.unpaid_tuition_num);
        unpaidBillNum = (TextView) headerView.findViewById(R.id.unpaid_bill_num);

        listView.addHeaderView(headerView);
    }

    private void initAdapter() {
        tuitionAdapter = new TuitionInfoAdapter(this);
        tuitionAdapter.setPayListener(new TuitionInfoAdapter.PayClickListener() {
            @Override
            public void onPay(String fee_id) {
                GeTuitionDetailAct.launch(GeTuitionAct.this, fee_id, true);
            }
        });

        listView.setAdapter(tuitionAdapter);
        // Starts the first load right after the adapter is attached, while the loading frame from
        // initViews is still showing.
        loadData(false);
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        loadData(true);
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        loadData(false);
    }

    /**
     * The request is skipped when the login check fails, so pageNo and the list stay unchanged.
     */
    private void loadData(final boolean isLoaderMore) {
        if (!UserSessionManager.getInstance().checkLogin(this)) {
            return;
        }

        // After page 1, a load-more asks for page 2; a refresh resets to 1 wherever the cursor
        // was.
        pageNo++;
        if (!isLoaderMore) {
            lastUpdateTime = DateUtils.format("HH:mm");
            pageNo = 1;
        }

        GeTuitionRequest mTuitionRequest = new GeTuitionRequest();
        mTuitionRequest.schoolId = App.getUserInfo().school_id;
        mTuitionRequest.userId = App.getUserInfo().user_id;
        mTuitionRequest.babyId = App.getUserInfo().child_id;
        mTuitionRequest.curPage = pageNo;
        // Pages are always 20 rows long.
        mTuitionRequest.pageSize = 20;

        HttpRequester.getInstance().sendJson(this, ApiUrls.tuitionListUrl, mTuitionRequest,
                GeTuitionResult.class, new ResponseCallback<GeTuitionResult>() {

                    @Override
                    public void onSuccess(GeTuitionResult result) throws Exception {

                        if (result != null && result.data != null) {
                            GeTuitionResult.Info data = result.data;

                            // Totals and counts come only with a refresh; a load-more just appends
                            // its rows and leaves the header alone.
                            if (!isLoaderMore) {
                                String pay_tuition = MoneyUtils.format(String.valueOf(data.receiveMoney));
                                String paid_bill = data.receiveAmount + GeTuitionAct.this.getResources().getString(R.string.unit_tuition_acount);

                                String not_tuition = MoneyUtils.format(String.valueOf(data.owedMoney));
                                String unpaid_bill = data.owedAmount + GeTuitionAct.this.getResources().getString(R.string.unit_tuition_acount);

                                paidTuitionNum.setText(pay_tuition);
                                paidBillNum.setText(paid_bill);

                                unpaidTuitionNum.setText(not_tuition);
                                unpaidBillNum.setText(unpaid_bill);

                                tuitionAdapter.setData(data.list);
                            } else {
                                tuitionAdapter.addData(data.list);
                            }
                        } else {
                            // A missing result or missing data is handled like a failure, so a
                            // load-more will ask for the same page again.
                            rollbackPage(isLoaderMore);
                        }

                        finishLoading();

                    }

                    @Override
                    public void onFailure(int errorCode, Object error) {
                        rollbackPage(isLoaderMore);

                        finishLoading();
                    }
                });
    }

    /**
     * Undoes the increment from loadData, e.g. a failed request for page 3 leaves pageNo at 2. A
     * refresh has nothing to undo because it always uses page 1.
     */
    private void rollbackPage(boolean isLoaderMore) {
        if (isLoaderMore) {
            pageNo--;
        }
    }

    /**
     * Runs after success and failure alike, so the pull indicators and the first loading frame
     * always close.
     */
    public void finishLoading() {
        refreshView.onRefreshComplete();
        refreshView.setLastUpdateTime(lastUpdateTime);
        dismissLoadingFrame();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The header sits at position 0, so list position 1 is adapter row 0; taps on the header
        // give a negative index and are ignored.
        int index = position - listView.getHeaderViewsCount();
        if (index >= 0) {
            GeTuitionDetailAct.launch(this, tuitionAdapter.getFeeId(index), false);
        }
    }

    /**
     * The given flags replace any flags on the intent rather than being added to them.
     */
    public static void startActivity(Context context, int intFlag) {
        Intent intent = new Intent(context, GeTuitionAct.class);
        intent.setFlags(intFlag);
        context.startActivity(intent);
    }
}
