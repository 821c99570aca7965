/*
 * Shows a paged, pull-to-refresh list of activity offers fetched from the server, and opens an
 * item's web page when it is tapped. onCreate reads the optional type and title from the intent,
 * wires up the list and refresh view, and starts the first load. A header pull calls
 * loadActivities(true) and a footer pull calls loadActivities(false). loadActivities adjusts
 * curPage and posts a request filtered by activityType; its callback appends the results to the
 * activities list, which ActivityAdapter renders. The activities list, curPage and refreshTime are
 * shared by the loader, its callbacks and the adapter.
 */
package net.torritra.wisdomtree.parent.session;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.torritra.wisdomtree.R;

import java.util.ArrayList;
import java.util.List;

import net.torritra.utils.DateUtils;
import net.torritra.utils.ListUtils;
import net.torritra.utils.image.ImageLoaderHelper;
import net.torritra.widget.xlistview.PullToRefreshView;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.act.WebViewDetailAct;
import net.torritra.wisdomtree.core.analytics.StatReporter;
import net.torritra.wisdomtree.core.base.BaseFragAct;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.dialog.LoadingDialog;
import net.torritra.wisdomtree.core.utils.ActivityLauncher;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.parent.common.ParentApiUrls;
import net.torritra.wisdomtree.parent.common.bean.ActivityListRequest;
import net.torritra.wisdomtree.parent.common.bean.ActivityListResult;

/**
 * 周边优惠
 */

public class PreferentialAroundActivity extends BaseFragAct implements PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {

	private PullToRefreshView refreshView;
	private ListView listView;
	/**
	 * Reads the activities field directly, so every change to that list must be followed by
	 * notifyDataSetChanged on this adapter.
	 */
	ActivityAdapter adapter;
	private View emptyView;
	/**
	 * Backing list for the adapter and for click lookups; a refresh clears it and each successful
	 * response appends one page.
	 */
	private List<ActivityListResult.Activity> activities = new ArrayList<ActivityListResult.Activity>();
	/**
	 * One-based page index sent with each request; load-more increments it before sending and a
	 * failed load-more decrements it back, so a failing request for page 3 leaves curPage at 2.
	 */
	private int curPage = 1;//第几页
	/**
	 * Text shown by the refresh header; set only when page 1 loads, and finishRefresh runs before
	 * that assignment, so the header shows the time of the previous successful first-page load.
	 */
	private String refreshTime;
	private LoadingDialog loadingDialog;
	private String activityTitle;
	private int activityType;

	/**
	 * Passes the type used as the request filter and the title that replaces the default title bar
	 * text and selects the analytics event names.
	 */
	public static void start(Activity act, int activityType, String activityTitle) {
		Intent intent = new Intent(act, PreferentialAroundActivity.class);
		intent.putExtra("activity_type", activityType);
		intent.putExtra("activity_title", activityTitle);
		act.startActivity(intent);
	}

	/**
	 * Opens the list without extras, so the defaults described in onCreate apply.
	 */
	public static void start(Activity act) {
		Intent intent = new Intent(act, PreferentialAroundActivity.class);
		act.startActivity(intent);
	}

	@Override
	public int contentView() {
		return R.layout.activity_preferential_around;
	}

	@Override
	public boolean titleBarVisible() {
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Default title first; replaced below only when a non-empty title extra was supplied.
		initTitleBar("周边优惠", true);
		Intent intent = getIntent();
		// Activities started through start(Activity) carry no extras. activityType then falls back to 0
		// and activityTitle is null.
		activityType = intent.getIntExtra("activity_type", 0);
		activityTitle = intent.getStringExtra("activity_title");
		if (!TextUtils.isEmpty(activityTitle)) {
			initTitleBar(activityTitle, true);
		}

		trackPageView();

		emptyView = findViewById(R.id.empty_view);
		listView = (ListView) this.findViewById(R.id.preferential_around);
		refreshView = (PullToRefreshView) this.findViewById(R.id.x_preferential_around);
		refreshView.setOnFooterRefreshListener(this);
		refreshView.setOnHeaderRefreshListener(this);

		adapter = new ActivityAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				PreferentialAroundActivity.this.trackClick();
				// The position indexes activities directly, one row per element; the item's h5Url
				// becomes the page address, with a fixed page title and the noRightShow flag set.
				String activityUrl = activities.get(position).h5Url;
				BundleParamsBean paramsBean = new BundleParamsBean();
				paramsBean.addParam("web_url", activityUrl);
				paramsBean.addParam("web_title", "活动详情");
				paramsBean.addParam("noRightShow", true);
				ActivityLauncher.startActivityWithParams(mContext, WebViewDetailAct.class, paramsBean);
			}
		});
		// The first load runs as a refresh: it clears the list, resets to page 1 and shows the
		// loading dialog.
		loadActivities(true);
	}

	/**
	 * Maps each of the six listed titles to its page-view event; any other title, including null,
	 * reports nothing.
	 */
	private void trackPageView() {
		if ("周边优惠".equals(activityTitle)) {
			StatReporter.getInstance().reportEvent("XiaoXi-QinZiFuWu-ZhouBianYouHui-P", "load");
		} else if ("亲子活动".equals(activityTitle)) {
			StatReporter.getInstance().reportEvent("XiaoXi-QinZiFuWu-QinZiHuoDong-P", "load");
		} else if ("兴趣培训".equals(activityTitle)) {
			StatReporter.getInstance().reportEvent("XiaoXi-QinZiFuWu-XingQuPeiXun-P", "load");
		} else if ("亲子摄影".equals(activityTitle)) {
			StatReporter.getInstance().reportEvent("XiaoXi-QinZiFuWu-QinZiSheYing-P", "load");
		} else if ("儿童美食".equals(activityTitle)) {
			StatReporter.getInstance().reportEvent("XiaoXi-QinZiFuWu-ErTongMeiShi-P", "load");
		} else if ("儿童商品".equals(activityTitle)) {
			StatReporter.getInstance().reportEvent("XiaoXi-QinZiFuWu-ErTongShangPin-P", "load");
		}
	}

	/**
	 * Same title mapping as trackPageView, but reports the item click event.
	 */
	private void trackClick() {
		if ("周边优惠".equals(activityTitle)) {
			StatReporter.getInstance().reportEvent("XiaoXi-QinZiFuWu-ZhouBianYouHui-HuoDongXinXi", "click");
		} else if ("亲子活动".equals(activityTitle)) {
			StatReporter.getInstance().reportEvent("XiaoXi-QinZiFuWu-QinZiHuoDong-HuoDongXinXi", "click");
		} else if ("兴趣培训".equals(activityTitle)) {
			StatReporter.getInstance().reportEvent("XiaoXi-QinZiFuWu-XingQuPeiXun-HuoDongXinXi", "click");
		} else if ("亲子摄影".equals(activityTitle)) {
			StatReporter.getInstance().reportEvent("XiaoXi-QinZiFuWu-QinZiSheYing-HuoDongXinXi", "click");
		} else if ("儿童美食".equals(activityTitle)) {
			StatReporter.getInstance().reportEvent("XiaoXi-QinZiFuWu-ErTongMeiShi-HuoDongXinXi", "click");
		} else if ("儿童商品".equals(activityTitle)) {
			StatReporter.getInstance().reportEvent("XiaoXi-QinZiFuWu-ErTongShangPin-HuoDongXinXi", "click");
		}
	}

	/**
	 * Ends the pull spinner and updates the header time; called from both callbacks so the pull
	 * state is released whichever way the request ends.
	 */
	private void finishRefresh() {
		refreshView.onRefreshComplete();
		refreshView.setLastUpdated(refreshTime);
	}

	/**
	 * isRefresh true restarts from page 1 with an emptied list; false requests the next page and
	 * appends to it.
	 */
	private void loadActivities(final boolean isRefresh) {
		if (isRefresh) {
			activities.clear();
			// Notifies right away so the list empties on screen before the request returns.
			adapter.notifyDataSetChanged();
			curPage = 1;
		} else {
			curPage++;
		}
		// After a refresh the count is 0, so the dialog appears on every refresh and on load-more
		// from an empty list, but not when paging a list that already has rows.
		if (adapter.getCount() == 0) {
			loadingDialog = new LoadingDialog();
			loadingDialog.showDialog(getSupportFragmentManager(), "loading");
		}
		ActivityListRequest activityListRequest = new ActivityListRequest();
		// School and user ids come from the app's stored user info; the page size is fixed at 20.
		activityListRequest.schoolId = App.getUserInfo().school_id;
		activityListRequest.userId = App.getUserInfo().user_id;
		activityListRequest.pageSize = 20;
		activityListRequest.curPage = curPage;
		activityListRequest.activityType = activityType;
		HttpRequester.getInstance().sendData(PreferentialAroundActivity.this, ParentApiUrls.activityListUrl,
				activityListRequest, ActivityListResult.class,
				new ResponseCallback<ActivityListResult>() {
					@Override
					public void onSuccess(ActivityListResult result) throws Exception {
						if (loadingDialog != null && loadingDialog.isAdded()) {
							loadingDialog.dismissDialog();
						}
						finishRefresh();
						// The empty view is toggled only for page 1, so an empty later page leaves
						// the existing rows and the hidden empty view as they are.
						if (curPage == 1) {
							refreshTime = DateUtils.format("HH:mm");
						}
						if (curPage == 1) {
							if (ListUtils.size(result.data.list) > 0) {
								emptyView.setVisibility(View.GONE);
							} else {
								emptyView.setVisibility(View.VISIBLE);
							}
						}
						// Always appends; refresh gets a fresh list only because the list was
						// cleared before the request was sent.
						activities.addAll(result.data.list);
						adapter.notifyDataSetChanged();
					}

					@Override
					public void onFailure(int errorType, Object msg) {
						if (loadingDialog != null && loadingDialog.isAdded()) {
							loadingDialog.dismissDialog();
						}
						// Undoes the load-more increment so the next footer pull asks for the same
						// page again; a refresh stays at page 1.
						if (!isRefresh) {
							curPage--;
						}
						finishRefresh();
					}
				});
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		loadActivities(true);
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		loadActivities(false);
	}

	class ActivityAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return activities.size();
		}

		@Override
		public int getItemViewType(int position) {
			return super.getItemViewType(position);
		}

		@Override
		public Object getItem(int position) {
			return activities.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row id is simply the position.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Rows are recycled: a row is inflated only when there is no convertView, and its
			// ViewHolder is stored in the view tag for reuse.
			if (convertView == null) {
				convertView = LayoutInflater.from(PreferentialAroundActivity.this).inflate(R.layout.preferential_around_item_layout, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			ActivityListResult.Activity activity = activities.get(position);

			// Builds HTML so the label and the price get separate colors; Html.fromHtml turns the
			// font tags into styled spans.
			String str = "<font color=#3d3d3d>- 星语用户到店只需: </font><font color=#ffbe16>¥" + activity.realScorePrice + "</font>";
			holder.realScorePriceText.setText(Html.fromHtml(str));
			holder.contentText.setText(activity.activityDesc);
			holder.retailPriceText.setText("- 门市价: ¥" + activity.retailPrice);
			holder.titleText.setText(activity.activityTitle);
			holder.timeText.setText(activity.startDate + " - " + activity.endDate);
			// Clears the image for rows without a photo, so a recycled row does not keep the
			// previous item's picture.
			if (!TextUtils.isEmpty(activity.activityPhoto)) {
				ImageLoaderHelper.displayImage(holder.photoImage, activity.activityPhoto);
			} else {
				holder.photoImage.setImageDrawable(null);
			}
			return convertView;
		}
	}

	class ViewHolder {
		private TextView titleText;
		private TextView contentText;
		private TextView realScorePriceText;
		private TextView retailPriceText;
		private TextView timeText;
		private ImageView photoImage;

		/**
		 * Looks up the six child views once per inflated row, so getView skips findViewById on
		 * reuse.
		 */
		public ViewHolder(View view) {
			titleText = (TextView) view.findViewById(R.id.activity_title);
			contentText = (TextView) view.findViewById(R.id.activity_content);
			timeText = (TextView) view.findViewById(R.id.activity_time);
			photoImage = (ImageView) view.findViewById(R.id.activity_photo);
			retailPriceText = (TextView) view.findViewById(R.id.retail_price);
			realScorePriceText = (TextView) view.findViewById(R.id.real_score_price);
		}
	}
}
