/*
 * Shows the paged list of tuition bills for the logged-in user's child and opens a bill's detail
 * screen on tap. Each resume and each header pull reloads page 1, and each footer pull asks for
 * the next page. The response either replaces or extends the TuitionAdapter's list. current_page
 * is shared between a request and its callback, and an empty first page swaps in an empty-state
 * panel through init. The finance status cached at setup is sent along with every tapped bill.
 */
package net.torritra.wisdomtree.parent.circle.classcircle;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.torritra.wisdomtree.R;

import java.util.ArrayList;

import net.torritra.utils.ListUtils;
import net.torritra.widget.xlistview.PullToRefreshView;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.analytics.StatReporter;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.dialog.LoadingDialog;
import net.torritra.wisdomtree.core.sensorsanalytics.SCHelperUtil;
import net.torritra.wisdomtree.core.utils.ActivityLauncher;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.PaytuitionRequest;
import net.torritra.wisdomtree.net.bean.PaytuitionResult;
import net.torritra.wisdomtree.net.cache.CacheUtils;
import net.torritra.wisdomtree.parent.common.adapter.TuitionAdapter;

public class PaytuitionfeeFrg extends BaseFrg
    implements AdapterView.OnItemClickListener, PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {
    /**
     * Status codes for init: PAY_NO_CONTENT shows the empty-list panel and PAY_NOT_OPEN the
     * not-opened panel. Any other value, PAY_NORMAL included, hides both panels and their scroll
     * view.
     */
    public static final int PAY_NO_CONTENT = 1001;// 没有内容
    public static final int PAY_NOT_OPEN = 1002;// 没有开通
    public static final int PAY_NORMAL = 1003;// 正常
    private TuitionAdapter mAdapter;
    private PullToRefreshView mPullToRefreshView;
    private ListView mListView;
    private LinearLayout ll_pay_no_open, ll_pay_no_content;
    private TextView tv_first, tv_pay_no_content_tip;
    /**
     * Page most recently requested, starting at 1; it is advanced before a load-more request and
     * stepped back if that request fails.
     */
    private int current_page;
    private ScrollView sv_no_open;
    /**
     * Finance status read from the cache in initView and passed to the detail screen as PAYSTYLE.
     */
    private int paystyle;
    // 下拉刷新的最后更新时间
    private String lastPullRlashTime = " ";

    @Override
    public int contentView() {
        return R.layout.frg_pay_tuition;
    }

    @Override
    public boolean titleBarVisible() {
        return true;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        initTitleBar(R.string.pay_tuition, true);
        mPullToRefreshView = (PullToRefreshView) findViewById(R.id.ptrf_pay_tuition);
        mPullToRefreshView.setOnHeaderRefreshListener(this);
        mPullToRefreshView.setOnFooterRefreshListener(this);
        paystyle = CacheUtils.getInt(mContext, "geFinanceStatus");
        mListView = (ListView) findViewById(R.id.lv_pay);
        mAdapter = new TuitionAdapter(mContext);
        mAdapter.setFragment(this);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        SCHelperUtil.getInstance().track_app_browse(mContext, "交学费", "", "", "", "");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads from page 1 every time the fragment returns to the foreground, for example after
        // the detail screen opened by onItemClick is closed.
        requestPayTuition(true);
    }

    /**
     * Looks up the empty-state views and picks which one is shown, reporting a load event for each
     * case. Until this first runs, sv_no_open stays null, which is why the success callback checks
     * it before hiding it.
     */
    private void init(int pay_status) {
        sv_no_open = (ScrollView) findViewById(R.id.sv_no_open);
        sv_no_open = (ScrollView) findViewById(R.id.sv_no_open);
        ll_pay_no_content = (LinearLayout) findViewById(R.id.ll_pay_no_content);
        ll_pay_no_open = (LinearLayout) findViewById(R.id.ll_pay_no_open);

        if (pay_status == PAY_NO_CONTENT) {
            StatReporter.getInstance().reportEvent("JZ-YouErYuan-JiaoXueFei-JiaoFeiLieBiao-P", "load");
            sv_no_open.setVisibility(View.VISIBLE);
            ll_pay_no_open.setVisibility(View.GONE);
            ll_pay_no_content.setVisibility(View.VISIBLE);
        } else if (pay_status == PAY_NOT_OPEN) {
            StatReporter.getInstance().reportEvent("JZ-YouErYuan-JiaoXueFei-ShangWeiKaiTong-P", "load");
            sv_no_open.setVisibility(View.VISIBLE);
            ll_pay_no_content.setVisibility(View.GONE);
            ll_pay_no_open.setVisibility(View.VISIBLE);
        } else {
            StatReporter.getInstance().reportEvent("JZ-YouErYuan-JiaoXueFei-JiaoFeiLieBiao-P", "load");
            // Normal state: only the list is left visible.
            sv_no_open.setVisibility(View.GONE);
            ll_pay_no_content.setVisibility(View.GONE);
            ll_pay_no_open.setVisibility(View.GONE);
        }
    }

    /**
     * Fetches one page of 10 bills: true starts over at page 1, false moves to the next page.
     * Example: after pages 1 and 2 have loaded, a footer pull sends curPage 3.
     */
    private void requestPayTuition(final boolean isReflash) {
        if (isReflash) {
            current_page = 1;
        } else {
            current_page++;
        }
        final LoadingDialog loadingDialog = LoadingDialog.newInstance();
        // The blocking dialog appears only for the very first load, while the adapter is still
        // empty; later pulls show only the pull view's own indicator.
        if (current_page == 1 && mAdapter.getCount() == 0) {
            loadingDialog.showDialog(getChildFragmentManager(), "loading");
        }
        PaytuitionRequest request = new PaytuitionRequest();

        // Without user info, the request is sent with its fields unset.
        if (App.getUserInfo() != null) {
            request.userId = App.getUserInfo().user_id;
            request.babyId = App.getUserInfo().child_id;
            request.curPage = current_page;
            request.pageSize = 10;
        }
        HttpRequester.getInstance().sendData(mContext, ApiUrls.PAY_TUITION_LIST, request, PaytuitionResult.class, new ResponseCallback<PaytuitionResult>() {
            @Override
            public void onSuccess(PaytuitionResult data) throws Exception {
                loadingDialog.dismissDialog();
                finishReflush();
                // Load-more is re-enabled on every success; an empty later page turns it off again
                // below.
                mPullToRefreshView.setRefreshFooterState(true);
                // When the response has no data object, the list and the views stay as they were.
                if (data.data != null) {
                    ArrayList<PaytuitionResult.PaytuitionDataBase.PaytuitionData> mData = data.data.list;
                    if (current_page == 1) {
                        if (ListUtils.size(mData) > 0) {
                            mAdapter.setTuitionList(mData);
                            if (sv_no_open != null) {
                                sv_no_open.setVisibility(View.GONE);
                            }
                        } else {
                            // An empty first page shows the no-content panel and clears whatever
                            // the adapter held from earlier loads.
                            init(PAY_NO_CONTENT);
                            ArrayList<PaytuitionResult.PaytuitionDataBase.PaytuitionData> mDatas = mAdapter.getTuitionList();
                            mDatas.clear();
                            mAdapter.notifyDataSetChanged();
                        }
                    } else {
                        if (ListUtils.size(mData) > 0) {
                            ArrayList<PaytuitionResult.PaytuitionDataBase.PaytuitionData> mDatas = mAdapter.getTuitionList();
                            // Later pages are appended only onto a list that already holds items.
                            if (null != mDatas && mDatas.size() > 0) {
                                mAdapter.addTuitions(mData);
                            }
                        } else {
                            // An empty later page means there is nothing more to load, so footer
                            // pulls are switched off.
                            mPullToRefreshView.setRefreshFooterState(false);
                        }
                    }
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFail(int errorCode, Object error) {
                loadingDialog.dismissDialog();
                finishReflush();
                // A failed load-more steps the page back, so the next footer pull asks for that
                // page again. For example, a failed page 3 leaves current_page at 2, while a
                // failed refresh keeps it at 1.
                if (!isReflash) {
                    current_page--;
                }
            }
        });
    }

    private void finishReflush() {
        // Ends the header or footer animation and stamps the header with lastPullRlashTime.
        mPullToRefreshView.stopRefresh();
        mPullToRefreshView.setLastUpdateTime(lastPullRlashTime);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        v.getId();
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        requestPayTuition(true);
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        requestPayTuition(false);
    }

    /**
     * Opens the detail screen for the tapped bill, passing its fee id, pay status, name and
     * creation time plus the cached finance status under fixed keys.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        StatReporter.getInstance().reportEvent("JZ-YouErYuan-JiaoXueFei-JiaoFeiLieBiao-JiaoFeiXiangQing", "click");
        PaytuitionResult.PaytuitionDataBase.PaytuitionData data = mAdapter.getTuition(position);
        int pay_style = data.payStatus;
        int fee_id = data.feeId;
        String name = data.name;
        String tv_order_time = data.createTime;
        BundleParamsBean mBundleParamsBean = new BundleParamsBean();
        mBundleParamsBean.addParam("FEE_ID", fee_id);
        mBundleParamsBean.addParam("IS_PAY", pay_style);
        mBundleParamsBean.addParam("NAME", name);
        mBundleParamsBean.addParam("TIME", tv_order_time);
        mBundleParamsBean.addParam("PAYSTYLE", paystyle);
        ActivityLauncher.startActivityWithParams(mContext, PaytuitionfeeDetailFrg.class, mBundleParamsBean);
    }

}
