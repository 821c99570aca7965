/*
 * Shows a pull-to-refresh list of nearby kindergartens that is paged by location. onCreate wires
 * the list and its refresh listeners, then loads only if the list is empty. refreshList checks
 * that a location provider is on, and startLocating asks LocationHelper for a fix. The fix comes
 * back through onLocated, which picks fresh or cached coordinates and calls loadKindergartens.
 * That method either shows the cached first page or requests a page from the server. The shared
 * fields page, refreshMode and firstLoad decide which page is fetched, whether the cache may be
 * used, and whether the loading frame appears.
 */
package net.torritra.wisdomtree.parent.find;

import android.location.LocationManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.torvetia.publicmodule.module.CircleUrls;
import com.torvetia.publicmodule.nearby.adapter.KindergartenAdapter;
import com.torvetia.publicmodule.nearby.bean.NearbyKindergartenRep;
import com.torvetia.publicmodule.nearby.bean.NearbyPatriarchReq;
import com.torritra.wisdomtree.R;

import net.torritra.utils.DateUtils;
import net.torritra.widget.xlistview.PullToRefreshView;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.act.KindergartenMainAct;
import net.torritra.wisdomtree.core.analytics.StatReporter;
import net.torritra.wisdomtree.core.base.BaseFragAct;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.location.LocationHelper;
import net.torritra.wisdomtree.core.utils.ActivityLauncher;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.cache.CacheUtils;

public class NearbyKindergartenActivity extends BaseFragAct implements LocationHelper.LocationCallback {
	private ListView kindergartenListView;
	private PullToRefreshView pullToRefreshView;
	private KindergartenAdapter kindergartenAdapter;
	private String lastUpdateTime;
	private LinearLayout locationLoseLayout;
	private LocationHelper locationHelper;
	/**
	 * Set in onLocated from a fresh fix or from the cached "lat"/"lng" values, and reused by the
	 * footer listener for later pages.
	 */
	public String latitude;
	public String longitude;
	/**
	 * The page number sent with each request starts at 1. A header pull resets it to 1, a footer
	 * pull raises it, and a failure lowers it again when it is above 1.
	 */
	private int page = 1;
	/**
	 * Stays 0 until the first header pull sets it to 1, and nothing shown resets it. After that,
	 * loadKindergartens no longer serves the cached first page.
	 */
	private int refreshMode = 0;
	// 用来控制是否显示加载框，第一次加载的时候显示加载框
	private boolean firstLoad = true;

	/**
	 * Both flags are overwritten on each isLocationEnabled call.
	 */
	private boolean gpsEnabled = false;
	private boolean networkEnabled = false;

	@Override
	public int contentView() {
		return R.layout.nearby_kindergarten_frg_main;
	}

	@Override
    public boolean titleBarVisible() {
        return true;
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    initTitleBar("附近幼儿园",net.torritra.utils.R.drawable.icon_back);

		kindergartenListView = (ListView) findViewById(R.id.listView);
		pullToRefreshView = (PullToRefreshView) findViewById(R.id.pull_to_refresh);
		pullToRefreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {

			@Override
			public void onHeaderRefresh(PullToRefreshView view) {
				// A header pull restarts from page 1 with refreshMode 1, so the cached first page
				// is skipped and the server is asked again.
				page = 1;
				refreshMode = 1;
				locationLoseLayout.setVisibility(View.GONE);
				refreshList();
			}
		});
		pullToRefreshView.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
			@Override
			public void onFooterRefresh(PullToRefreshView view) {
				// The page number goes up before the request and is rolled back on failure, so
				// a failed load-more retries that page on the next try.
				page++;
				loadKindergartens(latitude, longitude, false);
			}
		});

		kindergartenAdapter = new KindergartenAdapter(mContext);
		kindergartenListView.setAdapter(kindergartenAdapter);

		kindergartenListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				StatReporter.getInstance().checkEmpty("gP_1.2.1");
				// The tapped item's url, name and share fields are passed under fixed keys to
				// KindergartenMainAct.
				NearbyKindergartenRep.Data kindergartenData = kindergartenAdapter
						.getItem(position);

				BundleParamsBean paramsBean = new BundleParamsBean();
				paramsBean.addParam("web_url", kindergartenData.url);
				paramsBean.addParam("school_name", kindergartenData.name);
				paramsBean.addParam("share_url", kindergartenData.share_url);
				paramsBean.addParam("share_pic", kindergartenData.share_pic);
				paramsBean.addParam("share_content", kindergartenData.share_content);
				ActivityLauncher.startActivityWithParams(mContext, KindergartenMainAct.class, paramsBean);
			}
		});
		locationLoseLayout = (LinearLayout) findViewById(R.id.ll_location_lose);
		// Loads only while the adapter holds no rows, as on first creation.
		loadIfAdapterEmpty();
	}


	public void loadIfAdapterEmpty() {
		if (kindergartenAdapter != null && kindergartenAdapter.getCount() == 0) {
			refreshList();
		}
	}

	/**
	 *  刷新列表
	 */
	public void refreshList() {
		// If neither GPS nor network location is enabled, the list is cleared and the
		// location-lost layout is shown. completeRefresh ends any pull that is in progress.
		if (isLocationEnabled()) {
			locationLoseLayout.setVisibility(View.GONE);
			startLocating();
		} else {
			kindergartenAdapter.setData(null);
			locationLoseLayout.setVisibility(View.VISIBLE);
			pullToRefreshView.completeRefresh();
		}
	}

	/**
	 * 开始定位
	 */
	public void startLocating() {
		if (firstLoad) {
			showLoadingFrame(LOADING_FRAME_LOADING);
		}
		firstLoad = false;
		// A new helper is built on each call. Its result arrives in onLocated because this
		// activity is the callback.
		locationHelper = new LocationHelper(this, this);
		locationHelper.startLocation();
	}


	/**
	 * @param isShowLoadingDialog 是否显示等待条
	 */
	public void loadKindergartens(String lat, String lng, boolean isShowLoadingDialog){
		// The cache holds the last page-1 response. It is used only when it is non-empty, the page
		// is 1 and refreshMode is 0. For example, on first opening, a list saved earlier appears
		// with no request, and lat/lng are ignored.
		NearbyKindergartenRep kindergartenRep = CacheUtils.getObject(mContext, "nearby_kindergarten", NearbyKindergartenRep.class);
		if(kindergartenRep != null && kindergartenRep.list != null && kindergartenRep.list.size() > 0
				&& page == 1 && refreshMode == 0){
			kindergartenAdapter.setData(kindergartenRep.list);
			dismissLoadingFrame();
			finishRefresh();
			return;
		}
		NearbyPatriarchReq kindergartenReq = new NearbyPatriarchReq();
		kindergartenReq.user_id = App.getUserInfo().user_id;
		kindergartenReq.lat = lat;
		kindergartenReq.lng = lng;
		kindergartenReq.style = App.getUserInfo().style;
		kindergartenReq.page = page;
		// Each request asks for 20 rows per page.
		kindergartenReq.size = 20;
		HttpRequester.getInstance().sendJson(mContext,
				CircleUrls.nearbySchoolUrl, kindergartenReq, NearbyKindergartenRep.class, new ResponseCallback<NearbyKindergartenRep>() {
					@Override
					public void onSuccess(NearbyKindergartenRep kindergartenRep) {
                        dismissLoadingFrame();
						finishRefresh();
						// Page 1 replaces the list, saves the response to the cache and records an
						// HH:mm time for the header. Later pages append only non-empty lists.
						if (page == 1) {
							CacheUtils.saveObject(mContext, "nearby_kindergarten", kindergartenRep);
							lastUpdateTime = DateUtils.formatCurrentTime("HH:mm");
							kindergartenAdapter.setData(kindergartenRep.list);
						} else if(kindergartenRep.list != null && kindergartenRep.list.size() > 0) {
							kindergartenAdapter.addData(kindergartenRep.list);
						}
						// Load-more is turned off once nextPage passes totalPage. For example,
						// nextPage 4 with totalPage 3 disables the footer, while 3 and 3 keeps it
						// on.
						if (kindergartenRep.nextPage > kindergartenRep.totalPage) {
							pullToRefreshView.setRefreshFooterState(false);
						} else {
							pullToRefreshView.setRefreshFooterState(true);
						}
					}

					@Override
					public void onFailure(int errorCode, Object msg) {
						// Undoes the increment made by the footer pull. Page 1 is never lowered.
						if (page > 1) {
							page--;
						}
                        dismissLoadingFrame();
						finishRefresh();
					}
				}, isShowLoadingDialog);
	}

	/**
	 * 实现定位回调
	 */
	@Override
	public void onLocated(AMapLocation location) {
		// A fix counts only if the helper finds it valid and its error code is 0. Its coordinates
		// are stored as strings so a later failed fix can fall back to them.
		if (!LocationHelper.isInvalid(location)
				&& location.getErrorCode() == 0) {
			latitude = location.getLatitude() + "";
			longitude = location.getLongitude() + "";
			CacheUtils.saveString(mContext, "lat", latitude);
			CacheUtils.saveString(mContext, "lng", longitude);

		} else {
			// 定位失败时使用上次缓存的坐标
			latitude = CacheUtils.getString(mContext, "lat");
			longitude = CacheUtils.getString(mContext, "lng");
		}
		// Without fresh or cached coordinates, the user sees a toast and both the refresh and the
		// loading frame are ended, so no request is made.
		if(!TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(longitude)) {
			loadKindergartens(latitude, longitude, false);
		} else {
			Toast.makeText(mContext, "定位失败", Toast.LENGTH_SHORT).show();
			pullToRefreshView.completeRefresh();
			dismissLoadingFrame();
		}
	}

	//结束刷新状态
	public void finishRefresh() {
		// The header shows lastUpdateTime, which stays null until a page-1 load succeeds.
		pullToRefreshView.completeHeaderRefresh(lastUpdateTime);
		pullToRefreshView.completeFooterRefresh();
	}

	/**
	 * 检测GPS或网络定位是否打开
	 */
	public boolean isLocationEnabled() {
		// Returns true when either provider is enabled. It returns false when both are off or the
		// service is unavailable.
		LocationManager locationManager = ((LocationManager) mContext.getSystemService(LOCATION_SERVICE));
		if (locationManager != null) {
			// 获取GPS信息
			gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
			// 获取网络定位信息
			networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
			if (gpsEnabled || networkEnabled) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		// The title bar's left button closes this screen.
		if (v.getId() == com.android.volley.R.id.btn_left) {
			finish();
		}
	}
}
