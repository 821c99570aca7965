/*
 * Shows a paged list of nearby kindergartens, fetched using the device's location. refreshData
 * checks that a GPS or network provider is on. It then calls requestLocation, which starts a
 * LocationHelper whose callback, onLocationResult, settles the coordinates and calls
 * loadKindergartens. loadKindergartens either shows the cached first page or posts a 20-item page
 * request: page 1 replaces the list and later pages are appended. The pull-to-refresh header
 * restarts this chain at page 1, the footer loads the next page with the last known coordinates,
 * and finishRefresh closes both spinners when a load ends. initView starts no load itself, so
 * refreshData or refreshIfEmpty must be called to fill the list.
 */
package com.torvetia.publicmodule.nearby.frg;

import android.content.Context;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.torvetia.publicmodule.R;
import com.torvetia.publicmodule.module.CircleUrls;
import com.torvetia.publicmodule.nearby.adapter.KindergartenAdapter;
import com.torvetia.publicmodule.nearby.bean.NearbyKindergartenRep;
import com.torvetia.publicmodule.nearby.bean.NearbyPatriarchReq;

import net.torritra.utils.DateUtils;
import net.torritra.widget.xlistview.PullToRefreshView;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.act.KindergartenMainAct;
import net.torritra.wisdomtree.core.analytics.StatReporter;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.location.LocationHelper;
import net.torritra.wisdomtree.core.utils.ActivityLauncher;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.cache.CacheUtils;

public class NearbyKindergartenFrg extends BaseFrg implements LocationHelper.OnLocationListener {

    private ListView listView;
    private KindergartenAdapter kindergartenAdapter;
    private PullToRefreshView pullToRefreshView;
    private LinearLayout locationLoseLayout;

    /**
     * 下拉刷新的时间
     */
    private String lastRefreshTime;

    private LocationHelper locationHelper;

    /**
     * The next page to fetch, starting at 1. A header refresh resets it to 1 and a footer refresh
     * increments it before loading. A failed footer load rolls it back.
     */
    private int page = 1;

    /**
     * 手动刷新标示
     */
    private int refreshFlag = 0;

    /**
     * True until the first requestLocation, so the full loading frame appears once. Later loads
     * show only the pull-to-refresh spinners.
     */
    private boolean firstLoad = true;

    /**
     * Last coordinates as decimal text, written by onLocationResult and reused by footer loads
     * without locating again. Null until the first location result.
     */
    public String latitude, longitude;

    /**
     * Provider states recorded by each isLocationEnabled call.
     */
    private boolean gpsEnabled = false;
    private boolean networkEnabled = false;

    @Override
    public int contentView() {
        return R.layout.nearby_kindergarten_frg_main;
    }

    @Override
    public boolean titleBarVisible() {
        return false;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        listView = (ListView) findViewById(R.id.listView);
        pullToRefreshView = (PullToRefreshView) findViewById(R.id.pull_to_refresh);

        pullToRefreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(PullToRefreshView view) {
                // Header pull: go back to page 1 and mark a manual refresh so loadKindergartens
                // skips the cache, then re-check the providers and locate again.
                page = 1;
                refreshFlag = 1;
                locationLoseLayout.setVisibility(View.GONE);
                refreshData();
            }
        });

        pullToRefreshView.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
            @Override
            public void onFooterRefresh(PullToRefreshView view) {
                // Footer pull: advance the page before loading, and requestFailed steps it back.
                // Example: a request for page 2 fails, page returns to 1, and the next pull asks
                // for page 2 again.
                page++;
                loadKindergartens(latitude, longitude, false);
            }
        });

        kindergartenAdapter = new KindergartenAdapter(mContext);
        listView.setAdapter(kindergartenAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
                StatReporter.getInstance().checkEmpty("gP_1.2.1");
                // pos indexes the adapter's current rows. The row's url, name and share fields are
                // passed to KindergartenMainAct under these keys.
                NearbyKindergartenRep.Data data = kindergartenAdapter.getItem(pos);

                BundleParamsBean params = new BundleParamsBean();
                params.addParam("web_url", data.url);
                params.addParam("school_name", data.name);
                params.addParam("share_url", data.share_url);
                params.addParam("share_pic", data.share_pic);
                params.addParam("share_content", data.share_content);

                ActivityLauncher.startActivityWithParams(mContext, KindergartenMainAct.class, params);
            }
        });

        locationLoseLayout = (LinearLayout) findViewById(R.id.ll_location_lose);
    }


    public void refreshIfEmpty() {
        // Loads only when initView has created the adapter and the adapter holds no rows, so a
        // list already on screen is left alone.
        if (kindergartenAdapter != null && kindergartenAdapter.getCount() == 0) {
            refreshData();
        }
    }

    public void refreshData() {
        // With both providers off, the list is emptied, the location-lost panel is shown and the
        // header spinner is stopped, and no location request is made.
        if (isLocationEnabled()) {
            locationLoseLayout.setVisibility(View.GONE);
            requestLocation();
        } else {
            kindergartenAdapter.setData(null);
            locationLoseLayout.setVisibility(View.VISIBLE);
            pullToRefreshView.onHeaderRefreshComplete();
        }
    }


    public void requestLocation() {
        if (firstLoad) {
            showLoadingFrame(LOADING_FRAME_LOADING);
        }
        firstLoad = false;

        locationHelper = new LocationHelper(getActivity(), this);
        locationHelper.startLocation();
    }


    public void loadKindergartens(String lat, String lng, boolean isReload) {
        // 缓存操作
        NearbyKindergartenRep cacheResult = CacheUtils.getObject(mContext, "nearby_kindergarten", NearbyKindergartenRep.class);
        // The cache is used only for page 1 and only while refreshFlag is 0, that is, before any
        // header pull. This path leaves the footer state untouched. Example: on a first load with
        // a non-empty cached list, no request is sent. After a pull-down, refreshFlag stays 1,
        // since nothing here resets it, and page 1 always comes from the server.
        if (cacheResult != null && cacheResult.list != null && cacheResult.list.size() > 0 && page == 1 && refreshFlag == 0) {
            kindergartenAdapter.setData(cacheResult.list);

            dismissLoadingFrame();
            finishRefresh();
        } else {
            NearbyPatriarchReq reqBean = new NearbyPatriarchReq();
            reqBean.user_id = App.getUserInfo().user_id;
            reqBean.lat = lat;
            reqBean.lng = lng;
            reqBean.style = App.getUserInfo().style;
            reqBean.page = page;
            reqBean.size = 20;

            HttpRequester.getInstance().sendJsonWithAes(mContext, CircleUrls.nearbySchoolUrl, reqBean, NearbyKindergartenRep.class, new ResponseCallback<NearbyKindergartenRep>() {
                @Override
                public void requestSucceed(NearbyKindergartenRep result) {
                    dismissLoadingFrame();
                    finishRefresh();

                    // page is read when the response arrives. Only page 1 is cached and stamps
                    // lastRefreshTime for the header. An empty later page changes nothing.
                    if (page == 1) {
                        // 缓存操作
                        CacheUtils.saveObject(mContext, "nearby_kindergarten", result);
                        lastRefreshTime = DateUtils.getCurrentTime("HH:mm");

                        kindergartenAdapter.setData(result.list);
                    } else {
                        if (result.list != null && result.list.size() > 0) {
                            kindergartenAdapter.addData(result.list);
                        }
                    }

                    // The footer stays enabled while the server's nextPage does not exceed
                    // totalPage. For example, nextPage 3 with totalPage 2 disables it.
                    if (result.nextPage <= result.totalPage) {
                        pullToRefreshView.setRefreshFooterState(true);
                    } else {
                        pullToRefreshView.setRefreshFooterState(false);
                    }
                }

                @Override
                public void requestFailed(int erroCode, Object eroInfo) {
                    dismissLoadingFrame();
                    finishRefresh();
                    // Undo the footer increment so the same page is requested again. Page 1 is
                    // never decremented.
                    if (page > 1) {
                        page--;
                    }
                }
            }, isReload);
        }
    }

    @Override
    public void onLocationResult(AMapLocation aMapLocation) {
        // 定位失败时使用缓存的坐标
        if (LocationHelper.isInvalid(aMapLocation) || aMapLocation.getErrorCode() != 0) {
            latitude = CacheUtils.getString(mContext, "lat");
            longitude = CacheUtils.getString(mContext, "lng");
        } else {
            // String concatenation turns each double into decimal text, for example 31.23 becomes
            // "31.23".
            latitude = aMapLocation.getLatitude() + "";
            longitude = aMapLocation.getLongitude() + "";

            CacheUtils.saveString(mContext, "lat", latitude);
            CacheUtils.saveString(mContext, "lng", longitude);
        }

        // Without coordinates from either source no request is sent. The header spinner and
        // loading frame are closed so the screen is not left waiting.
        if (!TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(longitude)) {
            loadKindergartens(latitude, longitude, false);
        } else {
            Toast.makeText(mContext, "定位失败", Toast.LENGTH_SHORT).show();

            pullToRefreshView.onHeaderRefreshComplete();
            dismissLoadingFrame();
        }
    }

    /**
     * 停止刷新
     */
    public void finishRefresh() {
        // lastRefreshTime is null until a page 1 load from the server succeeds.
        pullToRefreshView.onHeaderRefreshComplete(lastRefreshTime);
        pullToRefreshView.onFooterRefreshComplete();
    }

    public boolean isLocationEnabled() {
        // True when the GPS or network provider is switched on, false when either no
        // LocationManager is returned or both are off. This checks settings only, not whether a
        // fix can be obtained.
        LocationManager lm = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        if (lm != null) {
            gpsEnabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);   //判断GPS模块是否开启
            networkEnabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            if (gpsEnabled || networkEnabled) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }
}
