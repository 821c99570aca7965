/*
 * Shows the breakdown of one fee for the current child and starts payment while the fee is unpaid.
 * initView reads the fee's arguments, builds the list with a header, and sets the paid or unpaid
 * look from the passed flag. onResume and pull-to-refresh reload the detail from the server, which
 * can replace that look and rebuilds the rows. For supported pay styles, the pay button fetches
 * the account and then opens an account-opening or payment screen, chosen by the cached
 * financeType and whether that channel's account field is filled.
 */
package net.torritra.wisdomtree.parent.circle.classcircle;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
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
import net.torritra.wisdomtree.core.utils.ActivityLauncher;
import net.torritra.wisdomtree.core.utils.WebUrlBuilder;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.GEGetAccountRequest;
import net.torritra.wisdomtree.net.bean.GEGetAccountResult;
import net.torritra.wisdomtree.net.bean.GeJDOpenRequest;
import net.torritra.wisdomtree.net.bean.PaytuitionfeeDetailRequest;
import net.torritra.wisdomtree.net.bean.PaytuitionfeeDetailResult;
import net.torritra.wisdomtree.net.cache.CacheUtils;
import net.torritra.wisdomtree.parent.common.GeWebViewAct;
import net.torritra.wisdomtree.parent.common.adapter.TuitionFeeDetailAdapter;

/*
 * 费用详情
 */
public class PaytuitionfeeDetailFrg extends BaseFrg implements PullToRefreshView.OnHeaderRefreshListener{
    //xml 控件
    private ListView detailListView; //主ListView
    private RelativeLayout payButtonLayout;//支付按钮布局
    private TuitionFeeDetailAdapter feeDetailAdapter;//费用详情ListView适配器
    private PullToRefreshView refreshView;//下拉刷新控件

    // 头部控件
    private LinearLayout headerLayout; //头部布局
    private TextView titleNameView; //费用名称
    private TextView classNameView;//班级名称
    private TextView dateView; //缴费日期
    private ImageView payDoneImage; //已缴费标志
    /**
     * Taken from IS_PAY; 1 shows the paid mark, any other value shows the pay button.
     */
    private int isPaid;
    private int feeId; //费用ID

    /**
     * Only values 3 and 4 lead to the account request in onClick.
     */
    private int payStyle;

    /**
     * Set on each successful detail load and forwarded as "money"; null until the first load
     * succeeds.
     */
    public String tuitionAmount;

    @Override
    public int contentView() {
        return R.layout.frg_pay_tuition_fee_detail;
    }

    @Override
    public boolean titleBarVisible() {
        return true;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        initTitleBar(R.string.pay_tuition_detail, net.torritra.utils.R.drawable.icon_back);
        //获取传递过来的参数“已缴费”“费用ID”“缴费日期”“费用名称”
        BundleParamsBean paramsBean = BundleParamsBean.getParamsBean(getArguments());

        // All view setup sits inside this check, so without a params bean none of the views or the
        // adapter are created.
        if(paramsBean != null) {
            isPaid = paramsBean.getIntParam("IS_PAY");
            feeId = paramsBean.getIntParam("FEE_ID");
            payStyle = paramsBean.getIntParam("PAYSTYLE");
            String timeStr = paramsBean.getStrParam("TIME");
            String titleName = paramsBean.getStrParam("NAME");

            refreshView = (PullToRefreshView) findViewById(R.id.ptrf_pay_tuition);
            refreshView.setOnHeaderRefreshListener(this);
            refreshView.setRefreshFooterState(false);

            // Inflated with no parent so it can be passed to addHeaderView; bindHeaderViews reads
            // from it, so this must come before that call.
            headerLayout = (LinearLayout)LayoutInflater.from(mContext).inflate(R.layout.pay_tuition_fee_detail_header, null);
            payDoneImage =(ImageView)findViewById(R.id.iv_finish_pay);
            payButtonLayout = (RelativeLayout)findViewById(R.id.rl_button);
            bindHeaderViews(timeStr,titleName);

            detailListView = (ListView)findViewById(R.id.lv_pay_detail);
            // The header is added before setAdapter, the order older ListView versions require.
            detailListView.addHeaderView(headerLayout);

            feeDetailAdapter = new TuitionFeeDetailAdapter(mContext);
            detailListView.setAdapter(feeDetailAdapter);

            // This initial state comes from the arguments; loadFeeDetail later replaces it with
            // the server's payStatus.
            if(isPaid == 1) {
                payDoneImage.setVisibility(View.VISIBLE);
                payButtonLayout.setVisibility(View.GONE);
            }
            else {
                payDoneImage.setVisibility(View.GONE);
                payButtonLayout.setVisibility(View.VISIBLE);
                payButtonLayout.setOnClickListener(this);
            }

            StatReporter.getInstance().reportEvent("JZ-YouErYuan-JiaoXueFei-JiaoFeiXiangQing-P", "load");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume refreshes the pay status when the user comes back from a
        // payment screen.
        if (getArguments() != null) {
            loadFeeDetail(true);
        }
    }

    /***
     * 绑定header数据
     */
    private void bindHeaderViews(String time, String titleName) {
        titleNameView = (TextView) headerLayout.findViewById(R.id.tv_title_name);
        classNameView = (TextView) headerLayout.findViewById(R.id.tv_class);
        dateView = (TextView) headerLayout.findViewById(R.id.tv_data);
        // The class name comes from the logged-in user, not the arguments, and is left unset when
        // there is no user info.
        if(App.getUserInfo() != null) {
            classNameView.setText(App.getUserInfo().class_name);
        }
        titleNameView.setText(titleName);
        // Keeps only the text before the first space, e.g. "X Y" becomes "X"; time must be
        // non-null or split throws.
        dateView.setText(time.split(" ")[0]);
    }

    /***
     * 加载费用详情
     */
    private void loadFeeDetail(boolean firstLoad){
        final LoadingDialog dialog = LoadingDialog.newInstance();
        // The dialog is shown only while the list is empty, so refreshes after a successful load
        // run without it; both callbacks still call dismissDialog.
        if(feeDetailAdapter.getCount() == 0){
            dialog.showDialog(getChildFragmentManager(),"loading");
        }
        PaytuitionfeeDetailRequest request = new PaytuitionfeeDetailRequest();
        // Without user info the request is sent with none of its ids set, feeId included.
        if (App.getUserInfo() != null) {
            request.userId = App.getUserInfo().user_id;
            request.babyId = App.getUserInfo().child_id;
            request.feeId = feeId;
        }
        HttpRequester.getInstance().sendData(mContext, ApiUrls.TUITION_FEE_DETAIL, request, PaytuitionfeeDetailResult.class, new ResponseCallback<PaytuitionfeeDetailResult>() {
            @Override
            public void onSuccess(PaytuitionfeeDetailResult result) throws Exception {

                dialog.dismissDialog();
                stopRefreshing();
                if (result.data != null) {

                    // The server status overrides the IS_PAY argument, and the click listener is
                    // attached again whenever the button is shown.
                    if(result.data.payStatus == 1) {
                        payDoneImage.setVisibility(View.VISIBLE);
                        payButtonLayout.setVisibility(View.GONE);
                    }
                    else {
                        payDoneImage.setVisibility(View.GONE);
                        payButtonLayout.setVisibility(View.VISIBLE);
                        payButtonLayout.setOnClickListener(PaytuitionfeeDetailFrg.this);
                    }
                    ArrayList<PaytuitionfeeDetailResult.PaytuitionfeeDetailData> dataList = result.data.items;
                    // When ListUtils reports no items, a new list is used so the two extra rows
                    // can still be added.
                    if(ListUtils.size(dataList)<=0){
                        dataList = new ArrayList<PaytuitionfeeDetailResult.PaytuitionfeeDetailData>();
                    }

                    // PaytuitionfeeDetailData is an inner class, so a throwaway
                    // PaytuitionfeeDetailResult serves as its outer instance.
                    PaytuitionfeeDetailResult.PaytuitionfeeDetailData namePaytuitionfeeDetailData = new PaytuitionfeeDetailResult().new PaytuitionfeeDetailData();
                    //取宝宝姓名
                    if (App.getUserInfo() != null) {
                        // The name row's money field carries the baby's name; without user info
                        // the row is still inserted, but blank.
                        namePaytuitionfeeDetailData.name = "姓名";
                        namePaytuitionfeeDetailData.money = result.data.babyName;
                    }

                    // The final order is name row, server items, then amount row, e.g. items [A,
                    // B] become [name, A, B, amount].
                    dataList.add(0,namePaytuitionfeeDetailData);

                    PaytuitionfeeDetailResult.PaytuitionfeeDetailData amountPaytuitionfeeDetailData= new PaytuitionfeeDetailResult().new PaytuitionfeeDetailData();
                    //取金额
                    amountPaytuitionfeeDetailData.name = "本次应交金额";
                    amountPaytuitionfeeDetailData.money = result.data.money;

                    // Kept for requestPaymentAccount, which sends it as the amount.
                    tuitionAmount = result.data.money;

                    dataList.add(amountPaytuitionfeeDetailData);

                    feeDetailAdapter.setFeeDetails(dataList);
                    feeDetailAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailed(int errorType, Object msg) {
                // On failure the list and pay state stay as they were; only the refresh header and
                // the dialog are cleared.
                stopRefreshing();
                dialog.dismissDialog();
            }
        });
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case com.android.volley.R.id.btn_left:
                getActivity().finish();
                break;
            case R.id.rl_button:
                StatReporter.getInstance().reportEvent("JZ-YouErYuan-JiaoXueFei-JiaoFeiXiangQing-LiJiJiaoFei", "click");
                // Other pay styles open UnOpenFrg instead of asking the server for an account.
                if(payStyle == 3 || payStyle == 4) {
                    requestPaymentAccount();
                }
                else {
                    //支付未开通
                    ActivityLauncher.startActivity(mContext, UnOpenFrg.class);
                }
                break;
        }
    }

    /***
     * 向服务器请求支付账号信息
     */
    private void requestPaymentAccount() {
        final LoadingDialog dialog = LoadingDialog.newInstance();
        // Shown on every click and dismissed first thing in both callbacks.
        dialog.showDialog(getFragmentManager(), "loading");
        GEGetAccountRequest request = new GEGetAccountRequest();
        if(App.getUserInfo() != null) {
            request.schoolId = App.getUserInfo().school_id;
            request.userId = App.getUserInfo().user_id;
        }
        HttpRequester.getInstance().sendData(mContext, ApiUrls.GE_GET_ACCOUNT, request, GEGetAccountResult.class, new ResponseCallback<GEGetAccountResult>() {
            @Override
            public void onSuccess(GEGetAccountResult result) throws Exception {
                dialog.dismissDialog();
                if (result.data != null) {
                    BundleParamsBean paramsBean = new BundleParamsBean();
                    // An empty or null amount, e.g. before any detail load has succeeded, is sent
                    // as "0.00".
                    if (TextUtils.isEmpty(tuitionAmount)) {
                        tuitionAmount = "0.00";
                    }
                    paramsBean.addParam("money", tuitionAmount);
                    paramsBean.addParam("feeId", feeId);
                    //支付渠道类型
                    int financeType = CacheUtils.getInt(mContext,"financeType");
                    if(financeType == 1) { //京东
                        // An empty account field for the channel opens OpenAccountIntroduceFrg
                        // with the same money and feeId params; a filled one opens that channel's
                        // payment screen.
                        if(TextUtils.isEmpty(result.data.financeAccount)) {
                            //显示开通钱包界面
                            ActivityLauncher.startActivityWithParams(mContext, OpenAccountIntroduceFrg.class, paramsBean);
                        }
                        else {
                            //进京东支付界面
                            GeJDOpenRequest requestJD = new GeJDOpenRequest();
                            if (App.getUserInfo() != null) {
                                requestJD.userId = App.getUserInfo().user_id;
                            }
                            requestJD.feeId = feeId;

                            // The payment page is a web URL built from the user and fee ids and
                            // opened in GeWebViewAct under the "web_url" key.
                            String url = WebUrlBuilder.buildUrl(mContext, ApiUrls.GE_JD_OPEN, requestJD, true);
                            BundleParamsBean params = new BundleParamsBean();
                            params.addParam("web_url", url);
                            ActivityLauncher.startActivityWithParams(mContext, GeWebViewAct.class,params);
                        }
                    }
                    else if(financeType == 2 ) { //上海银行
                        if(TextUtils.isEmpty(result.data.bankCard)) {
                            //显示开通钱包界面
                            ActivityLauncher.startActivityWithParams(mContext, OpenAccountIntroduceFrg.class, paramsBean);
                        }
                        else {
                            //进上海银行支付界面
                            ActivityLauncher.startActivityWithParams(mContext, BankofShanghaiFrg.class, paramsBean);
                        }
                    }
                }
            }

            // A failed account request only closes the dialog, and no screen opens.
            @Override
            public void onFailed(int errorType, Object msg) {
                dialog.dismissDialog();
            }
        });
    }

    /*
   * 停止刷新动画
   */
    private void stopRefreshing(){
        // Called from both load callbacks, so the pull header stops whichever way the request
        // ends.
        refreshView.onHeaderRefreshComplete(" ");
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // After a successful load the list already has rows, so a pull reloads the fee without the
        // loading dialog.
        loadFeeDetail(true);
    }
}
