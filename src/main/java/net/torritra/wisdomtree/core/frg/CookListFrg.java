/*
 * Shows a paged list of posted recipes with pull-to-refresh. Header pulls reload page 1 and footer
 * pulls load the next page from GET_RECIPES, keeping only statuses of type 8. pageIndex is shared
 * by the request and its callbacks and is rolled back when a later page fails. Tapping a row opens
 * its details for a result, and deleting goes through a confirm dialog whose callback reloads page
 * 1. Pushed messages of type 8 from "sm_cook_view" are added at the top. The add button and that
 * listener exist only when App.getCacheSize() returns 3.
 */
package net.torritra.wisdomtree.core.frg;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import java.util.ArrayList;
import java.util.List;

import net.torritra.utils.DateUtils;
import net.torritra.utils.ListUtils;
import net.torritra.widget.xlistview.PullToRefreshView;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.adapter.TimeLineAdapter;
import net.torritra.wisdomtree.core.act.SmPublishNotiAndCookAct;
import net.torritra.wisdomtree.core.analytics.StatReporter;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.bean.TimeLineResult;
import net.torritra.wisdomtree.core.callback.ActionCallback;
import net.torritra.wisdomtree.core.callback.OkCancelListener;
import net.torritra.wisdomtree.core.dialog.YesNoDialogV2;
import net.torritra.wisdomtree.core.net.ads.NoticeDeleteHelper;
import net.torritra.wisdomtree.core.utils.ActivityLauncher;
import net.torritra.wisdomtree.core.utils.MessageManager;
import net.torritra.wisdomtree.core.utils.UserSessionManager;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.GetRecipesRequest;

public class CookListFrg extends BaseFrg implements PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener, TimeLineAdapter.AdapterCallback, ActionCallback, MessageManager.Listener {
    protected PullToRefreshView refreshView;
    private View emptyView;
    protected ListView listView;
    private TimeLineAdapter listAdapter;
    /**
     * Passed to startFragmentForResult and friends. onActivityResult checks only the result code,
     * so any screen returning RESULT_OK causes a reload.
     */
    private final int publishRequestCode = 99;
    private final int detailRequestCode = 98;
    /**
     * One-based page last requested. It is set before the request is sent and read inside the
     * callbacks.
     */
    private int pageIndex;
    /**
     * Time of the last successful page-1 load, formatted as HH:mm and shown as the refresh label.
     */
    private String lastRefreshTime;
    public ProgressBar footerProgress;
    public View footerView;

    @Override
    public int contentView() {
        return R.layout.frg_cook_list;
    }

    @Override
    public boolean titleBarVisible() {
        return true;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // With the add icon, the title bar's right button reaches onClick and opens the publish
        // screen.
        if (App.getCacheSize() == 3) {
            initTitleBar(R.string.sm_cook, true, R.drawable.icon_add);
            MessageManager.getInstance().addListener("sm_cook_view", this);
        } else {
            initTitleBar(R.string.sm_cook, true);
        }
        this.listAdapter = new TimeLineAdapter(this.mContext, this);
        listView = (ListView) findViewById(R.id.lv_time);
        listView.setDividerHeight(0);
        listView.setAdapter(this.listAdapter);

        emptyView = findViewById(R.id.no_content_show);
        refreshView = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view);
        refreshView.setOnHeaderRefreshListener(this);
        refreshView.setOnFooterRefreshListener(this);
        footerView = LayoutInflater.from(mContext).inflate(R.layout.weibo_details_frg_footer, null);
        footerProgress = (ProgressBar) footerView.findViewById(R.id.progressBar);
        loadData(true);
        this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opens the details screen for the clicked status. It passes the current user's
                // id, the status object and class_id 0, and asks for a result under
                // detailRequestCode.
                TimeLineResult.Condition condition = listAdapter.getCondition(position);
                BundleParamsBean paramsBean = new BundleParamsBean();
                paramsBean.addParam("user_id", App.getUserInfo().user_id);
                paramsBean.addParam("weibo", condition);
                paramsBean.addParam("class_id", 0);
                ActivityLauncher.startFragmentForResultWithParams(CookListFrg.this, WeiboDetailsFrg.class,
                        paramsBean, detailRequestCode);
                // The click event name depends on App.getCacheSize(); values other than 2 and 3
                // report nothing.
                if (App.getCacheSize() == 2) {
                    StatReporter.getInstance().reportEvent("YouErYuan-MeiZhouShiPu-YuanSuoShiPu-SPLBXiang", "click");

                } else if (App.getCacheSize() == 3) {
                    StatReporter.getInstance().reportEvent("YuanWu-BenZhouShiPu-BenZhouShiPu-SPXiang", "click");

                }
            }
        });
        // The page-load event is reported only for cache sizes 2 and 1.
        if (App.getCacheSize() == 2) {
            StatReporter.getInstance().reportEvent("YouErYuan-MeiZhouShiPu-YuanSuoShiPu-P", "load");
        }else if (App.getCacheSize() == 1) {
            StatReporter.getInstance().reportEvent("YouEryuan_YuanSuoShiPu_YuanSuoShiPu_P", "load");
        }
    }

    /**
     * A refresh resets to page 1. Otherwise the page number goes up before the request, and it is
     * rolled back if the request fails. Nothing happens unless checkLogin passes.
     */
    protected void loadData(boolean isRefresh) {
        if (UserSessionManager.getInstance().checkLogin(this.mContext)) {
            if (isRefresh) {
                pageIndex = 1;
            } else {
                pageIndex++;
            }
            // The full loading frame appears only when the list is empty; otherwise the pull
            // indicator is the only feedback.
            if (listAdapter.getCount() == 0) {
                showLoadingFrame(LOADING_FRAME_LOADING);
            }
            GetRecipesRequest rqeust = new GetRecipesRequest();
            rqeust.user_id = App.getUserInfo().user_id;
            rqeust.myuser_id = App.getUserInfo().user_id;
            rqeust.page = pageIndex;
            HttpRequester.getInstance().sendJson(getActivity(), ApiUrls.GET_RECIPES, rqeust, TimeLineResult.class, new ResponseCallback<TimeLineResult>() {
                @Override
                public void onSuccess(TimeLineResult result) {
                    dismissLoadingFrame();
                    // The time label advances only on page 1, but finishRefresh shows it after
                    // every successful page.
                    if (pageIndex == 1) {
                        lastRefreshTime = DateUtils.format("HH:mm");
                    }
                    finishRefresh();
                    // A null result or a non-empty error shows the empty view and leaves the
                    // current rows as they are.
                    if (result != null && TextUtils.isEmpty(result.error)) {
                        emptyView.setVisibility(View.VISIBLE);
                        ArrayList<TimeLineResult.Condition> list = new ArrayList<>();
                        if (ListUtils.size(result.statuses) > 0) {
                            for (TimeLineResult.Condition condition : result.statuses) {
                                // Only type 8 statuses are kept. A page of 10 statuses with 3 of
                                // type 8 adds 3 rows, and a page can add none.
                                if (condition.type == 8) {
                                    list.add(condition);
                                }
                            }
                        }
                        // Page 1 replaces the adapter data. An empty page 1 shows the empty view
                        // and clears the old data.
                        if (pageIndex == 1) {
                            if (ListUtils.size(list) > 0) { // 隐藏空白页
                                emptyView.setVisibility(View.GONE);
                                listAdapter.setData(list);
                            } else { // 显示空白页面
                                emptyView.setVisibility(View.VISIBLE);
                                listAdapter.setData(list);
                            }
                        } else {

                            // Later pages are appended to the list that getData returns, and only
                            // when it already has rows. A later page arriving over an empty list
                            // is dropped.
                            emptyView.setVisibility(View.GONE);
                            List<TimeLineResult.Condition> listData = listAdapter.getData();
                            if (listData != null && listData.size() > 0) {
                                listData.addAll(list);
                            }
                        }
                        listAdapter.notifyDataSetChanged();

                    } else {
                        emptyView.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onError(int errorType, Object object) {
                    // Rolling back lets the next footer pull ask for the same page again; page 1
                    // is never decremented.
                    if (pageIndex > 1) {
                        pageIndex--;
                    }
                    dismissLoadingFrame();
                    finishRefresh();
                }
            });
        }
    }

    private void finishRefresh() {
        // Ends the pull state and shows the stored refresh time, which is still null until the
        // first page-1 load succeeds.
        refreshView.onRefreshComplete();
        refreshView.setLastUpdated(lastRefreshTime);
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        loadData(false);
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        loadData(true);
    }

    @Override
    public void delete(final TimeLineResult.Condition condition) {
        // Deletes only after confirmation. deleteWeibo gets this as its ActionCallback, and
        // onActionAt then reloads page 1. The event below is reported whenever the dialog opens,
        // whatever the user chooses.
        YesNoDialogV2.newInstance(null, getString(R.string.delete_this_weibo), new OkCancelListener() {
            @Override
            public void ok() {
                NoticeDeleteHelper.getInstance().deleteWeibo(mContext, condition, CookListFrg.this);
            }

            @Override
            public void cancel() {

            }
        }).showDialog(getActivity().getSupportFragmentManager(), "delete_weibo");
        StatReporter.getInstance().reportEvent("YuanWu-BenZhouShiPu-BenZhouShiPu-ShanChu", "click");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Activity act = getActivity();
        // Decides on the result code alone: RESULT_OK reloads page 1, and any other code does
        // nothing.
        switch (resultCode) {
            case Activity.RESULT_OK:
                loadData(true);
                break;
            case Activity.RESULT_CANCELED:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.btn_right) {
            // Opens the publish screen with the arguments 2 and 5 and the title text "发食谱".
            SmPublishNotiAndCookAct.launch(2, 5, "发食谱", getActivity());
            StatReporter.getInstance().reportEventSimple("YZ_YuanWu_Recipe_Sending", "click");
        }
    }

    @Override
    public void refershNewMsg(int type, Object object) {
        switch (type) {
            // A type 8 message inserts its first status at the top of the list. The list is
            // notified even when nothing was added, and other types are ignored.
            case 8:
                TimeLineResult result = (TimeLineResult) object;
                if (result != null && ListUtils.size(result.statuses) > 0) {
                    listAdapter.getData().add(0, result.statuses.get(0));
                }
                listAdapter.notifyDataSetChanged();
                break;

            default:
                break;
        }
    }

    @Override
    public void onAction() {

    }

    @Override
    public void onActionAt(int p) {
        // Any completed action, whatever its position, reloads the list from page 1.
        loadData(true);
    }
}
