/*
 * Shows the child's assessments as a paged list that loads more on a footer pull. Every onResume
 * reloads page one through loadData. Successful responses either replace or extend both the
 * adapter and the dataInfos list kept for item clicks. Without a network, or when a request fails,
 * the list is swapped for a failure layout with a refresh button. A "no content" header sits at
 * list position 0 and is shown only while the adapter is empty. A history button appears only when
 * the response carries a history URL.
 */
package net.torritra.wisdomtree.parent.find;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torritra.wisdomtree.R;

import java.util.ArrayList;

import net.torritra.utils.DateUtils;
import net.torritra.utils.ListUtils;
import net.torritra.utils.ScreenUtils;
import net.torritra.widget.xlistview.PullToRefreshView;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.act.WebViewCoreAct;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.utils.ActivityLauncher;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.UserInfo;
import net.torritra.wisdomtree.parent.common.adapter.AssessmentAdapter;
import net.torritra.wisdomtree.parent.common.bean.ChildAssessmentRequest;
import net.torritra.wisdomtree.parent.common.bean.ChildAssessmentResult;
import net.torritra.wisdomtree.parent.common.mvp.util.ToastUtil2;

/**
 * Only the footer refresh listener is registered, so onHeaderRefresh is never wired to the pull
 * view here.
 */
public class ChildAssessmentFrg extends BaseFrg implements AdapterView.OnItemClickListener,
        PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {
    private ImageView backImage;
    private Button historyButton;

    private RelativeLayout failedLayout;
    private ImageView failedImage;
    private TextView failedWhyText;
    private TextView failedPromptText;
    private Button refreshButton;

    private PullToRefreshView refreshView;
    private ListView listView;

    private AssessmentAdapter adapter;

    /**
     * The paging flag from the last response: 0 stops further footer loads, and any value above 0
     * allows them.
     */
    private int hasMore;
    /**
     * Formatted as HH:mm and updated only when page one loads; refreshComplete shows it as the
     * last refresh time.
     */
    private String lastUpdateTime;
    /**
     * The page to request next, starting at 1. loadData resets it on refresh and increments it
     * before each load-more request.
     */
    private int curPage = 1;
    private UserInfo userInfo;
    private View noContentView;
    private TextView noContentText;
    /**
     * The last successful response body; it supplies the history and survey URLs used by the click
     * handlers.
     */
    private ChildAssessmentResult.Data data;
    /**
     * The items loaded across all pages, kept in parallel with the adapter so that onItemClick can
     * look up an item's surveyId by position.
     */
    private ArrayList<ChildAssessmentResult.DataInfo> dataInfos;

    @Override
    public int contentView() {
        return R.layout.frg_child_assessment;
    }

    @Override
    public boolean titleBarVisible() {
        return false;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        backImage = (ImageView) findViewById(R.id.iv_left_back);
        historyButton = (Button) findViewById(R.id.right_btn);
        failedLayout = (RelativeLayout) findViewById(R.id.request_failed_layout);
        failedImage = (ImageView) findViewById(R.id.failed_img);
        failedWhyText = (TextView) findViewById(R.id.failed_why_tv);
        failedPromptText = (TextView) findViewById(R.id.failed_prompt);
        refreshButton = (Button) findViewById(R.id.click_refresh_tv);
        refreshButton.setOnClickListener(this);

        refreshView = (PullToRefreshView) findViewById(R.id.pull_refresh_view);
        listView = (ListView) findViewById(R.id.list_view);

        // Only footer (load-more) refreshing is set up; the footer text is white.
        refreshView.setRefreshHeaderState(false);
        refreshView.setOnFooterRefreshListener(this);
        refreshView.setFooterTextColor(getResources().getColor(R.color.white));
        historyButton.setVisibility(View.GONE);
        backImage.setOnClickListener(this);
        historyButton.setOnClickListener(this);
        listView.setOnItemClickListener(this);
        // The header is added before the adapter is set, because older Android versions reject
        // addHeaderView after setAdapter.
        addEmptyHeader();
        initAdapter();
    }

    /*
     * add no content view
     */
    private void addEmptyHeader() {
        // The no-content view is wrapped in a layout with list layout params, so it can be added
        // as a ListView header.
        LinearLayout emptyLayout = new LinearLayout(getActivity());
        emptyLayout.setOrientation(LinearLayout.VERTICAL);
        emptyLayout.setLayoutParams(new ListView.LayoutParams(ListView.LayoutParams.MATCH_PARENT, ListView.LayoutParams.WRAP_CONTENT));
        noContentView = View.inflate(getActivity(), R.layout.layout_no_content, null);
        noContentText = (TextView) noContentView.findViewById(R.id.tv_no_content);
        noContentText.setText(getResources().getString(R.string.assessment_no_content));
        noContentText.setTextColor(getResources().getColor(R.color.color_cccccc));
        noContentText.setTextSize(16);
        noContentView.setBackgroundColor(getResources().getColor(R.color.transparent));
        emptyLayout.addView(noContentView);
        // As a header, this view takes list position 0, so real items start at position 1.
        listView.addHeaderView(emptyLayout);
    }

    private void initAdapter() {
        // User info is read once here; a null value makes loadData send userId 0.
        userInfo = App.getUserInfo();
        adapter = new AssessmentAdapter(mContext);
        listView.setAdapter(adapter);
    }

    /**
     * Reloads from page one each time the fragment resumes, including when returning from a web
     * page opened by a click.
     */
    @Override
    public void onResume() {
        super.onResume();
        loadData(true);
    }

    /**
     * With refresh set to true, it restarts from page 1 and shows the loading frame. With false,
     * it requests the next page and relies on the pull view's footer indicator.
     */
    private void loadData(final boolean refresh) {
        if (refresh) {
            curPage = 1;
            showLoadingFrame(LOADING_FRAME_POST);
        } else {
            curPage++;
        }
        ChildAssessmentRequest request = new ChildAssessmentRequest();
        request.curPage = curPage;
        // A page size of 10 is always requested.
        request.pageSize = 10;
        if (userInfo != null) {
            request.userId = userInfo.user_id;
        } else {
            request.userId = 0;
        }
        // Without a network, no request is sent; the failure layout appears at once. The spinner
        // or footer is closed after 300 ms.
        if (!ScreenUtils.isNetworkAvailable(mContext)) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (refresh) {
                        dismissLoadingFrame();
                    } else {
                        refreshComplete();
                    }
                }
            }, 300);

            showFailedView(false);
        } else {
            HttpRequester.getInstance().sendJson(mContext, ApiUrls.childAssessmentUrl, request, ChildAssessmentResult.class,
                    new ResponseCallback<ChildAssessmentResult>() {

                        @Override
                        public void onFailure(int errorCode, Object obj) {
                            dismissLoadingFrame();
                            refreshComplete();
                            // isAdded avoids touching resources after the fragment has been
                            // detached, because showFailedView reads strings and drawables.
                            if (isAdded()) {
                                showFailedView(true);
                            }
                        }

                        @Override
                        public void onSuccess(ChildAssessmentResult result) throws Exception {
                            dismissLoadingFrame();
                            listView.setVisibility(View.VISIBLE);
                            failedLayout.setVisibility(View.GONE);
                            // Only the code "000" counts as success. Other codes still hide the
                            // loader and restore the list, but they leave the data unchanged.
                            if ("000".equals(result.code)) {
                                // Only page one updates the time, so pulling for more pages keeps
                                // the time of the first load.
                                if (curPage == 1) {
                                    lastUpdateTime = DateUtils.formatCurrentTime("HH:mm");
                                }
                                data = result.data;
                                ArrayList<ChildAssessmentResult.DataInfo> pageInfos = result.data.listVo.list;
                                // A refresh, or a first load, starts a new list; later pages are
                                // appended, so page 2 items follow page 1 items in the same order
                                // as in the adapter.
                                if (refresh || dataInfos == null) {
                                    dataInfos = new ArrayList<ChildAssessmentResult.DataInfo>();
                                }
                                if (pageInfos != null) {
                                    dataInfos.addAll(pageInfos);
                                }
                                // The pull view's footer is enabled or disabled here, and
                                // onFooterRefresh reads the same value.
                                hasMore = result.data.listVo.hasMore;
                                if (hasMore == 0) {
                                    refreshView.sethasMore(false);
                                } else {
                                    refreshView.sethasMore(true);
                                }
                                if (!TextUtils.isEmpty(data.historyUrl)) {
                                    historyButton.setVisibility(View.VISIBLE);
                                } else {
                                    historyButton.setVisibility(View.GONE);
                                }
                                // The adapter gets the same page that was just added to dataInfos,
                                // which keeps both lists aligned by index.
                                if (refresh) {
                                    adapter.setData(pageInfos);
                                } else {
                                    adapter.addData(pageInfos);
                                }
                            }
                            refreshComplete();
                            updateEmptyView();
                        }
                    });
        }
    }

    /**
     * Only real items count, so the "no content" message shows exactly while the adapter holds
     * nothing.
     */
    private void updateEmptyView() {
        if (adapter.getCount() > 0) {
            noContentView.setVisibility(View.GONE);
        } else {
            noContentView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shared by every load path to stop the footer animation and show the last page-one load time.
     */
    public void refreshComplete() {
        refreshView.finishRefreshing();
        refreshView.setLastUpdated(lastUpdateTime);
    }

    /**
     * failed view
     *
     * @param isNetError true : network err false : no connect
     */
    private void showFailedView(boolean isNetError) {
        listView.setVisibility(View.GONE);
        failedLayout.setVisibility(View.VISIBLE);
        if (isNetError) {
            failedImage.setImageResource(R.drawable.bg_network_problem);
            failedWhyText.setText(getString(R.string.network_failure));
            failedPromptText.setVisibility(View.VISIBLE);
        } else {
            failedImage.setImageResource(R.drawable.bg_no_network);
            failedWhyText.setText(getString(R.string.no_network));
            failedPromptText.setVisibility(View.GONE);
            ToastUtil2.show(mContext, getString(R.string.no_network));
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.right_btn:
                //历史评估
                if (data != null && !TextUtils.isEmpty(data.historyUrl)) {
                    BundleParamsBean bean = new BundleParamsBean();
                    // The user id is appended as a query parameter to the history URL opened in
                    // the web view.
                    bean.addParam("web_url", data.historyUrl + "?userId=" + userInfo.user_id);
                    ActivityLauncher.startActivityWithParams(mContext, WebViewCoreAct.class, bean);
                }
                break;
            case R.id.iv_left_back:
                getActivity().finish();
                break;
            case R.id.click_refresh_tv:
                loadData(true);
                break;
            default:
                break;
        }
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // A footer pull fetches the next page only when the last response said more exist;
        // otherwise the footer is simply closed.
        if (hasMore > 0) {
            loadData(false);
        } else {
            refreshComplete();
        }
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
    }

    /**
     * Because the header sits at position 0, position - 1 is the index into dataInfos. For
     * example, a tap at position 1 opens the first loaded survey, with the survey, child and user
     * ids appended to surveyInfoUrl.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // position 0 is the "no content" header view
        if (data != null && position > 0 && ListUtils.size(dataInfos) > id) {
            BundleParamsBean bean = new BundleParamsBean();
            bean.addParam("web_url", data.surveyInfoUrl + "?surveyId=" + dataInfos.get(position - 1).surveyId + "&childId=" + userInfo.child_id + "&userId=" + userInfo.user_id);
            ActivityLauncher.startActivityWithParams(mContext, WebViewCoreAct.class, bean);
        }
    }
}
