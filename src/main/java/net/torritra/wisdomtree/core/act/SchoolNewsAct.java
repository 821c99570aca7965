/*
 * Shows the school's news as a paged list with pull-to-refresh and opens a tapped item in a web
 * view. loadNews sends one request per page of 20. The shared page counter is reset to 1 for the
 * first load or a header pull, and advanced for a footer pull. rollbackPage steps it back when a
 * load-more fails or brings nothing usable. Page 1 replaces the adapter's list, and later pages
 * append to it.
 */
package net.torritra.wisdomtree.core.act;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import java.util.List;

import net.torritra.utils.DateUtils;
import net.torritra.utils.ListUtils;
import net.torritra.widget.xlistview.PullToRefreshView;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.adapter.NewsAdapter;
import net.torritra.wisdomtree.core.analytics.StatReporter;
import net.torritra.wisdomtree.core.base.BaseFragAct;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.sensorsanalytics.SCHelperUtil;
import net.torritra.wisdomtree.core.utils.ActivityLauncher;
import net.torritra.wisdomtree.core.utils.UserSessionManager;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.SchoolNewsRequest;
import net.torritra.wisdomtree.net.bean.SchoolNewsResult;

public class SchoolNewsAct extends BaseFragAct implements AdapterView.OnItemClickListener,
		PullToRefreshView.OnHeaderRefreshListener,
		PullToRefreshView.OnFooterRefreshListener{

	private PullToRefreshView refreshView;
	private ListView listView;
	private NewsAdapter newsAdapter;
	private FrameLayout emptyView;
	/**
	 * 1-based page to request next. Changed only inside loadNews and rollbackPage.
	 */
	private int page = 1;

	@Override
	public int contentView() {
		return R.layout.act_school_news;
	}

	@Override
	public boolean titleBarVisible() {
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initTitleBar(R.string.school_news, true);
		emptyView = (FrameLayout) findViewById(R.id.no_content_show);
		refreshView = (PullToRefreshView) findViewById(R.id.news_pull_refresh_view);
		listView = (ListView) findViewById(R.id.school_news_list);

		newsAdapter = new NewsAdapter(this);
		listView.setAdapter(newsAdapter);
		listView.setOnItemClickListener(this);

		refreshView.setOnHeaderRefreshListener(this);
		refreshView.setOnFooterRefreshListener(this);

		loadNews(false);
		// The load event is reported only when App.getCacheSize() returns 1. The item click uses
		// the same check.
		if(App.getCacheSize() == 1){
			StatReporter.getInstance().reportEvent("YouEryuan_YuanSuoXinWen_YuanSuoXinWen_P", "load");
		}
		SCHelperUtil.getInstance().track_app_browse(mContext,"园所新闻","","","","");
	}

	private void loadNews(final boolean isLoadMore) {
		// Without a login no request is sent, and page is left as it was.
		if (!UserSessionManager.getInstance().checkLogin(mContext)) {
			return;
		}
		if (isLoadMore) {
			page++;
		} else {
			page = 1;
		}

		// The full-screen loading frame appears only for an empty list. Refreshes over existing
		// news rely on the pull indicators.
		if (newsAdapter.getCount() == 0) {
			showLoadingFrame(LOADING_FRAME_LOADING);
		}
		SchoolNewsRequest request = new SchoolNewsRequest();
		request.count = 20;
		request.school_id = App.getUserInfo().school_id;
		request.page = page;
		request.user_id = App.getUserInfo().user_id;
		HttpRequester.getInstance().sendJson(SchoolNewsAct.this, ApiUrls.SCHOOL_NEWS,
				request, SchoolNewsResult.class, new ResponseCallback<SchoolNewsResult>() {

			@Override
			public void onSuccess(SchoolNewsResult schoolNewsResult) {
				dismissLoadingFrame();
				// A null result, or one with error text, counts as failure: a load-more page is
				// given back and the empty view is shown.
				if (null == schoolNewsResult || !TextUtils.isEmpty(schoolNewsResult.error)) {
					stopRefreshing();
					rollbackPage(isLoadMore);
					emptyView.setVisibility(View.VISIBLE);
					return;
				}

				emptyView.setVisibility(View.VISIBLE);
				List<SchoolNewsResult.News> newsList = schoolNewsResult.news;
				// Page 1 replaces the list and stamps the refresh time. An empty first page leaves
				// the empty view showing.
				if (page == 1) {
					refreshView.setLastUpdated(DateUtils.formatCurrentTime("HH:mm"));
					if (ListUtils.size(newsList) > 0) {
						emptyView.setVisibility(View.GONE);
						newsAdapter.setNewsList(newsList);
					} else {
						emptyView.setVisibility(View.VISIBLE);
					}
				} else {
					// A later page of 1 to 20 items is appended to the adapter's list. An empty
					// page, or one over the page size, is dropped and page steps back. For
					// example, after page 3 comes back empty the counter returns to 2, and the
					// next footer pull asks for page 3 again.
					if (ListUtils.size(newsList) > 0 && ListUtils.size(newsList) <= 20) {
						emptyView.setVisibility(View.GONE);
						List<SchoolNewsResult.News> nl = newsAdapter.getNewsList();
						nl.addAll(newsList);
						newsAdapter.setNewsList(nl);
					} else {
						emptyView.setVisibility(View.GONE);
						rollbackPage(isLoadMore);
					}
				}
				newsAdapter.notifyDataSetChanged();
				stopRefreshing();
			}

			@Override
			public void onFailure(int errorType, Object error) {
				stopRefreshing();
				dismissLoadingFrame();
				rollbackPage(isLoadMore);
			}

		});
	}

	/**
	 * Only a load-more advanced page, so only a load-more is undone; a refresh already set page to
	 * 1.
	 */
	private void rollbackPage(boolean isLoadMore) {
		if (isLoadMore) {
			page--;
		}
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		loadNews(true);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		loadNews(false);
	}

	/**
	 * Both header and footer are completed because the callbacks do not track which pull started
	 * the load.
	 */
	private void stopRefreshing() {
		refreshView.onHeaderRefreshComplete();
		refreshView.onFooterRefreshComplete();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions without a news item are ignored. The detail page gets the news url, its id,
		// the list title and a share icon for the right of its title bar.
		SchoolNewsResult.News news = newsAdapter.getNewsItem(position);
		if(null != news) {
			BundleParamsBean paramsBean = new BundleParamsBean();
			paramsBean.addParam("web_url", news.url);
			paramsBean.addParam("web_title", getString(R.string.school_news));
			paramsBean.addParam("id", news.id);
			paramsBean.addParam("rightIcon", R.drawable.icon_share_timeline);
			ActivityLauncher.startActivityWithParams(mContext, WebViewDetailAct.class, paramsBean);
			if(App.getCacheSize() == 1){
				StatReporter.getInstance().reportEvent("YouEryuan_YuanSuoXinWen_YuanSuoXinWen_XW", "click");
			}
		}
	}

}
