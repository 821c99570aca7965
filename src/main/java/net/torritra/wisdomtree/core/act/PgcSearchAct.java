/*
 * Runs a search screen that shows hot terms and the locally cached search history until a keyword
 * is searched, then loads results 20 at a time into a pull-to-refresh list. Whether
 * searchMainLayout or resultRefreshView is visible decides which panel a pull refresh reloads and
 * which pull view stopRefresh completes. The fields curPage, clickedPosition and lastRefreshTime
 * are shared between the request callbacks and the click handlers. Tapping a result opens a detail
 * screen chosen by its recommendType. Returning from some of those screens re-fetches that item's
 * praise count through collectOrPraise.
 */
package net.torritra.wisdomtree.core.act;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import net.torritra.utils.DateUtils;
import net.torritra.utils.ListUtils;
import net.torritra.utils.Logger;
import net.torritra.widget.InternalGridView;
import net.torritra.widget.xlistview.PullToRefreshView;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.adapter.HotSearchAdapter;
import net.torritra.wisdomtree.core.adapter.ListAdapter2;
import net.torritra.wisdomtree.core.adapter.SearchHistoryAdapter;
import net.torritra.wisdomtree.core.base.BaseFragAct;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.bean.CollectAndPraiseCommenResult;
import net.torritra.wisdomtree.core.bean.CollectAndPraiseRequest;
import net.torritra.wisdomtree.core.bean.GrowListResult;
import net.torritra.wisdomtree.core.bean.SearchHistoryBean;
import net.torritra.wisdomtree.core.bean.SearchHotRequest;
import net.torritra.wisdomtree.core.bean.SearchHotResult;
import net.torritra.wisdomtree.core.frg.LearnInfoAVFrg;
import net.torritra.wisdomtree.core.utils.ActivityLauncher;
import net.torritra.wisdomtree.core.utils.SearchHistoryUtils;
import net.torritra.wisdomtree.core.utils.UserSessionManager;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.CategoryBean;
import net.torritra.wisdomtree.net.cache.CacheUtils;

/**
 * Listens for taps on result rows and for header and footer pulls on both pull views; the header
 * handler checks panel visibility to tell which view was pulled.
 */
public class PgcSearchAct extends BaseFragAct implements AdapterView.OnItemClickListener,
		PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {
	private EditText searchEdit;
	private LinearLayout resetLayout;
	private LinearLayout searchHintLayout;
	private LinearLayout noContentLayout;
	private TextView cancelView;
	private TextView searchText;
	private TextView noContentText;
	private PullToRefreshView resultRefreshView;
	private ListView resultList;
	private LinearLayout searchMainLayout;
	private InternalGridView hotGrid;
	private ListView historyList;
	private PullToRefreshView historyRefreshView;
	private View headView;
	private View footView;
	/**
	 * Stays null until a cached history bean is found; it is handed to the history adapter on
	 * every reload.
	 */
	private ArrayList<String> historyItems;
	private ListAdapter2 resultAdapter;
	private ArrayList<String> hotTerms;
	private SearchHistoryBean historyBean;
	private HotSearchAdapter hotAdapter;
	private SearchHistoryAdapter historyAdapter;
	private TextView clearHistoryView;
	/**
	 * Holds the HH:mm time of the last successful first-page search; stopRefresh shows it on
	 * whichever pull view it completes.
	 */
	private String lastRefreshTime;
	/**
	 * The 1-based page last requested; it is reset to 1 by a fresh search and when the input is
	 * emptied.
	 */
	private int curPage;
	private TextView noMoreHint;
	/**
	 * The adapter index of the last tapped result; collectOrPraise reads it later when a detail
	 * screen returns.
	 */
	private int clickedPosition;

	@Override
	public int contentView() {
		return R.layout.act_pgc_search;
	}

	@Override
	public boolean titleBarVisible() {
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		searchEdit = (EditText) findViewById(R.id.et_search);
		resetLayout = (LinearLayout) this.findViewById(R.id.ll_reset);
		cancelView = (TextView) findViewById(R.id.tv_cancel);
		searchText = (TextView) findViewById(R.id.tv_search);
		noContentLayout = (LinearLayout) this.findViewById(R.id.ll_no_content);
		noContentText = (TextView) this.findViewById(R.id.tv_no_content);
		searchHintLayout = (LinearLayout) this.findViewById(R.id.ll_search_hint);
		resultRefreshView = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view);
		historyRefreshView = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view_main);
		// The result list supports header and footer pulls, while the history view keeps only
		// header refresh, with its footer hidden and disabled.
		resultRefreshView.setOnHeaderRefreshListener(this);
		resultRefreshView.setOnFooterRefreshListener(this);
		historyRefreshView.setOnHeaderRefreshListener(this);
		historyRefreshView.setFooterViewVisibility(View.GONE);
		historyRefreshView.setRefreshFooterState(false);
		resultList = (ListView) findViewById(R.id.listView);
		resultAdapter = new ListAdapter2(mContext);
		resultList.setAdapter(resultAdapter);
		// Must run before any search, because the search callback toggles the noMoreHint view
		// created here. The added footer row is why onItemClick ignores positions past the adapter
		// count.
		addMoreFooter();
		resultList.setOnItemClickListener(this);
		searchMainLayout = (LinearLayout) findViewById(R.id.ll_search_main);
		headView = LayoutInflater.from(mContext).inflate(R.layout.item_pgc_search_head, null);
		footView = LayoutInflater.from(mContext).inflate(R.layout.item_pgc_search_foot, null);
		hotGrid = (InternalGridView) headView.findViewById(R.id.gv_search_hot);
		clearHistoryView = (TextView) footView.findViewById(R.id.tv_clear_history);
		historyList = (ListView) findViewById(R.id.lv_search_history);
		// The hot-term grid becomes the history list's header and the clear-history text its
		// footer, so history rows start at list position 1.
		historyList.addHeaderView(headView);
		historyList.addFooterView(footView);
		hotAdapter = new HotSearchAdapter(mContext);
		hotGrid.setAdapter(hotAdapter);
		// Creates historyAdapter, which the history item click handler below depends on; hot terms
		// then load asynchronously.
		loadSearchHistory();
		loadHotTerms();
		cancelView.setOnClickListener(this);
		searchHintLayout.setOnClickListener(this);
		resetLayout.setOnClickListener(this);
		searchEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Any non-blank text shows the "search for" hint row and the reset button. Blank
				// text discards the results, resets the page to 1 and brings back the hot and
				// history panel.
				if (searchEdit.getText().toString().trim().length() > 0) {
					searchHintLayout.setVisibility(View.VISIBLE);
					searchText.setText(searchEdit.getText().toString().trim());
					resetLayout.setVisibility(View.VISIBLE);
				} else {
					searchHintLayout.setVisibility(View.GONE);
					searchText.setText("");
					resetLayout.setVisibility(View.GONE);
					resultAdapter.getData().clear();
					resultAdapter.notifyDataSetChanged();
					curPage = 1;
					resultRefreshView.setVisibility(View.GONE);
					searchMainLayout.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		searchEdit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the keyboard's search action is consumed (returns true): the keyboard is
				// hidden and the trimmed input is searched. Other actions return false and get
				// default handling.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					InputMethodManager inputManager = (InputMethodManager) PgcSearchAct.this.getSystemService(Context.INPUT_METHOD_SERVICE);
					if (inputManager.isActive()) {
						inputManager.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
					}
					searchFromInput();
					searchHintLayout.setVisibility(View.GONE);
					return true;
				}
				return false;
			}
		});
		hotGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A hot-term tap records the term in history and starts a fresh page-1 search with
				// the loading frame.
				String term = hotAdapter.getData().get(position).toString();
				SearchHistoryUtils.addSearchHistory(mContext, term);
				search(true, term, true);
			}
		});
		historyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 列表有一个头部视图，位置需减一
				int index = position - 1;
				if (index >= 0 && index < ListUtils.size(historyAdapter.getData())) {
					String term = historyAdapter.getData().get(index).toString();
					SearchHistoryUtils.addSearchHistory(mContext, term);
					search(true, term, true);
				}
			}
		});
	}

	private void loadHotTerms() {
		SearchHotRequest request = new SearchHotRequest();
		request.user_id = App.getUserInfo().user_id;
		// Both outcomes end any pull refresh in progress; on success the grid's data is replaced
		// by the returned term list.
		HttpRequester.getInstance().sendData(mContext, "https://datasearch.service.example/get_hot_terms.php", request, SearchHotResult.class, new ResponseCallback<SearchHotResult>() {
			@Override
			public void requestSucceed(SearchHotResult result) throws Exception {
				stopRefresh();
				hotTerms = result.hot_search_terms;
				hotAdapter.setData(hotTerms);
			}

			@Override
			public void requestFailed(int code, Object obj) {
				stopRefresh();
			}
		});
	}

	private void loadSearchHistory() {
		// History lives in the cache under "search_history_list", the same key the clear button
		// deletes.
		historyBean = CacheUtils.readObject(mContext, "search_history_list", SearchHistoryBean.class);
		if (historyBean != null) {
			historyItems = historyBean.historyList;
		}
		historyAdapter = new SearchHistoryAdapter(mContext);
		historyList.setAdapter(historyAdapter);
		historyAdapter.setData(historyItems);
		// The clear link is clickable only when there are history items; otherwise it shows the
		// no-history text and its listener is removed.
		if (ListUtils.size(historyItems) > 0) {
			clearHistoryView.setText(R.string.pgc_search_clear_history);
			clearHistoryView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Deletes the cached entry and empties the adapter's list in place, then
					// switches the label to the no-history text.
					CacheUtils.delete(mContext, "search_history_list");
					historyAdapter.getData().clear();
					historyAdapter.notifyDataSetChanged();
					clearHistoryView.setText(R.string.pgc_search_no_history);
				}
			});
		} else {
			clearHistoryView.setText(R.string.pgc_search_no_history);
			clearHistoryView.setOnClickListener(null);
		}
	}

	@Override
	public void onClick(View v) {
		// Called first so the base class still handles its own views before the ids below are
		// checked.
		super.onClick(v);
		int viewId = v.getId();
		if (viewId == R.id.ll_search_hint) {
			searchFromInput();
			searchHintLayout.setVisibility(View.GONE);
		} else if (viewId == R.id.tv_cancel) {
			finish();
		} else if (viewId == R.id.ll_reset) {
			// Emptying the input lets the text watcher reset the results panel; history is then
			// re-read so searches made since creation appear.
			searchEdit.setText("");
			loadSearchHistory();
		}
	}


	/**
	 * 搜索框输入搜索
	 */
	public void searchFromInput() {
		// Blank or whitespace-only input sends no request and only shows a toast.
		String keyword = searchEdit.getText().toString().trim();
		if (keyword.length() > 0) {
			// 隐藏软键盘
			View view = getCurrentFocus();
			if (view != null) {
				hideKeyboard(view.getWindowToken());
			}
			search(true, keyword, true);
		} else {
			Toast.makeText(mContext, "请输入搜索内容", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * isRefresh restarts at page 1, otherwise the next page is requested. showLoad shows the
	 * loading frame. The keyword is kept in the input so later pulls reuse it.
	 */
	private void search(boolean isRefresh, final String keyword, boolean showLoad) {
		if (showLoad) {
			showLoadingFrame(LOADING_FRAME_POST);
		}
		if (isRefresh) {
			curPage = 1;
		} else {
			// curPage is advanced before the request is sent and is rolled back on failure, but not
			// on an empty page, so the next footer pull then asks for the page after it.
			curPage++;
		}
		// Writing the keyword back shows hot-term and history taps in the field. That fires the
		// text watcher, which makes the hint row visible, so it is hidden again right after.
		searchEdit.setText(keyword);
		searchHintLayout.setVisibility(View.GONE);
		SearchHotRequest request = new SearchHotRequest();
		request.user_id = App.getUserInfo().user_id;
		request.query = keyword;
		request.curPage = curPage;
		// Every page request asks for 20 items; there is no total count, so the end of the results
		// is only known from an empty later page.
		request.pageSize = 20;
		HttpRequester.getInstance().sendData(mContext, "https://datasearch.service.example/content_search.php", request, GrowListResult.class, new ResponseCallback<GrowListResult>() {
			@Override
			public void requestSucceed(GrowListResult result) throws Exception {
				dismissLoadingFrame();
				stopRefresh();
				// Only a first-page success updates lastRefreshTime, so loading more pages keeps
				// the time of the last full refresh.
				if (curPage == 1) {
					lastRefreshTime = DateUtils.formatNow("HH:mm");
				}
				if (searchMainLayout.getVisibility() == View.VISIBLE) {
					searchMainLayout.setVisibility(View.GONE);
				}
				// The keyword is stored in history only after the server answers; hot and history
				// taps have already stored it before sending.
				SearchHistoryUtils.addSearchHistory(mContext, keyword);
				// A first page replaces the data and hides the no-more hint. An empty first page
				// hides the list and shows the no-content layout instead.
				if (curPage == 1) {
					resultAdapter.setData(result.data.list);
					noMoreHint.setVisibility(View.GONE);
					if (ListUtils.size(result.data.list) > 0) {
						noContentLayout.setVisibility(View.GONE);
						resultRefreshView.setVisibility(View.VISIBLE);
					} else {
						resultRefreshView.setVisibility(View.GONE);
						noContentLayout.setVisibility(View.VISIBLE);
					}
				} else {
					// Later pages are appended. An empty later page leaves the list unchanged and
					// shows the no-more hint.
					if (ListUtils.size(result.data.list) > 0) {
						resultAdapter.addData(result.data.list);
					} else {
						noMoreHint.setVisibility(View.VISIBLE);
					}
				}
			}

			@Override
			public void requestFailed(int code, Object obj) {
				// Only a failed "load more" request undoes the increment, so a retry asks for the
				// same page; page 1 is never lowered.
				if (!isRefresh && curPage > 1) {
					curPage--;
				}
				dismissLoadingFrame();
				stopRefresh();
			}
		});
	}

	private void stopRefresh() {
		// Completes the refresh only on the panel that is showing: history view when the main
		// layout is visible and results are gone, result view in the opposite state. Any other
		// visibility combination completes neither.
		if (searchMainLayout.getVisibility() == View.VISIBLE && resultRefreshView.getVisibility() == View.GONE) {
			historyRefreshView.setLastUpdateTime(lastRefreshTime);
			historyRefreshView.onRefreshComplete();
		}
		if (searchMainLayout.getVisibility() == View.GONE && resultRefreshView.getVisibility() == View.VISIBLE) {
			resultRefreshView.setLastUpdateTime(lastRefreshTime);
			resultRefreshView.onRefreshComplete();
		}
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Reads the field again, so the next page is fetched for whatever keyword is currently
		// shown.
		String keyword = searchEdit.getText().toString().trim();
		search(false, keyword, false);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// On the hot and history panel a pull reloads hot terms; on the results panel it re-runs
		// page 1 of the current keyword without the loading frame.
		if (searchMainLayout.getVisibility() == View.VISIBLE && resultRefreshView.getVisibility() == View.GONE) {
			loadHotTerms();
		}
		if (searchMainLayout.getVisibility() == View.GONE && resultRefreshView.getVisibility() == View.VISIBLE) {
			String keyword = searchEdit.getText().toString().trim();
			search(true, keyword, false);
		}
	}

	private void addMoreFooter() {
		// The footer's hint starts hidden; search shows it only after an empty later page.
		LinearLayout footLayout = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.sm_home_page_more, null);
		noMoreHint = (TextView) footLayout.findViewById(R.id.tv_no_more_content_hint);
		noMoreHint.setText(getString(R.string.sm_other_home_page_more_hint));
		noMoreHint.setVisibility(View.GONE);
		resultList.addFooterView(footLayout);
	}

	/**
	 * 隐藏软键盘
	 */
	private void hideKeyboard(IBinder token) {
		// A null token does nothing; HIDE_NOT_ALWAYS leaves a keyboard the user opened explicitly.
		if (token != null) {
			InputMethodManager im = (InputMethodManager) mContext
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			im.hideSoftInputFromWindow(token,
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions at or beyond the adapter count are the added footer row, so they are ignored.
		if (position >= resultAdapter.getCount()) {
			return;
		}
		clickedPosition = position;
		GrowListResult.ReData.Recomment recomment = resultAdapter.getItem(position);
		// recommendType "1" opens an article by postType: 1 uses request code 1, 2 uses request
		// code 3, any other value opens a plain web view with no result. Types "2" and "3" open
		// the category screen, "7" uses request code 4, and other types do nothing.
		if (TextUtils.equals(recomment.recommendType, "1")) {
			if (recomment.postType == 1) {
				BundleParamsBean bundleParams = new BundleParamsBean();
				bundleParams.addParam("web_url", recomment.linkUrl).addParam("web_title", recomment.title).addParam("articleId", recomment.id).addParam("commentType", 1);
				ActivityLauncher.startActivityForResultWithParams(this, WebViewDetailArticleAct.class, bundleParams, 1);
			} else if (recomment.postType == 2) {
				BundleParamsBean bundleParams = new BundleParamsBean();
				bundleParams.addParam("web_url", recomment.linkUrl).addParam("web_title", recomment.title).addParam("articleId", recomment.id).addParam("commentType", 3);
				ActivityLauncher.startActivityForResultWithParams(this, WebViewDetailArticleAct.class, bundleParams, 3);
			} else {
				BundleParamsBean bundleParams = new BundleParamsBean();
				bundleParams.addParam("web_url", recomment.linkUrl);
				bundleParams.addParam("web_title", recomment.title);
				ActivityLauncher.startActivityWithParams(mContext, WebViewDetailAct.class, bundleParams);
			}
		} else if (TextUtils.equals(recomment.recommendType, "2") || TextUtils.equals(recomment.recommendType, "3")) {
			CategoryBean categoryBean = new CategoryBean();
			categoryBean.cat_id = recomment.cat_id;
			categoryBean.cat_name = recomment.title;
			BundleParamsBean bundleParams = new BundleParamsBean();
			bundleParams.addParam("jsonStr", categoryBean);
			ActivityLauncher.startActivityWithParams(mContext, LearnInfoAVFrg.class, bundleParams);
		} else if (TextUtils.equals(recomment.recommendType, "7")) {
			BundleParamsBean bundleParams = new BundleParamsBean();
			bundleParams.addParam("web_url", recomment.linkUrl).addParam("web_title", recomment.title).addParam("articleId", recomment.id).addParam("commentType", 4);
			ActivityLauncher.startActivityForResultWithParams(this, WebViewDetailArticleAct.class, bundleParams, 4);
		}
	}

	// 从文章详情页返回后，重新请求所点条目的点赞数
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Logger.debug(Logger.DEBUG, "dev", "onActivityResult");
		// Only request codes 1 and 3 re-fetch the praise count; code 4 and the result code are not
		// checked.
		switch (requestCode) {
			case 1:
				collectOrPraise(requestCode);
				break;
			case 3:
				collectOrPraise(requestCode);
				break;
		}
	}

	/**
	 * Takes the request code as the request type and needs a logged-in user. On success the
	 * returned praiseNum is stored as text in the tapped item's goodNum and the list is redrawn.
	 */
	public void collectOrPraise(int type) {
		if (UserSessionManager.getInstance().checkLogin(mContext)) {
			// Skips the request when the list has shrunk since the tap, for example after a new
			// search returned fewer rows.
			if (clickedPosition > resultAdapter.getCount() - 1) {
				return;
			}
			CollectAndPraiseRequest request = new CollectAndPraiseRequest();
			request.userId = App.getUserInfo().user_id;
			request.timeline_id = resultAdapter.getData().get(clickedPosition).id;
			request.type = type;
			request.maintype = App.getCacheSize();
			HttpRequester.getInstance().sendData(mContext, ApiUrls.COLLECT_AND_PRAISE, request, CollectAndPraiseCommenResult.class, new ResponseCallback<CollectAndPraiseCommenResult>() {
				@Override
				public void requestSucceed(CollectAndPraiseCommenResult result) {
					if (result.data != null) {
						resultAdapter.getData().get(clickedPosition).goodNum = String.valueOf(result.data.praiseNum);
						resultAdapter.notifyDataSetChanged();
					}
				}

				@Override
				public void requestFailed(int code, Object obj) {
				}
			});
		}
	}
}
