/*
 * Abstract base for message list screens: initView takes the title from the arguments, builds the
 * list with the adapter from createAdapter, wires up the pull-to-refresh view and then calls
 * initData. Subclasses supply the adapter, the cache key, initData and loadData. Only pull-down is
 * handled: it advances the page counter and calls loadData(false), previousPage can undo that
 * step, and cacheList stores a list under the subclass's cache key.
 */
package net.torritra.wisdomtree.core.frg;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ListView;

import java.util.ArrayList;

import net.torritra.widget.xlistview.PullToRefreshView;
import net.torritra.widget.xlistview.PullToRefreshView.OnFooterRefreshListener;
import net.torritra.widget.xlistview.PullToRefreshView.OnHeaderRefreshListener;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.adapter.SectaryMsgAdapter;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.dialog.LoadingDialog;
import net.torritra.wisdomtree.net.cache.CacheUtils;

/**
 * 秘书消息统一处理
 * 
 */
public abstract class SectaryMsgDetails extends BaseFrg implements
		OnHeaderRefreshListener, OnFooterRefreshListener {

	protected SectaryMsgAdapter adapter;
	protected ListView listView;
	protected PullToRefreshView refreshView;

	/**
	 * Starts at 1 and is reachable from subclasses only through getPage and previousPage.
	 */
	private int page = 1;
	protected LoadingDialog loadingDialog = null;

	@Override
	public int contentView() {
		return R.layout.frg_im_special_msg_layout;
	}

	@Override
	public boolean titleBarVisible() {
		return true;
	}

	@Override
	public void initView(Bundle savedInstanceState) {
		BundleParamsBean params = BundleParamsBean.getParamsBean(getArguments());
		if (params == null) {
			return;
		}
		String title = params.getStrParam("title");
		initTitleBar(title, true);
		listView = (ListView) findViewById(R.id.lv_special_msg);
		adapter = createAdapter();
		listView.setAdapter(adapter);
		refreshView = (PullToRefreshView) findViewById(R.id.ptrv_refresh);
		// Footer loading is turned off and no footer listener is registered, so the empty
		// onFooterRefresh is never needed.
		refreshView.setRefreshFooterState(false);
		refreshView.setOnHeaderRefreshListener(this);
		initData();
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Pull-down here moves to the next page, for example from 1 to 2, instead of reloading the
		// first page, and passes isFresh as false.
		++page;
		loadData(false);
	}

	public void previousPage() {
		// Keeps page from dropping below 1.
		if (page != 1) {
			--page;
		}
	}

	public int getPage() {
		return page;
	}

	protected void resetRefreshHeader() {
		refreshView.setLastUpdated("");
	}

	/**
	 * 返回缓存的 key
	 * 
	 * @return
	 */
	public abstract String getCacheKey();

	/**
	 * 初始化数据
	 */
	public abstract void initData();

	/**
	 * 加载数据
	 * 
	 * @param isFresh
	 */
	public abstract void loadData(boolean isFresh);

	/**
	 * 缓存列表数据
	 * 
	 * @param t
	 */
	protected <T> void cacheList(ArrayList<T> t) {
		// When the key is null or empty, nothing is cached.
		if (!TextUtils.isEmpty(getCacheKey())) {
			CacheUtils.saveCache(mContext, getCacheKey(), t);
		}
	}

	public abstract SectaryMsgAdapter createAdapter();

}
