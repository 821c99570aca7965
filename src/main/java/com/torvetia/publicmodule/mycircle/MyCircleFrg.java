/*
 * Shows the user's circles in a pull-to-refresh list that loads 20 per page, sending the cached
 * pinned circle ids with each request. onResume reads the pinned ids from a per-user cache entry
 * and reloads page 1, and onPause writes them back, so pins last across visits. A long press opens
 * a menu to pin, unpin or leave a circle. Pinning moves the item to the top in place, unpinning
 * reloads page 1, and leaving sends a request and then removes the item. The title bar's right
 * button opens circle creation unless the user's circle count has reached the allowed maximum.
 */
package com.torvetia.publicmodule.mycircle;

import android.app.Activity;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.torvetia.publicmodule.R;
import com.torvetia.publicmodule.module.CircleUrls;
import com.torvetia.publicmodule.module.adapter.MyCircleAdapter;
import com.torvetia.publicmodule.module.bean.TopId;
import com.torvetia.publicmodule.module.bean.request.ExitCircleReq;
import com.torvetia.publicmodule.module.bean.request.MyCircleMoreReq;
import com.torvetia.publicmodule.module.bean.result.ExitCircleRes;
import com.torvetia.publicmodule.module.bean.result.MyCircleTabRes;
import com.torvetia.publicmodule.module.dialog.SetOrCancelTopDialog;
import com.torvetia.publicmodule.module.dialog.SingleDialog;
import com.torvetia.publicmodule.mycircle.frg.CircleDetailsFrg;

import java.util.ArrayList;

import net.torritra.utils.DoubleClickTextView;
import net.torritra.utils.ListUtils;
import net.torritra.widget.xlistview.PullToRefreshView;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.callback.OkCancelListener;
import net.torritra.wisdomtree.core.callback.OnSelectListener;
import net.torritra.wisdomtree.core.dialog.OkOrCancelDialog;
import net.torritra.wisdomtree.core.utils.ActivityLauncher;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.cache.CacheUtils;

public class MyCircleFrg extends BaseFrg implements AdapterView.OnItemClickListener,
																									 AdapterView.OnItemLongClickListener,
		PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener{

	private PullToRefreshView refreshView;
	/**
	 * Only index 0 changes: showItemMenu sets it to pin or unpin for the pressed circle before
	 * passing the array to the dialog.
	 */
	private String[] menuItems = {"置顶", "退出"};
	private boolean isTopSelected;
	private String dialogTitle;

	private MyCircleAdapter adapter;
	private int mainCircleNum;
	private int createMaxNum;

	/**
	 * Pinned circle ids with the newest first, capped at 10 by MenuActionListener; the cache read
	 * in onResume may replace it with null, so each use checks for null.
	 */
	private TopId topIds = new TopId();
	private MyCircleTabRes.CircleItem selectedCircle;
	/**
	 * Page last requested; footer loads advance it and header loads reset it to 1.
	 */
	private int page = 1;
	private String footerHint = " ";
	private ArrayList<MyCircleTabRes.CircleItem> circleList;

	@Override
	public int contentView() {
		return R.layout.frg_my_circle;
	}

	@Override
	public boolean titleBarVisible() {
		return true;
	}

	@Override
	public void initView(Bundle savedInstanceState) {
		((DoubleClickTextView) findViewById(R.id.tv_title)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 19);
		initTitleBar("我的圈子", R.drawable.icon_back, R.drawable.icon_circle_create);
		ListView lv = (ListView) findViewById(R.id.lv_my_circle);

		adapter = new MyCircleAdapter(mContext);
		lv.setAdapter(adapter);
		lv.setOnItemLongClickListener(this);
		lv.setOnItemClickListener(this);

		refreshView = (PullToRefreshView) findViewById(R.id.ptrf_my_circle);
		refreshView.setOnHeaderRefreshListener(this);
		refreshView.setOnFooterRefreshListener(this);
	}

	@Override
	public void onResume() {
		// The cache key includes the user id, so each user on the device keeps a separate pin
		// list.
		topIds = CacheUtils.readObject(mContext, "top_circles" + App.getUserInfo().user_id, TopId.class);
		super.onResume();
		loadCircles(false);
	}

	/**
	 * 加载我的圈子列表，请求中带上缓存的置顶圈子id
	 */
	private void loadCircles(final boolean isMore) {
		if (isMore) {
			// The page is advanced before the request and rolled back when a footer load fails.
			page++;
		} else {
			page = 1;
		}

		// The full-screen loading frame appears only while the list is empty; refreshes of a
		// filled list rely on the pull-to-refresh indicator.
		if (adapter.getCount() == 0) {
			showLoadingFrame(LOADING_FRAME_LOADING);
		}

		MyCircleMoreReq mPara = new MyCircleMoreReq();
		mPara.user_id = App.getUserInfo().user_id;
		mPara.pages = page;
		mPara.limit = 20;
		// circle_id is sent only when at least one circle is pinned.
		if (topIds != null && topIds.size() > 0) {
			mPara.circle_id = topIds;
		}

		HttpRequester.getInstance().request(mContext, CircleUrls.userCircleListUrl, mPara, MyCircleTabRes.class, new ResponseCallback<MyCircleTabRes>() {
			@Override
			public void onSuccess(MyCircleTabRes result) {
				dismissLoadingFrame();
				if (page == 1) {
				}
				stopRefreshing();
				if (result != null) {
					// The footer is re-enabled on each successful response and disabled only when
					// a later page comes back empty, which marks the end of the list.
					refreshView.setRefreshFooterState(true);
					circleList = result.circle_list;
					// A page-1 response replaces the whole list and refreshes the counts used by
					// the create button; an empty page 1 clears the adapter.
					if (page == 1) {
						mainCircleNum = Integer.parseInt(result.circle_main_num);
						createMaxNum = result.circle_create_max_num;
						if (ListUtils.size(circleList) > 0) {
							adapter.setData(circleList);
						} else {
							adapter.getData().clear();
							adapter.notifyDataSetChanged();
						}
					} else {
						if (ListUtils.size(circleList) > 0) {
							adapter.addData(circleList);
						} else {
							refreshView.setRefreshFooterState(false);
						}
					}
					adapter.notifyDataSetChanged();
				}
			}

			@Override
			public void onFailure(int status, Object error) {
				// Example: a footer load moves page from 2 to 3; if it fails, page returns to 2,
				// so the next footer pull asks for page 3 again.
				if (isMore && page > 1) {
					page--;
				}
				dismissLoadingFrame();
				stopRefreshing();
			}
		});
	}

	private void stopRefreshing() {
		refreshView.finishRefresh();
		refreshView.setFooterHint(footerHint);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.btn_left) {
			((Activity) mContext).finish();
		} else if(v.getId() == R.id.btn_right) {
			// Both counts start at 0, so until the first page-1 response arrives this comparison
			// holds and the limit dialog is shown.
			if (mainCircleNum >= createMaxNum) {
				SingleDialog.newInstance("提示", mContext.getString(R.string.create_circle_exceed_tip),  "确定", new SingleDialog.OkCallback() {
					@Override
					public void ok() {

					}
				}).showDialog(getChildFragmentManager(), "circle_create_max_num");
			} else {
				ActivityLauncher.startActivity(mContext, CreateCircleFrg.class);
			}
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, final View view, int position, long mLastLongClickTime) {
			showItemMenu(view, position);
		return true;
	}

	private void showItemMenu(final View view, final int position) {
		SetOrCancelTopDialog dialog = SetOrCancelTopDialog.newInstance(mContext, new MenuActionListener());
		// The pressed item is kept in selectedCircle because the menu callback and the exit
		// request read it later.
		selectedCircle = adapter.getData().get(position);
		if (topIds != null && topIds.size() > 0 && topIds.contains(selectedCircle.circle_id)) {
			menuItems[0] = "取消置顶";
			isTopSelected = true;
		} else {
			menuItems[0] = "置顶";
			isTopSelected = false;
		}

		dialog.setOptions(menuItems);
		// The list position is the dialog's tag.
		dialog.showDialog(getFragmentManager(), "" + position);
	}

	/**
	 * 圈子列表item的点击事件
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// Positions past the adapter's data are ignored, so no item lookup runs for them.
		if (position < adapter.getCount()) {
			BundleParamsBean params = new BundleParamsBean();
			params.addParam("circle_id", adapter.getData().get(position).circle_id);
			ActivityLauncher.startActivityWithParams(mContext, CircleDetailsFrg.class, params);
		}
	}

	/**
	 * Handles the long-press menu: choice 0 pins or unpins selectedCircle, and choice 1 starts
	 * leaving it.
	 */
	public class MenuActionListener implements OnSelectListener{

		@Override
		public void onSelect(int which) {
			// isTopSelected, set in showItemMenu, decides whether choice 0 pins or unpins.
			if (which == 0) {
				if (!isTopSelected) {
					if (topIds == null || topIds.size() == 0) {
						topIds = new TopId();
					}if (topIds.size() >= 10) {
						topIds.remove(9);	//置顶数目不能超过10
					}
					topIds.add(0, selectedCircle.circle_id);
					// Pinning reorders the loaded list locally; the server order applies
					// from the next page-1 load.
					ArrayList<MyCircleTabRes.CircleItem> shownList = new ArrayList<MyCircleTabRes.CircleItem>(adapter.getData());
					// selectedCircle is the same object held in the adapter's data, so this
					// removes it from the copy before it is reinserted at the top.
					shownList.remove(selectedCircle);
					shownList.add(0, selectedCircle);
					adapter.setData(shownList);
					adapter.notifyDataSetChanged();
				} else {
					topIds.remove(selectedCircle.circle_id);
					// After an unpin the list is reloaded from page 1 so the circle returns to the
					// position the server gives it.
					loadCircles(false);
				}

			} else if(which == 1) {
				// When the user id matches the circle's user_id, only a tip dialog is shown and no
				// exit request is sent; other members must confirm first.
				if (App.getUserInfo().user_id == selectedCircle.user_id) {
					SingleDialog.newInstance("提示", mContext.getString(R.string.exit_tips),  mContext.getString(R.string.confirm), new SingleDialog.OkCallback() {
						@Override
						public void ok() {

						}
					}).showDialog(getChildFragmentManager(), "single" + which);
				} else {
					 OkOrCancelDialog.newInstance(dialogTitle, "你确定要退出?", new OkCancelListener() {
						 @Override
						 public void ok() {
							 // The string circle id is converted to the int that ExitCircleReq
							 // takes.
							 exitCircle(Integer.parseInt(selectedCircle.circle_id));
						 }

						 @Override
						 public void cancel() {

						 }
					 }).showDialog(getFragmentManager(), "position" + which);
				}
			}
		}
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		loadCircles(true);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		loadCircles(false);
	}

	/**
	 * 退出圈子，成功后从置顶列表和圈子列表中移除
	 */
	private void exitCircle(final int mCircleId) {
		ExitCircleReq req = new ExitCircleReq();
		req.circle_id = mCircleId;
		req.user_id = App.getUserInfo().user_id;
		HttpRequester.getInstance().request(mContext, CircleUrls.exitCircleUrl, req,  ExitCircleRes.class, new ResponseCallback<ExitCircleRes>(){
			@Override
			public void onSuccess(ExitCircleRes response) {
				if (response != null) {
					// Pinned ids are checked against selectedCircle, while the list item to remove
					// is chosen by the id returned in the response.
					if (topIds != null && topIds.contains(selectedCircle.circle_id))
						topIds.remove(selectedCircle.circle_id);
					Toast.makeText(mContext, "退出成功", Toast.LENGTH_SHORT).show();
					removeCircle(response.circle_id);
				}
			}
			@Override
			public void onFailure(int status, Object error) {
			}
		});
	}

	/**
	 * Scans the adapter data in order, parsing each string id, and removes only the first item
	 * whose id matches; nothing changes if no item matches.
	 */
	public void removeCircle(int mCircleId) {
		ArrayList<MyCircleTabRes.CircleItem> list = adapter.getData();
		for (int i = 0; i < list.size(); i++) {
			if (Integer.parseInt(list.get(i).circle_id) == mCircleId) {
				adapter.removeItem(i);
				break;
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Saving here under the same per-user key that onResume reads is what carries pins over to
		// the next visit.
		CacheUtils.saveObject(mContext, "top_circles"+App.getUserInfo().user_id, topIds);
	}
}
