/*
 * Loads one tab's orders page by page into a list; the order category comes from the queryType
 * argument set by the hosting pager. loadOrders sets the page counter and posts a 20-item request.
 * It then either replaces the adapter's orders (page 1) or appends to them (later pages). Header
 * pulls, footer pulls, onResume and initView all go through loadOrders. onResume also reports a
 * page-load event chosen by queryType. A row tap reports a click event chosen by the order's
 * status, then opens the order's activity URL in a web view.
 */
package net.torritra.wisdomtree.parent.session;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.torritra.wisdomtree.R;

import java.util.ArrayList;

import net.torritra.utils.DateUtils;
import net.torritra.utils.ListUtils;
import net.torritra.widget.xlistview.PullToRefreshView;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.act.WebViewDetailAct;
import net.torritra.wisdomtree.core.analytics.StatReporter;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.utils.ActivityLauncher;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.OrderBean;
import net.torritra.wisdomtree.net.bean.OrderListRequest;
import net.torritra.wisdomtree.net.bean.OrderListResult;
import net.torritra.wisdomtree.parent.common.ParentApiUrls;
import net.torritra.wisdomtree.parent.common.adapter.MyOrderAdapter;

public class MyOrderMainFrg extends BaseFrg implements AdapterView.OnItemClickListener, PullToRefreshView.OnHeaderRefreshListener
        , PullToRefreshView.OnFooterRefreshListener {

    private ListView listView;
    private PullToRefreshView refreshView;
    /**
     * Time of the last successful page-1 load in HH:mm, shown as the last-updated text; it stays
     * null until the first such load.
     */
    private String refreshLabel;
    private int queryType;
    private ArrayList<OrderBean> orderCache;
    private ArrayList<OrderBean> orderBuffer;
    private ArrayList<OrderBean> orderTemp;
    /**
     * Page of the latest request; it never drops below 1.
     */
    private int page = 1;

    private MyOrderAdapter adapter;
    private View noContentView;

    @Override
    public int contentView() {
        return R.layout.frg_myorder_main;
    }

    @Override
    public boolean titleBarVisible() {
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports one load event for each tab; a queryType outside 0 to 3 sends none.
        if (queryType == 0) {
            StatReporter.getInstance().reportEvent("XiaoXi-QinZiFuWu-DingDanDaiZhiFu-P", "load");
        } else if (queryType == 1) {
            StatReporter.getInstance().reportEvent("XiaoXi-QinZiFuWu-DingDanDaiShiYong-P", "load");
        } else if (queryType == 2) {
            StatReporter.getInstance().reportEvent("XiaoXi-QinZiFuWu-DingDanDaiPingJia-P", "load");
        } else if (queryType == 3) {
            StatReporter.getInstance().reportEvent("XiaoXi-QinZiFuWu-DingDanYiWanCheng-P", "load");
        }
        // Reloads page 1 with the loading frame on every resume, in addition to the load started
        // in initView.
        loadOrders(true, true);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hiding the frame on pause keeps a pending request's loading frame from staying up after
        // the user leaves.
        dismissLoadingFrame();
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        refreshView = (PullToRefreshView) findViewById(R.id.pv_contribution_pull_refresh_view);
        refreshView.setOnHeaderRefreshListener(this);
        refreshView.setOnFooterRefreshListener(this);
        noContentView = findViewById(R.id.tv_no_content);

        // MyOrderAct supplies 0 to 3 here; a missing key reads as 0, the first tab's category.
        queryType = getArguments().getInt("queryType");
        listView = (ListView) findViewById(R.id.listview);
        adapter = new MyOrderAdapter(mContext);
        listView.setAdapter(adapter);

        orderCache = new ArrayList<>();
        orderBuffer = new ArrayList<>();
        orderTemp = new ArrayList<>();
        listView.setOnItemClickListener(this);
        loadOrders(true, true);
    }

    private void loadOrders(boolean refresh, boolean showloading) {
        if (refresh) {
            page = 1;
        } else {
            // A footer load moves to the next page, and the page number is rolled back when
            // the request fails.
            page++;
        }

        if (showloading) {
            showLoadingFrame(LOADING_FRAME_LOADING, true);
        }

        OrderListRequest orderListRequest = new OrderListRequest();
        // The request carries the user id, page, size and category.
        orderListRequest.userID = App.getUserInfo().user_id;
        orderListRequest.curPage = page;
        orderListRequest.pageSize = 20;
        //queryType 是传送过来的参数 0表示未支付的 ， 1 是待使用， 2是待评价的 ，3是已完成的
        orderListRequest.queryType = queryType;

        HttpRequester.getInstance().sendData(mContext, ParentApiUrls.orderInfoUrl, orderListRequest, OrderListResult.class, new ResponseCallback<OrderListResult>() {

            @Override
            public void onSuccess(OrderListResult response) throws Exception {
                dismissLoadingFrame();
                // finishRefresh runs before refreshLabel is updated below, so a new time only
                // appears at the next finish.
                finishRefresh();
                if (page == 1) {
                    refreshLabel = DateUtils.getCurrentTime("HH:mm");
                }

                if (page == 1) {
                    if (ListUtils.getSize(response.data.list) > 0) {
                        noContentView.setVisibility(View.GONE);
                    } else {
                        noContentView.setVisibility(View.VISIBLE);
                    }
                    // Page 1 replaces the whole list and shows the empty view only when that page
                    // has no orders.
                    adapter.setOrders(response.data.list);
                } else {
                    // A later page is appended in place to the adapter's own list; if that list is
                    // empty, the page becomes the list.
                    ArrayList<OrderBean> orderBeans = adapter.getOrders();
                    if (orderBeans != null && orderBeans.size() > 0) {
                        orderBeans.addAll(response.data.list);
                    } else {
                        adapter.setOrders(response.data.list);
                    }
                }
                // A single notify covers both the replace and the in-place append.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(int state, Object data) {
                dismissLoadingFrame();
                finishRefresh();
                // The guard keeps a failed page-1 request from moving the counter to 0.
                if (page > 1) {
                    page--;
                }
                Log.i("devuser", "requestFailed: 请求失败");
            }
        });
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // Pull-driven loads pass false, so only the pull indicator shows and not the loading
        // frame.
        loadOrders(false, false);
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        loadOrders(true, false);
    }

    private void finishRefresh() {
        refreshView.finishLoading();
        refreshView.setLastUpdated(refreshLabel);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Taps on an empty list, or on a row whose entry is null, do nothing.
        if (ListUtils.getSize(adapter.getOrders()) > 0) {
            if (adapter.getOrders().get(position) != null) {
                /**
                 * 跟踪我的订单模块用户行为
                 * 订单-待支付-活动信息-click
                 * 订单-待使用-活动信息-click
                 * 订单-待评价-活动信息-click
                 * 订单-已完成-活动信息-click
                 */
                int orderstatus = adapter.getOrders().get(position).orderStatus;
                if (orderstatus == 0) {
                    //0待支付
                    StatReporter.getInstance().reportEvent("XiaoXi-QinZiFuWu-DingDanDaiZhiFu-HuoDongXinXi", "click");
                } else if (orderstatus == 1) {
                    //1待使用
                    StatReporter.getInstance().reportEvent("XiaoXi-QinZiFuWu-DingDanDaiShiYong-HuoDongXinXi", "click");
                } else if (orderstatus == 2) {
                    //2待评价
                    StatReporter.getInstance().reportEvent("XiaoXi-QinZiFuWu-DingDanDaiPingJia-HuoDongXinXi", "click");
                } else if (orderstatus == 3) {
                    //3已完成
                    StatReporter.getInstance().reportEvent("XiaoXi-QinZiFuWu-DingDanYiWanCheng-HuoDongXinXi", "click");
                }

                // Opens WebViewDetailAct on the order's activityUrl with a fixed title and
                // noRightShow set to true.
                BundleParamsBean params = new BundleParamsBean();
                params.addParam("web_url", adapter.getOrders().get(position).activityUrl)
                        .addParam("web_title", "活动详情")
                        .addParam("noRightShow", true);
                ActivityLauncher.startActivityWithParams(mContext, WebViewDetailAct.class, params);
            }
        }
    }
}
