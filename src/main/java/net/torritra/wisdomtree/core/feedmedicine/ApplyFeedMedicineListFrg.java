/*
 * Shows the parent's feeding requests in pages of 20, with pull-to-refresh at both ends. A header
 * pull resets to page 1 and a footer pull asks for the next page; both go through loadData. Page 1
 * replaces the adapter data and toggles the empty view, while later pages are appended, and an
 * empty page turns the footer off. The right button opens ApplyFeedMedicineFrg with request code
 * 99, and its RESULT_OK reloads page 1. Tapping an item clears its new flag and opens the detail
 * screen.
 */
package net.torritra.wisdomtree.core.feedmedicine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import net.torritra.utils.ListSizeUtils;
import net.torritra.widget.xlistview.PullToRefreshView;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.feedmedicine.adapter.FeedMedicineAdapter;
import net.torritra.wisdomtree.core.feedmedicine.bean.FeedMedicineListRequest;
import net.torritra.wisdomtree.core.feedmedicine.bean.FeedMedicineListResult;
import net.torritra.wisdomtree.core.utils.ActivityLauncher;
import net.torritra.wisdomtree.core.utils.UserSessionManager;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.HttpRequester;

/**
 * 喂药申请单列表
 */
public class ApplyFeedMedicineListFrg extends BaseFrg
		implements AdapterView.OnItemClickListener,
		PullToRefreshView.OnHeaderRefreshListener,
		PullToRefreshView.OnFooterRefreshListener {

	private ListView listView;
	private FeedMedicineAdapter adapter;
	private View emptyView;
	private PullToRefreshView refreshView;
	private TextView emptyText;
	/**
	 * The page number starts at 1. It is raised before a footer load and lowered again if that
	 * load fails.
	 */
	private int pageNo = 1;

	@Override
    public int contentView() {
		return R.layout.frg_apply_feed_medicine_list;
	}

	@Override
    public boolean titleBarVisible() {
		return true;
	}

	@Override
    public void initView(Bundle savedInstanceState) {

		// The right-hand add button, which onClick handles, is shown only when App.getCacheSize()
		// returns 1.
		if (App.getCacheSize() == 1) {
			initTitleBar(R.string.apply_feed_medicine_list_title, true, getString(R.string.apply_feed_medicine));
		}else{
			initTitleBar(R.string.apply_feed_medicine_list_title, true);
		}
		showTopBarBottomLine(false);

		// 顶部刷新view
		refreshView = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view);
		refreshView.setOnHeaderRefreshListener(this);
		refreshView.setOnFooterRefreshListener(this);

		listView = (ListView) findViewById(R.id.lv_apply_feed_medicine);
		listView.setOnItemClickListener(this);
		listView.setDividerHeight(0);
		adapter = new FeedMedicineAdapter(mContext);
		listView.setAdapter(adapter);
		emptyView = findViewById(R.id.no_content_show);
		emptyView.setBackgroundColor(getResources().getColor(R.color.color_ffffff));
		emptyText = (TextView) findViewById(R.id.tv_no_content);
		emptyText.setText(R.string.apply_feed_medicine_list_null);
		loadData();
	}

	@Override
    public void onClick(View view) {
		int id = view.getId();
		if(id == R.id.btn_right_btn){
			ActivityLauncher.startFragmentForResult(this, ApplyFeedMedicineFrg.class, 99);
		}else{
			super.onClick(view);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		FeedMedicineListResult.FeedInfo feedInfo = adapter.getItem(position);
		// getItem returns the object held by the adapter, so clearing the flag and refreshing
		// removes the "new" mark right away, before the detail opens.
		if(feedInfo.is_new){
			adapter.getItem(position).is_new = false;
			adapter.notifyDataSetChanged();
		}

		BundleParamsBean paramsBean = new BundleParamsBean();
		paramsBean.addParam("feed_medicine_id", feedInfo.feed_medicine_id);
		ActivityLauncher.startActivityWithParams(mContext, ApplyFeedMedicineDetailFrg.class, paramsBean);
	}

	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK && requestCode == 99) {
			// The view argument is null because onHeaderRefresh does not read it.
			onHeaderRefresh(null);
		}
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		pageNo++;
		loadData();
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		pageNo = 1;
		loadData();
	}

	public void loadData() {
		if (UserSessionManager.getInstance().checkLogin(mContext)) {
			FeedMedicineListRequest request = new FeedMedicineListRequest();
			request.page_no = pageNo;
			request.page_size = 20;

			// The full-screen loader appears only when nothing is listed yet. Otherwise the
			// pull-to-refresh indicator shows progress.
			if (adapter.getCount() == 0) {
				showLoadingFrame(LOADING_FRAME_LOADING);
			}

			HttpRequester.getInstance().sendJson(mContext, ApiUrls.FEED_MEDICINE_LIST, request, FeedMedicineListResult.class,
					new ResponseCallback<FeedMedicineListResult>() {
						@Override
						public void onSuccess(FeedMedicineListResult result) throws Exception {
							// This matches the condition used when the loader was shown, so it is
							// dismissed only in that case.
							if (adapter.getCount() == 0 && pageNo == 1) {
								dismissLoadingFrame();
							}
							completeRefresh();
							if(pageNo == 1){
								adapter.setData(result.data.feeds);
								if (adapter.getCount() == 0) {
									emptyView.setVisibility(View.VISIBLE);
								} else {
									emptyView.setVisibility(View.GONE);
									// The footer is turned back on after every non-empty page-1
									// load, because an earlier empty page may have turned it off.
									refreshView.setRefreshFooterState(true);
								}
							}else{
								adapter.addData(result.data.feeds);
								if (ListSizeUtils.size(result.data.feeds) == 0) {
									// A later page with no rows turns footer loading off.
									refreshView.setRefreshFooterState(false);
								}
							}
						}

						@Override
						public void onFailure(int errorType, Object responseObject) {
							if (adapter.getCount() == 0 && pageNo == 1) {
								dismissLoadingFrame();
							}
							if(pageNo>1){
								// Example: if page 3 fails, pageNo goes back to 2, so the next
								// footer pull asks for page 3 again.
								pageNo--;
							}
							completeRefresh();
						}
					});
		}
	}

	/**
	 * 结束刷新
	 */
	private void completeRefresh() {
		// Both indicators are ended, because the load may have started from either end.
		refreshView.onHeaderRefreshComplete();
		refreshView.onFooterRefreshComplete();
	}
}
