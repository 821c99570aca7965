/*
 * Screen that lists recommended circles and switches to keyword search results as the user types.
 * Every edit sends a request: non-empty trimmed text starts a search, and empty text reloads
 * recommendations. searchMode records which source the list holds, so a header pull reloads page 1
 * of that source and a footer pull fetches its next page. The two sources keep separate page
 * counters, and a failed or empty load-more rolls the search counter back. Tapping a row opens
 * CircleMainFrg with that row's circle.
 */
package net.torritra.wisdomtree.parent.circle;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.torritra.wisdomtree.R;

import java.util.ArrayList;

import net.torritra.utils.ListUtils;
import net.torritra.widget.xlistview.PullToRefreshView;
import net.torritra.wisdomtree.core.base.BaseFragAct;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.circle_common.bean.CircleInfoResult;
import net.torritra.wisdomtree.core.circle_common.bean.CircleListResult;
import net.torritra.wisdomtree.core.utils.ActivityLauncher;
import net.torritra.wisdomtree.core.utils.UserSessionManager;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.parent.common.ParentApiUrls;
import net.torritra.wisdomtree.parent.common.adapter.CircleSearchAdapter;
import net.torritra.wisdomtree.parent.common.bean.CircleSearchRecommendRequest;
import net.torritra.wisdomtree.parent.common.bean.CircleSearchRequest;

public class CircleSearchAct extends BaseFragAct
    implements AdapterView.OnItemClickListener, PullToRefreshView.OnHeaderRefreshListener,
    PullToRefreshView.OnFooterRefreshListener {

    private PullToRefreshView refreshView;
    private ListView listView;
    private EditText searchInput;
    private LinearLayout resetLayout;
    private TextView cancelText;
    private View emptyView;

    private CircleSearchAdapter adapter;
    /**
     * Passed to setLastUpdated each time a pull gesture is ended in stopRefresh.
     */
    private String lastRefreshTag;
    /**
     * Holds the search results: a first-page search replaces it and a load-more appends to it;
     * recommendation loads leave it untouched.
     */
    private ArrayList<CircleInfoResult.CircleInfo> circles;
    /**
     * 1-based page numbers kept per source, so switching between search and recommendations does
     * not mix their positions; a first-page load of a source resets its counter to 1.
     */
    private int searchPage = 1;
    private int recommendPage = 1;

    // 0：搜索结果为推荐班圈，1：搜索结果为搜索到的班圈
    private int searchMode = 0;


    @Override
    public int contentView() {
        return R.layout.frg_circle_search;
    }

    @Override
    public boolean titleBarVisible() {
        return false;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views must be bound first, because initData sets the adapter on listView and starts the
        // first recommendation request.
        initViews();
        initData();
    }


    private void initViews() {
        FrameLayout listContainer = (FrameLayout) findViewById(R.id.search_list_container);
        refreshView = (PullToRefreshView) findViewById(R.id.search_refresh_view);
        listView = (ListView) findViewById(R.id.search_list);
        searchInput = (EditText) findViewById(R.id.et_search);
        resetLayout = (LinearLayout) findViewById(R.id.ll_reset);
        cancelText = (TextView) findViewById(R.id.tv_cancel);

        refreshView.setOnFooterRefreshListener(this);
        refreshView.setOnHeaderRefreshListener(this);

        resetLayout.setOnClickListener(this);
        cancelText.setOnClickListener(this);
        listView.setOnItemClickListener(this);

        initSearchInput();

        // 添加“没有包含搜索结果”的布局
        emptyView = View.inflate(this, R.layout.layout_no_content_v7, null);
        TextView noContentText = (TextView) emptyView.findViewById(R.id.tv_no_content);
        noContentText.setText(getResources().getString(R.string.pgc_search_no_result));
        // The empty-state view sits in the same FrameLayout as the list; after each successful
        // load it is shown or hidden by whether the adapter has rows.
        listContainer.addView(emptyView);
    }

    private void initData() {
        circles = new ArrayList<>();
        adapter = new CircleSearchAdapter(this);
        listView.setAdapter(adapter);
        loadRecommend(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 清空搜索输入框
            case R.id.ll_reset:
                // Emptying the input fires afterTextChanged with empty text, which reloads page 1
                // of recommendations.
                searchInput.setText("");
                break;

            // 点击退出搜索
            case R.id.tv_cancel:
                closePage();
                break;


            default:
                break;
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        closePage();
    }

    private void closePage() {
        finish();
        // An enter animation of 0 means none for the screen underneath, while this screen leaves
        // with search_top_out.
        overridePendingTransition(0, R.anim.search_top_out);
    }


    /**
     * Requests one page of 20 keyword results, page 1 unless loadMore is set. It runs on each
     * non-empty text change, on a keyboard search and on pull gestures while searchMode is 1.
     */
    private void searchCircles(final String key, final boolean loadMore) {
        // The mode changes before the login check, so later pull gestures target search even when
        // this call returns without sending anything.
        searchMode = 1;
        if (!UserSessionManager.getInstance().checkLogin(mContext)) {
            return;
        }

        // The full-screen loading frame appears only while the list is empty; re-searching or
        // paging over existing rows relies on the pull indicator.
        if (adapter.getCount() == 0) {
            showLoadingFrame(LOADING_FRAME_LOADING);
        }

        // With searchPage at 2, a load-more asks for page 3, while a new search goes back to page
        // 1.
        if (loadMore) {
            searchPage++;
        } else {
            searchPage = 1;
        }

        final String url = getSearchUrl();
        CircleSearchRequest reqParam = new CircleSearchRequest();
        reqParam.setKeyword(key);
        reqParam.setPageNo(searchPage);
        reqParam.setPageSize(20);

        HttpRequester.getInstance().sendJsonWithAes(this, url, reqParam, CircleListResult.class,
            new ResponseCallback<CircleListResult>() {
                @Override
                public void onSuccess(CircleListResult result) {
                    dismissLoadingFrame();
                    stopRefresh();
                    if (result != null) {
                        // A load-more appends to both the result list and the adapter, and a
                        // first-page result replaces both.
                        if (loadMore) {
                            circles.addAll(result.data);
                            adapter.addData(result.data);
                        } else {
                            circles = result.data;
                            adapter.setData(circles);
                        }
                    }

                    // An empty or missing page undoes the increment so the next footer pull asks
                    // for the same page again. From page 2, a pull requests 3, gets nothing, and
                    // searchPage returns to 2.
                    if (loadMore && (result == null || ListUtils.size(result.data) == 0)) {
                        searchPage--;
                    }

                    if (adapter.getCount() <= 0) {
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        emptyView.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onFailure(int errorCode, Object error) {
                    dismissLoadingFrame();
                    stopRefresh();
                    // A failed load-more rolls back like an empty page, and a failed first-page
                    // search leaves searchPage at 1.
                    if (loadMore) {
                        searchPage--;
                    }
                }
            }, false);
    }


    /**
     * 加载班圈推荐
     */
    private void loadRecommend(final boolean isFirstLoad) {
        // Mode 0 makes later pull gestures page through recommendations.
        searchMode = 0;
        if (!UserSessionManager.getInstance().checkLogin(mContext)) {
            return;
        }

        // A first load resets to page 1 and replaces the adapter data, while a later load appends
        // the next page. Unlike search, no loading frame is shown.
        if (isFirstLoad) {
            recommendPage = 1;
        } else {
            recommendPage++;
        }
        CircleSearchRecommendRequest request = new CircleSearchRecommendRequest();
        request.pageSize = 20;
        request.pageNo = recommendPage;
        HttpRequester.getInstance().sendJsonWithAes(mContext, ParentApiUrls.circleRecommendListUrl,
            request, CircleListResult.class, new ResponseCallback<CircleListResult>() {
                @Override
                public void onSuccess(CircleListResult result) throws Exception {
                    stopRefresh();
                    // A null result or data list leaves the current rows and the empty-view state
                    // as they are.
                    if (result == null || result.data == null) {
                        return;
                    }

                    if (isFirstLoad) {
                        adapter.setData(result.data);
                    } else {
                        adapter.addData(result.data);
                    }

                    if (adapter.getCount() <= 0) {
                        emptyView.setVisibility(View.VISIBLE);

                    } else {
                        emptyView.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onFailure(int errorCode, Object error) {
                    stopRefresh();
                }
            }, false);
    }


    private String getSearchUrl() {
        return ParentApiUrls.circleSearchListUrl;
    }


    private void initSearchInput() {

        searchInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // The clear button shows only while the trimmed text is non-empty.
                String key = searchInput.getText().toString().trim();
                if (key.length() > 0) {
                    resetLayout.setVisibility(View.VISIBLE);
                } else {
                    resetLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit sends a request, and whitespace-only text such as "  " counts as empty
                // and returns to page 1 of recommendations.
                String key = s.toString().trim();
                if (key.length() > 0) {
                    searchCircles(key, false);
                } else {
                    // 搜索框没内容时恢复推荐数据
                    loadRecommend(true);
                }
            }
        });

        // The keyboard's action key is set to search. Pressing it hides the keyboard if the input
        // method is active and resubmits the current text as a page-1 search.
        searchInput.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                    }
                    onSearchSubmit();
                    return true;
                }
                return false;
            }
        });

        // Focus goes to the input as the screen opens so typing can start at once.
        searchInput.requestFocus();
        searchInput.setFocusable(true);
        InputMethodManager imm =
            (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInputFromInputMethod(searchInput.getWindowToken(), 0);

    }


    public void onSearchSubmit() {

        // Whitespace-only input counts as empty and only shows a toast.
        String searchText = searchInput.getText().toString().trim();
        if (searchText.length() > 0) {
            View currentFocus = getCurrentFocus();
            if (currentFocus != null) {
                hideKeyboard(currentFocus.getWindowToken());
            }
            searchCircles(searchText, false);
        } else {
            Toast.makeText(mContext, "请输入搜索内容", Toast.LENGTH_SHORT).show();
        }
    }

    private void hideKeyboard(IBinder token) {
        // A null token, for example when nothing has focus, is skipped.
        if (token != null) {
            InputMethodManager im =
                (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Ends the pull indicator. All four request callbacks call it, whether the request succeeds or
     * fails.
     */
    public void stopRefresh() {
        refreshView.onRefreshComplete();
        refreshView.setLastUpdated(lastRefreshTag);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter's item at the tapped position is passed to CircleMainFrg under the key
        // NAME_CIRCLE_INFO.
        CircleInfoResult.CircleInfo info = adapter.getItem(position);
        BundleParamsBean paramInfo = new BundleParamsBean();
        paramInfo.addParam("NAME_CIRCLE_INFO", info);
        ActivityLauncher.startActivityWithParams(mContext, CircleMainFrg.class, paramInfo);
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // Loads the next page of the source that searchMode names, reading the trimmed input again
        // for search.
        if (searchMode == 0) {
            loadRecommend(false);
        }else if (searchMode == 1) {
            searchCircles(searchInput.getText().toString().trim(), true);
        }
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // Reloads page 1 of the current source.
        if (searchMode == 0) {
            loadRecommend(true);
        }else if (searchMode == 1) {
            searchCircles(searchInput.getText().toString().trim(), false);
        }
    }

}
