/*
 * Shows a paged list of nearby parents and circles, chosen either by the device's location or by a
 * filter request passed to applyFilter. In plain mode, refreshData checks the providers and
 * requestLocation starts a LocationHelper. Its callback, onLocationResult, settles the
 * coordinates, and loadPatriarchs then takes the list from the cache or from the server using the
 * page counter. In filter mode, loadFilteredPatriarchs posts the stored request with the reqPage
 * counter and shows a no-content panel when the first page is empty. useFilter decides which path
 * the pull-to-refresh header and footer take. An optional OnLocationStateListener is told whether
 * location is on each time refreshData or applyFilter checks it.
 */
package com.torvetia.publicmodule.nearby.frg;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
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
import com.torvetia.publicmodule.diary.act.ParentHomePageAct;
import com.torvetia.publicmodule.module.CircleUrls;
import com.torvetia.publicmodule.mycircle.frg.CircleDetailsFrg;
import com.torvetia.publicmodule.nearby.adapter.PatriarchAdapter;
import com.torvetia.publicmodule.nearby.bean.NearbyPatriarchRep;
import com.torvetia.publicmodule.nearby.bean.NearbyPatriarchReq;

import net.torritra.utils.DateUtils;
import net.torritra.widget.xlistview.PullToRefreshView;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.analytics.StatReporter;
import net.torritra.wisdomtree.core.base.BaseFrg;
import net.torritra.wisdomtree.core.bean.BundleParamsBean;
import net.torritra.wisdomtree.core.location.LocationHelper;
import net.torritra.wisdomtree.core.utils.ActivityLauncher;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.UserInfo;
import net.torritra.wisdomtree.net.cache.CacheUtils;

/**
 * A fragment recreated by the system goes through the no-argument constructor, so after recreation
 * stateListener is null.
 */
@SuppressLint("ValidFragment")
public class NearbyPatriarchFrg extends BaseFrg implements LocationHelper.OnLocationListener {

    private ListView listView;
    private PatriarchAdapter patriarchAdapter;
    /**
     * Static, so every instance shares the coordinates and they outlive this fragment.
     * onLocationResult sets them, and they are cleared to "" when location is off.
     */
    public static String latitude, longitude;
    private PullToRefreshView pullToRefreshView;

    private LinearLayout locationLoseLayout;
    private LinearLayout noContentLayout;

    /**
     * 下拉刷新的时间
     */
    private String lastRefreshTime;

    private LocationHelper locationHelper;

    /**
     * When true, header and footer pulls reload through loadFilteredPatriarchs with the stored
     * request instead of locating again. Only applyFilter sets it.
     */
    public Boolean useFilter = false;

    /**
     * page counts pages of the plain location list and reqPage those of the filtered list. Header
     * pulls reset both to 1 and footer pulls increment both. A failed load rolls back only the
     * counter of the path that ran.
     */
    private int page = 1;
    private int reqPage = 1;

    /**
     * Filter request stored by applyFilter. loadFilteredPatriarchs overwrites its page and size on
     * each call.
     */
    public NearbyPatriarchReq request;

    /**
     * 手动刷新标示
     */
    private int refreshFlag = 0;

    /**
     * Controls the full loading frame. applyFilter sets it true again so that each new filter
     * shows the frame once.
     */
    private boolean firstLoad = true;

    private boolean gpsEnabled = false;
    private boolean networkEnabled = false;

    /**
     * Null when the no-argument constructor is used, and every call to it is null-checked.
     */
    private OnLocationStateListener stateListener;

    /**
     * Called with true when a provider is on and loading goes ahead, and with false when the
     * location-lost panel is shown instead.
     */
    public interface OnLocationStateListener {
        public void onLocationState(boolean open);
    }

    public NearbyPatriarchFrg() {

    }

    public NearbyPatriarchFrg(OnLocationStateListener stateListener) {
        this.stateListener = stateListener;
    }

    @Override
    public int contentView() {
        return R.layout.nearby_patriarch_frg_main;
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
                // Resetting refreshFlag makes the next plain page-1 load bypass the cache. A
                // filtered refresh reloads page 1 of the stored request without checking location.
                page = 1;
                reqPage = 1;
                refreshFlag = 1;
                locationLoseLayout.setVisibility(View.GONE);
                if (useFilter) {
                    loadFilteredPatriarchs(request, reqPage);
                } else {
                    refreshData();
                }
            }
        });

        pullToRefreshView.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
            @Override
            public void onFooterRefresh(PullToRefreshView view) {
                // Both counters advance whichever mode is active. Only the active mode's load runs
                // and may roll its own counter back.
                page++;
                reqPage++;
                if (useFilter) {
                    loadFilteredPatriarchs(request, reqPage);
                } else {
                    loadPatriarchs(latitude, longitude);
                }
            }
        });

        patriarchAdapter = new PatriarchAdapter(mContext);
        listView.setAdapter(patriarchAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NearbyPatriarchRep.UserInfo item = patriarchAdapter.getItem(position);

                // A dataType of "parents" opens the parent's home page with a UserInfo built from
                // the row's id, name and head. Any other type opens the circle by its circle_id.
                // The stat event is recorded only for a logged-in user whose style is 2.
                if (item.dataType.equals("parents")) {
                    if (App.getUserInfo() != null) {
                        if (App.getUserInfo().style == 2) {
                            StatReporter.getInstance().checkEmpty("gP_1.1.1");
                        }
                    }

                    Intent intent = new Intent(mContext, ParentHomePageAct.class);
                    UserInfo user = new UserInfo();
                    user.user_id = item.user_id;
                    user.nickname = item.name;
                    user.avatar = item.head;
                    intent.putExtra("userInfo", user);
                    startActivity(intent);
                } else {
                    if (App.getUserInfo() != null) {
                        if (App.getUserInfo().style == 2) {
                            StatReporter.getInstance().checkEmpty("gP_1.1.2");
                        }
                    }
                    BundleParamsBean params = new BundleParamsBean();
                    params.addParam("circle_id", item.circle_id);

                    ActivityLauncher.startActivityWithParams(mContext, CircleDetailsFrg.class, params);
                }
            }
        });

        locationLoseLayout = (LinearLayout) findViewById(R.id.ll_location_lose);
        noContentLayout = (LinearLayout) findViewById(R.id.ll_no_content);

        // The first load starts as soon as the views exist. refreshIfEmpty, by contrast, loads
        // only when the list has no rows.
        refreshData();
    }

    public void refreshData() {
        if (isLocationEnabled()) {
            locationLoseLayout.setVisibility(View.GONE);
            if (stateListener != null) {
                stateListener.onLocationState(true);
            }
            requestLocation();
        } else {
            // Location off: the shared coordinates and the list are cleared, the panel is shown,
            // the listener is told false, and the header spinner is ended.
            latitude = longitude = "";
            patriarchAdapter.setData(null);
            locationLoseLayout.setVisibility(View.VISIBLE);
            if (stateListener != null) {
                stateListener.onLocationState(false);
            }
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

    public boolean isLocationEnabled() {

        LocationManager lm = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        if (lm != null) {
            // If either query throws, the error is logged and the flags keep their values from the
            // previous call (false before any call), so the result then reflects the earlier
            // state.
            try {
                gpsEnabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);   //判断GPS模块是否开启
                networkEnabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            } catch (Throwable e) {
                e.printStackTrace();
            }
            if (gpsEnabled || networkEnabled) {
                return true;
            }
        }
        return false;
    }

    public void loadPatriarchs(String lat, String lng) {
        // 缓存操作
        NearbyPatriarchRep cacheResult = CacheUtils.getObject(mContext, "nearby_patriarch", NearbyPatriarchRep.class);
        // Same cache rule as the kindergarten list: used only for page 1 and only while
        // refreshFlag is 0. Any header pull, filtered or plain, sets refreshFlag to 1 and nothing
        // here resets it.
        if (cacheResult != null && cacheResult.list != null && cacheResult.list.size() > 0 && page == 1 && refreshFlag == 0) {
            patriarchAdapter.setData(cacheResult.list);

            dismissLoadingFrame();
            finishRefresh();
        } else {
            NearbyPatriarchReq reqBean = new NearbyPatriarchReq();
            reqBean.user_id = App.getUserInfo().user_id;
            reqBean.style = App.getUserInfo().style;
            reqBean.lat = lat;
            reqBean.lng = lng;
            reqBean.size = 20;
            reqBean.page = page;
            // Both this plain load and the filtered load post to the same parents URL. The last
            // argument is true here and false there.
            HttpRequester.getInstance().sendJsonWithAes(mContext, CircleUrls.nearbyParentsUrl, reqBean, NearbyPatriarchRep.class, new ResponseCallback<NearbyPatriarchRep>() {
                @Override
                public void requestSucceed(NearbyPatriarchRep result) {
                    dismissLoadingFrame();
                    finishRefresh();

                    // Only a plain page 1 is cached and stamps lastRefreshTime. Later pages
                    // append, and an empty later page leaves the list as it is.
                    if (page == 1) {
                        // 缓存操作
                        CacheUtils.saveObject(mContext, "nearby_patriarch", result);
                        lastRefreshTime = DateUtils.getCurrentTime("HH:mm");

                        patriarchAdapter.setData(result.list);
                    } else {
                        if (result.list != null && result.list.size() > 0) {
                            patriarchAdapter.addData(result.list);
                        }
                    }

                    // Footer enabled while nextPage does not exceed totalPage. For example,
                    // nextPage 2 with totalPage 2 keeps it on.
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
                    // Roll back the footer increment so the same page is retried. reqPage is not
                    // touched here.
                    if (page > 1) {
                        page--;
                    }
                }
            }, true);
        }
    }

    //筛选
    public void applyFilter(NearbyPatriarchReq request, boolean filter) {
        // Only with a provider on is the request stored and loaded. The page counter of the plain
        // list is not reset by a filter.
        if (isLocationEnabled()) {
            locationLoseLayout.setVisibility(View.GONE);
            this.request = request;
            useFilter = filter;
            firstLoad = true;
            // firstLoad was set true just above, so this call shows the loading frame. reqPage is
            // reset to 1 after the request is issued. The success handler reads reqPage to choose
            // between replacing and appending rows.
            loadFilteredPatriarchs(request, 1);
            reqPage = 1;
            firstLoad = false;
            if (stateListener != null) {
                stateListener.onLocationState(true);
            }
        } else {
            latitude = longitude = "";
            patriarchAdapter.setData(null);
            locationLoseLayout.setVisibility(View.VISIBLE);
            if (stateListener != null) {
                stateListener.onLocationState(false);
            }

        }
    }


    /**
     * The page parameter hides the field of the same name, and callers pass reqPage or 1. The
     * request object is changed in place, so the stored filter request keeps the last page and
     * size sent.
     */
    public void loadFilteredPatriarchs(NearbyPatriarchReq request, int page) {
        if (firstLoad) {
            showLoadingFrame(LOADING_FRAME_LOADING);
        }
        firstLoad = false;
        request.page = page;
        request.size = 20;
        HttpRequester.getInstance().sendJsonWithAes(mContext, CircleUrls.nearbyParentsUrl, request, NearbyPatriarchRep.class, new ResponseCallback<NearbyPatriarchRep>() {

            @Override
            public void requestSucceed(NearbyPatriarchRep result) {
                dismissLoadingFrame();
                finishRefresh();

                // An empty first page shows the "no content" panel and clears the list, with the
                // footer state left unchanged. An empty later page keeps the list.
                if ((result.list == null || result.list.size() == 0) && reqPage == 1) {
                    // noContentLayout is changed only in this method, so it stays visible through
                    // plain loads until a filtered load returns rows.
                    noContentLayout.setVisibility(View.VISIBLE);
                    patriarchAdapter.setData(result.list);
                } else {
                    noContentLayout.setVisibility(View.GONE);
                    if (reqPage == 1) {
                        // 缓存操作: the cache holds the plain nearby list only, which loadPatriarchs shows
                        if (!useFilter) {
                            CacheUtils.saveObject(mContext, "nearby_patriarch", result);
                        }
                        lastRefreshTime = DateUtils.getCurrentTime("HH:mm");

                        patriarchAdapter.setData(result.list);
                    } else {
                        if (result.list != null && result.list.size() > 0) {
                            patriarchAdapter.addData(result.list);
                        }
                    }

                    // Same footer rule as loadPatriarchs.
                    if (result.nextPage <= result.totalPage) {
                        pullToRefreshView.setRefreshFooterState(true);
                    } else {
                        pullToRefreshView.setRefreshFooterState(false);
                    }
                }


            }

            @Override
            public void requestFailed(int erroCode, Object eroInfo) {
                dismissLoadingFrame();
                finishRefresh();
                // Roll back the footer increment of the filtered counter only. A failed first page
                // stays at 1.
                if (reqPage > 1) {
                    reqPage--;
                }
            }
        }, false);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    public void refreshIfEmpty() {
        // Reloads only when initView has created the adapter and the adapter has no rows. This
        // always takes the plain location path, even while useFilter is true.
        if (patriarchAdapter != null && patriarchAdapter.getCount() == 0) {
            refreshData();
        }
    }

    @Override
    public void onLocationResult(AMapLocation aMapLocation) {
        // 定位失败时使用缓存的坐标
        if (LocationHelper.isInvalid(aMapLocation) || aMapLocation.getErrorCode() != 0) {
            latitude = CacheUtils.getString(mContext, "lat");
            longitude = CacheUtils.getString(mContext, "lng");
        } else {
            latitude = aMapLocation.getLatitude() + "";
            longitude = aMapLocation.getLongitude() + "";

            CacheUtils.saveString(mContext, "lat", latitude);
            CacheUtils.saveString(mContext, "lng", longitude);
        }

        // For example, with no fix and nothing saved, both strings are empty, so a toast is shown,
        // the spinner and frame are closed, and no request is sent.
        if (!TextUtils.isEmpty(longitude) && !TextUtils.isEmpty(latitude)) {
            loadPatriarchs(latitude, longitude);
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
        // lastRefreshTime is set only by page 1 loads from the server, plain or filtered, and is
        // null before the first one.
        pullToRefreshView.onHeaderRefreshComplete(lastRefreshTime);
        pullToRefreshView.onFooterRefreshComplete();
    }


}
