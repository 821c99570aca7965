/*
 * Shows a watch's whereabouts on an AMap 2D map in two modes that the title bar's right button
 * switches between: live location, with a marker, a reverse-geocoded address and a navigate
 * button, and a chosen day's track, replayed point by point. A LocationTracker presenter fetches
 * the data and calls back through the LocationView methods, which post codes 1001, 1002 and 1004
 * to a main-looper handler so that map work runs on the UI thread. Track replay runs a LocusSender
 * on its own thread, and that sender is given messageHandler; while a sender exists,
 * handleMessage2 turns what 0 and what 1 into markers and a camera fit. resetMap clears the map
 * and every marker cache together, and the fences are repainted after each clear. The camera
 * centre is saved in onDestroy and restored the next time the activity is created.
 */
package net.torritra.wisdomtree.parent.common.mvp.activties;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.torritra.wisdomtree.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.torritra.utils.DateUtils2;
import net.torritra.widget.DensityUtils;
import net.torritra.wisdomtree.core.sensorsanalytics.SCHelperUtil;
import net.torritra.wisdomtree.core.view.smartwatch.SmartCalendarView;
import net.torritra.wisdomtree.parent.common.mvp.cache.store.DeviceInfo;
import net.torritra.wisdomtree.parent.common.mvp.fencing.FencingListFetcher;
import net.torritra.wisdomtree.parent.common.mvp.base.WristbandHandler;
import net.torritra.wisdomtree.parent.common.mvp.geocode.GeocodeCallback;
import net.torritra.wisdomtree.parent.common.mvp.geocode.GeocodeHelper;
import net.torritra.wisdomtree.parent.common.mvp.locus.LocationTracker;
import net.torritra.wisdomtree.parent.common.mvp.locus.LocationView;
import net.torritra.wisdomtree.parent.common.mvp.locus.LocusProcessor;
import net.torritra.wisdomtree.parent.common.mvp.locus.LocusSender;
import net.torritra.wisdomtree.parent.common.mvp.locus.MapHelper;
import net.torritra.wisdomtree.parent.common.mvp.locus.NaviHelper;
import net.torritra.utils.NetworkUtils;
import net.torritra.wisdomtree.parent.common.mvp.util.ToastUtil2;
import net.torritra.wisdomtree.parent.common.mvp.util.DateUtils;
import net.torritra.wisdomtree.parent.common.mvp.network.socket.response.FencingListResult;
import net.torritra.wisdomtree.parent.common.mvp.network.socket.response.LocationResult;
import net.torritra.wisdomtree.parent.common.mvp.network.socket.response.LocusResult;

import rx.Subscriber;
import rx.Subscription;
import rx.functions.Action1;

/**
 * Registers itself as the map's marker-click listener and as the presenter's view, and every
 * button's click, including those in the date popup, is sent to onClick.
 */
public class AMapActivity extends BaseWristbandAct implements AMap.OnMarkerClickListener, LocationView {
    /* 可见控件 */
    MapView mapView;
    /**
     * Obtained from mapView in initMapData; the map calls elsewhere in the activity assume it has
     * been set.
     */
    AMap aMap;

    ImageView locateButton;
    private LinearLayout infoLayout;

    private TextView locationNameText;
    private TextView addressText;
    private ImageView navigateButton;

    private ImageView locusShadow;
    private ImageView locationShadow;

    /* 整条轨迹 */
    Subscription locusSubscription;
    /**
     * Kept so that onDestroy can cancel the fence-list fetch; locusSubscription is cancelled
     * earlier, in onStop and before each new track.
     */
    Subscription fencingSubscription;

    /**
     * Held from onCreate because mapView.onCreate runs later, inside initMapData.
     */
    Bundle savedState;

    /**
     * Guards MapHelper.setupMapControls so that it runs once even if the load callback fires
     * again.
     */
    boolean mapLoaded;

    /**
     * UI逻辑部分
     */

    private TextView previousButton;
    TextView nextButton;
    TextView todayButton;
    PopupWindow datePopup;
    private ImageView nextMonthButton;
    private ImageView prevMonthButton;
    private TextView monthTitle;
    private SmartCalendarView calendarView;

    private Calendar selectedCalendar;

    private View topLine;

    View locusDateLayout;

    /**
     * Both flags are recomputed by updateMonthTitle and decide whether the popup's month arrows
     * are visible.
     */
    private boolean sameMonth;
    private boolean monthLimitReached;

    /**
     * The current track replay; null means no replay, which lets handleMessage2 act on 10086 and
     * lets uiHandler accept live fixes.
     */
    LocusSender locusTask;
    /**
     * The presenter, created with terminalId; attachView in initMapData and detachView in
     * onDestroy bracket its callbacks.
     */
    LocationTracker locusManager;

    // 缓存轨迹坐标和Marker的键值对
    ArrayMap<Marker, LocationResult.Data> locationMarkers = new ArrayMap<>();
    /**
     * Maps each track marker to its point; handleMessage2 searches the values to tell a new point
     * from a repeated one, and what 1 fits the camera to them.
     */
    ArrayMap<Marker, LocusResult.Data> locusMarkers = new ArrayMap<>();

    /**
     * Holds points whose marker MapHelper could not add because it returned null; a dummy point
     * that is already here counts as seen.
     */
    ArrayList<LocusResult.Data> pendingLocus = new ArrayList<LocusResult.Data>();

    /**
     * Outstanding reverse-geocode helpers, keyed by request id, so that onStop can clear any that
     * are still pending.
     */
    SparseArray<GeocodeHelper> geocodeTasks = new SparseArray<>();

    /**
     * Points toggled into and out of display; a repeated point flips its membership.
     */
    ArrayList<LocusResult.Data> displayedLocus = new ArrayList<LocusResult.Data>();

    private DeviceInfo locationStore;

    private Intent intent;

    private String terminalId;
    private String childName;

    String todayText;
    private String monthText;
    private String selectedDate;
    /**
     * The id of the latest address request; a reply updates the text only while its id still
     * equals this value.
     */
    int geocodeCounter;

    /**
     * The selected day; the month is 1-based, so 1 is subtracted in every Calendar.set call.
     */
    int selectedYear;
    int selectedMonth;
    int selectedDay;
    /**
     * Today's date, filled in on the first switch to track mode.
     */
    int todayYear;
    int todayMonth;
    int todayDay;
    /**
     * 7dp in pixels, passed to MapHelper with each track marker.
     */
    int markerPadding;

    boolean showMarkerInfo = true;

    /**
     * The target given to LocusSender and used for the delayed 10086 message.
     */
    WristbandHandler messageHandler = new WristbandHandler(this);

    /**
     * 模式
     */
    boolean locationMode = true;

    /**
     * The last fix drawn in live mode; it is compared with the next fix to choose the marker flag,
     * and it is redrawn by 1004.
     */
    private LocationResult.Data lastLocation;

    Marker currentMarker;

    @Override
    public int contentView() {
        return R.layout.activity_amap;
    }

    @Override
    public boolean titleBarVisible() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        savedState = savedInstanceState;
        // The title reads as the location map, and its right button is labelled for the track map;
        // toggleMode swaps these labels.
        initTitleBar(mContext.getString(R.string.location_map), net.torritra.utils.R.drawable.icon_back, mContext.getString(R.string.locus_map));
        // Views are bound first because initMapData uses mapView, infoLayout and the buttons.
        initViews();
        initMapData();
    }

    private void initViews() {
        mapView = (MapView) findViewById(R.id.map);
        locateButton = (ImageView) findViewById(R.id.iv_location);
        locusDateLayout = findViewById(R.id.locus_date_rl);
        todayButton = (TextView) findViewById(R.id.locus_today_btn);
        nextButton = (TextView) findViewById(R.id.tv_locus_next);
        previousButton = (TextView) findViewById(R.id.tv_locus_pre);

        infoLayout = (LinearLayout) findViewById(R.id.ll_location_info);
        addressText = (TextView) findViewById(R.id.tv_address);
        locationNameText = (TextView) findViewById(R.id.tv_location_name);
        navigateButton = (ImageView) findViewById(R.id.iv_navigate);
        navigateButton.setVisibility(View.GONE);

        topLine = findViewById(com.android.volley.R.id.top_line);
        topLine.setVisibility(View.GONE);

        locusShadow = (ImageView) findViewById(R.id.iv_locus_shadow);
        locationShadow = (ImageView) findViewById(R.id.iv_location_shadow);

        // Runs after every layout pass, since the listener is never removed, and pins
        // navigateButton to the panel with a right margin of 7dp and a bottom margin of the panel
        // height less 38dp. For example, a 300px panel at density 2 gives a bottom margin of 300 −
        // 76 = 224px.
        infoLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int h = infoLayout.getHeight();
                RelativeLayout.LayoutParams props = (RelativeLayout.LayoutParams) navigateButton.getLayoutParams();
                props.setMargins(0, 0, DensityUtils.dp2px(mContext, 7), h - DensityUtils.dp2px(mContext, 38));
                navigateButton.setLayoutParams(props);
            }
        });

        // All of these clicks go to onClick, which dispatches on the view id.
        locateButton.setOnClickListener(this);
        previousButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        todayButton.setOnClickListener(this);
        navigateButton.setOnClickListener(this);
    }

    /**
     * Reads the terminal id and child name, builds the map and the presenter, and restores the
     * last centre; it then starts the live request, the fence fetch and the history load. All of
     * this is skipped when getIntent returns null.
     */
    void initMapData() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        markerPadding = DensityUtils.dp2px(this, 7);

        intent = getIntent();

        if (intent != null) {
            terminalId = intent.getStringExtra("terminalid");
            childName = intent.getStringExtra("childname");

            Calendar c = Calendar.getInstance();

            // The selected day starts as today; selectedDate is later handed to the calendar
            // popup.
            selectedDate = DateUtils2.formatDate(c.getTimeInMillis(), "yyyy-MM-dd");
            selectedYear = c.get(Calendar.YEAR);
            selectedMonth = c.get(Calendar.MONTH) + 1;
            selectedDay = c.get(Calendar.DAY_OF_MONTH);

            locationStore = new DeviceInfo();

            // mapView.onCreate must run before getMap, and it receives the restored Bundle.
            mapView.onCreate(savedState);
            aMap = mapView.getMap();
            aMap.setOnMarkerClickListener(this);
            aMap.setOnMapLoadedListener(new AMap.OnMapLoadedListener() {
                @Override
                public void onMapLoaded() {
                    // The listener removes itself on the first load, and mapLoaded also prevents a
                    // second control setup.
                    aMap.setOnMapLoadedListener(null);
                    if (!mapLoaded) {
                        MapHelper.setupMapControls(aMap);
                        mapLoaded = true;
                    }
                }
            });

            locusManager = new LocationTracker(terminalId, true);
            locusManager.attachView(this);

            // onDestroy saved the camera target as "lat,lng"; for example, "31.2,121.4" splits
            // into 31.2 and 121.4, and the camera moves there at zoom 15 before any live fix
            // arrives.
            String lastActiveLocation = new DeviceInfo().getLastMapCenter();
            if (lastActiveLocation != null) {
                String[] array = lastActiveLocation.split(",");
                LatLng coordinates = new LatLng(Double.parseDouble(array[0]), Double.parseDouble(array[1]));
                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(coordinates, 15));
                // A placeholder fix that carries only coordinates; because it has no address,
                // showLocation starts a reverse geocode for it.
                LocationResult.Data data = new LocationResult.Data();
                data.latlng = coordinates;
                if (data != null) {
                    MapHelper.addLocationMarker(aMap, data, false);
                }
                showLocation(data);
            }

            locusManager.requestLocation();

            // The fence list is kept in fencingList so that redrawFencing can repaint it after
            // every aMap.clear; a result code other than 0 draws nothing.
            fencingSubscription = new FencingListFetcher()
                    .fetchFencingList(new DeviceInfo().getUserId(), terminalId, this)
                    .subscribe(new Action1<FencingListResult>() {
                        @Override
                        public void call(FencingListResult result) {
                            handleFencingResult(result);
                        }

                        public void handleFencingResult(FencingListResult result) {
                            if (result.code == 0) {
                                fencingList = result.result;
                                MapHelper.drawFences(aMap, fencingList);
                            }
                        }
                    });

            locusManager.loadHistory();
        }
    }

    @Override
    public void handleMessage2(Message msg) {
        super.handleMessage2(msg);
        if (locusTask != null) {
            switch (msg.what) {
                case 0:
                    LocusResult.Data data = (LocusResult.Data) msg.obj;

                    // index stays -1 for an unseen point; a match among locusMarkers' values gives
                    // its position, and a dummy point already in pendingLocus gives -2.
                    int index = -1;
                    if (!data.isDummy) {
                        for (int i = 0, len = locusMarkers.size(); i < len; i++) {
                            LocusResult.Data locus = locusMarkers.valueAt(i);
                            if (locus.equals(data)) {
                                index = i;
                                break;
                            }
                        }
                    } else {
                        if (pendingLocus.contains(data)) {
                            index = -2;
                        }
                    }
                    // A new point gets a marker, or is parked in pendingLocus when no marker could
                    // be added; either way it joins displayedLocus.
                    if (index == -1) {
                        Marker locationMarker = MapHelper.addLocusMarker(aMap, data, showMarkerInfo, mapView, markerPadding);
                        if (locationMarker != null) {
                            locusMarkers.put(locationMarker, data);
                        } else {
                            // 无法添加Marker时暂存该轨迹点
                            pendingLocus.add(data);
                        }
                        displayedLocus.add(data);
                    } else {
                        // For a repeated point, the camera pans to its predecessor at the current
                        // zoom, and the point's membership in displayedLocus is flipped.
                        if (data.pre != null) {
                            float oldZoomLevel = aMap.getCameraPosition().zoom;
                            aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(data.pre.latlng, oldZoomLevel));
                        }
                        if (displayedLocus.contains(data)) {
                            displayedLocus.remove(data);
                        } else {
                            displayedLocus.add(data);
                        }
                    }
                    break;
                case 1:
                    // Fits the camera around every track marker with 100px of padding.
                    LatLngBounds.Builder bounds = new LatLngBounds.Builder();
                    for (int i = 0, count = locusMarkers.size(); i < count; i++) {
                        bounds.include(locusMarkers.valueAt(i).latlng);
                    }
                    aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds.build(), 100));
                    break;
            }
        } else {
            // 10086 is the fallback sent 3s after a live subscription starts, and onLocusLoaded
            // removes it. When it fires, setLoading(true) enables the locate button, and
            // onMessage(null, true) redraws the last fix without changing its time.
            if (msg.what == 10086) {
                setLoading(true);
                onMessage(null, true);
            }
        }
    }

    /**
     * Shows the info panel only in live mode when there is a fix, and hides it in track mode; the
     * name and address fields are filled in either case.
     */
    private void showLocation(LocationResult.Data data) {
        if (data != null && locationMode) {
            infoLayout.setVisibility(View.VISIBLE);
            locationShadow.setVisibility(View.VISIBLE);
        }

        if (!locationMode) {
            infoLayout.setVisibility(View.INVISIBLE);
            locationShadow.setVisibility(View.GONE);
        }

        locationNameText.setText(childName != null ? childName : "");

        if (data != null) {
            // A cached address is shown at once; otherwise the field is blanked, and loadAddress
            // fills it and also stores the result in data.address for next time.
            if (!TextUtils.isEmpty(data.address)) {
                addressText.setText(data.address);
            } else {
                addressText.setText("");
                loadAddress(data, addressText);
            }
            // 存储当前设备LatLng数据到ImageView Tag中，供定位导航点击事件调用
            navigateButton.setTag(data.latlng);
        }
    }

    /**
     * Returning false leaves the click unconsumed, so the map's default marker handling still
     * applies.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();

        mapView.onResume();

        // Live polling runs only between onResume and onPause; reportLocation is a static call
        // made with the stored user id, the token and the terminal id.
        locusManager.startPolling();
        LocationTracker.reportLocation(locationStore.getUserId(), locationStore.getToken(), terminalId);
    }

    @Override
    protected void onPause() {
        super.onPause();

        locusManager.stopPolling();

        mapView.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();

        if (locusSubscription != null && !locusSubscription.isUnsubscribed()) {
            locusSubscription.unsubscribe();
        }

        locusManager.cancelRequests();

        // Pauses a running replay instead of stopping it, so the sender object is kept.
        setTrackingActive(false);

        // Each pending geocode helper gets clear(), and then the id map is emptied; request ids
        // keep counting up from geocodeCounter.
        for (int i = 0, count = geocodeTasks.size(); i < count; i++) {
            if (geocodeTasks.valueAt(i) != null) {
                geocodeTasks.valueAt(i).clear();
            }
        }
        geocodeTasks.clear();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (fencingSubscription != null && !fencingSubscription.isUnsubscribed()) {
            fencingSubscription.unsubscribe();
        }

        // Saves the camera target as "lat,lng", which initMapData reads back on the next create.
        LatLng coordinates = aMap.getCameraPosition().target;
        new DeviceInfo().saveLastMapCenter(coordinates.latitude + "," + coordinates.longitude);

        if (locusTask != null) {
            locusTask.stop();
            locusTask = null;
        }

        locusManager.detachView();
        mapView.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        mapView.onSaveInstanceState(outState);
    }

    /**
     * true enters live mode: the map control offset returns to 0, and any replay is stopped and
     * dropped. false only pauses a replay, so locusTask stays set.
     */
    private void setTrackingActive(boolean active) {
        if (active) {
            MapHelper.shiftMapControl(mapView, 0);

            if (locusTask != null) {
                locusTask.stop();
                locusTask = null;
            }
        } else {
            if (locusTask != null) {
                locusTask.pause();
            }
        }
    }

    // 切换地图标签后的环境初始化
    private void resetMap() {
        // Clearing the map removes every overlay, so all marker caches are emptied with it to stay
        // in step, and the fences are painted again.
        aMap.clear();
        locationMarkers.clear();
        locusMarkers.clear();
        pendingLocus.clear();
        displayedLocus.clear();

        // Sets the static markerIndex shared through MapHelper back to 2 before new markers are
        // added.
        MapHelper.markerIndex = 2;

        redrawFencing();
    }

    private void redrawFencing() {
        if (fencingList != null) {
            MapHelper.drawFences(aMap, fencingList);
        }
    }


    /**
     * MVP逻辑部分
     */
    List<FencingListResult.Data> fencingList;
    List<LocusResult.Data> locusList;


    private void showLocusList(List<LocusResult.Data> locusList) {
        // An empty track only shows a toast; the current map and any replay are left as they are.
        if (locusList.size() == 0) {
            onErrorCode(R.string.not_track_info);
        } else {
            // Any earlier replay is stopped and dropped before the new one is built.
            if (locusTask != null) {
                locusTask.stop();
                locusTask = null;
            }

            this.locusList = locusList;

            resetMap();
            // Only the head of the list is handed to LocusSender, which posts through
            // messageHandler. The −48dp control offset and zoom 15 are applied before its thread
            // starts.
            locusTask = new LocusSender(messageHandler, this.locusList.get(0));
            MapHelper.shiftMapControl(mapView, -DensityUtils.dp2px(this, 48));
            aMap.moveCamera(CameraUpdateFactory.zoomTo(15f));
            new Thread(locusTask).start();
        }
    }

    @Override
    public void onLocationLoaded(LocationResult.Data data) {
        // Hands the fix to uiHandler as what 1001 so that map work runs on the main looper.
        Message msg = new Message();
        msg.what = 1001;
        msg.obj = data;
        uiHandler.sendMessage(msg);
    }

    @Override
    public void setLoading(boolean loading) {
        // Posts what 1002; uiHandler applies the flag directly as the locate button's enabled
        // state.
        Message msg = new Message();
        msg.what = 1002;
        msg.obj = loading;
        uiHandler.sendMessage(msg);
    }

    @Override
    public void onErrorCode(final int code) {
        // The toast runs on the UI thread whatever thread reports the error.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil2.show(mContext, code);
            }
        });
    }

    private Handler uiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1001:
                    // This reads as (replay running) || !locationMode, so live fixes are dropped
                    // during a replay and in track mode; these early returns also skip
                    // super.handleMessage.
                    if (locusTask != null && locusTask.isRunning() || !locationMode) {
                        return;
                    }

                    LocationResult.Data data = (LocationResult.Data) msg.obj;
                    // A zero latitude or longitude is treated as having no fix, and so is a
                    // destroyed activity.
                    if (destroyed || data.googleLat == 0 || data.googleLng == 0)
                        break;
                    resetMap();
                    Marker marker;
                    // A fix with the same time as the previous one and a matching latitude or
                    // longitude passes false as the third argument, and any other fix passes true.
                    // For example, an identical repeated fix gets false, and a fix with a new time
                    // gets true.
                    if (lastLocation != null && lastLocation.datetime.equals(data.datetime)
                            && (lastLocation.googleLat == data.googleLat || lastLocation.googleLng == data.googleLng)) {
                        marker = MapHelper.addLocationMarker(aMap, data, false);
                    } else {
                        marker = MapHelper.addLocationMarker(aMap, data, true);
                    }
                    locationMarkers.put(marker, data);
                    lastLocation = data;
                    showLocation(lastLocation);

                    // The map was just reset, so this marker and its entry in locationMarkers are
                    // the only live ones.
                    currentMarker = marker;
                    break;
                case 1002:
                    boolean enabled = (boolean) msg.obj;
                    locateButton.setEnabled(enabled);
                    break;
                case 1003:
                    int code = (int) msg.obj;
                    ToastUtil2.show(getApplicationContext(), code);
                    break;
                case 1004:
                    if (locusTask != null && locusTask.isRunning() || !locationMode) {
                        return;
                    }

                    String key = "";
                    boolean value = true;

                    // The map holds the one entry built by onMessage; the loops keep the last key
                    // and the last value, which for one entry are that pair.
                    Map hp = (HashMap) msg.obj;
                    Set keySet = hp.keySet();
                    Collection values = hp.values();
                    Iterator it = keySet.iterator();
                    while (it.hasNext()) {
                        key = (String) it.next();
                    }
                    it = values.iterator();
                    while (it.hasNext()) {
                        value = (boolean) it.next();
                    }

                    // A non-null key becomes the fix's new time, while the null key sent for 10086
                    // keeps the old one. The marker is added without resetMap and is not stored in
                    // locationMarkers.
                    if (value && !destroyed && lastLocation != null) {
                        if (key != null) {
                            lastLocation.datetime = key;
                        }
                        MapHelper.addLocationMarker(aMap, lastLocation, true);
                        showLocation(lastLocation);
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Chooses between linking the points through MapHelper and showing them at once, or building
     * segments through LocusProcessor's subscription.
     */
    boolean rxEnabled = false;

    @Override
    public void onLocusLoaded(List<LocusResult.Data> locusList) {
        // A track result has arrived, so the pending 10086 fallback is removed.
        messageHandler.removeMessages(10086);
        locusManager.onResume();

        // An older segment subscription is cancelled so that its late result does not replace the
        // new track.
        if (locusSubscription != null && !locusSubscription.isUnsubscribed()) {
            locusSubscription.unsubscribe();
        }

        if (!rxEnabled) {
            locusList = MapHelper.linkLocusPoints(locusList);
            showLocusList(locusList);
        } else {
            // Each emitted list goes to showLocusList, and errors are only printed.
            locusSubscription = LocusProcessor.buildLocusSegments(locusList).subscribe(new Subscriber() {
                @Override
                public void onNext(Object o) {
                    handleLocusList((List<LocusResult.Data>) o);
                }

                @Override
                public void onStart() {
                }

                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable arg0) {
                    arg0.printStackTrace();

                }

                public void handleLocusList(List<LocusResult.Data> locusList) {
                    showLocusList(locusList);
                }
            });
        }
    }

    @Override
    public void onMessage(String ip, boolean show) {
        // Wraps the pair in a one-entry map for case 1004 in uiHandler, where the ip argument acts
        // as the fix's new time.
        Message msg = new Message();
        msg.what = 1004;
        Map hp = new HashMap();
        hp.put(ip, show);
        msg.obj = hp;
        uiHandler.sendMessage(msg);
    }

    @Override
    public void dismissDialog() {
        // Only clears the map and its caches; the replay and the subscriptions are left running.
        resetMap();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.iv_location) {
            // Follows the same steps as entering live mode in toggleMode, but without changing the
            // visible widgets.
            setTrackingActive(true);
            resetMap();
            locusManager.subscribeRealtime();
            messageHandler.sendEmptyMessageDelayed(10086, 3000);
            locusDateLayout.setVisibility(View.INVISIBLE);
        } else if (id == R.id.tv_locus_pre) {
            previousDay();
        } else if (id == R.id.tv_locus_next) {
            nextDay();
        } else if (id == R.id.locus_today_btn) {
            showDatePicker();
        } else if (id == R.id.choose_date_title) {
            if (datePopup != null) {
                datePopup.dismiss();
            }
        } else if (id == R.id.next_month) {
            if (calendarView != null) {
                calendarView.getCalendarScrollView().scrollToNextMonth();
            }
        } else if (id == R.id.previous_month) {
            if (calendarView != null) {
                calendarView.getCalendarScrollView().scrollToPreviousMonth();
            }
        } else if (id == R.id.iv_navigate) {
            // The tag is set by showLocation, so it stays null until a fix has been shown.
            LatLng des = (LatLng) navigateButton.getTag();
            if (NetworkUtils.isConnected(mContext)) {
                navigateTo(des, childName);
            } else {
                String str = mContext.getString(R.string.network_error);
                ToastUtil2.showText(mContext, str);
            }
        } else if (id == com.android.volley.R.id.btn_left) {
            finish();
        } else if (id == com.android.volley.R.id.btn_right_btn) {
            toggleMode();
        }
    }

    /**
     * Flips locationMode and then applies the matching widgets, title labels, replay state and
     * data request for the new mode.
     */
    private void toggleMode() {
        locationMode = !locationMode;
        if(!locationMode) {
            SCHelperUtil.getInstance().track_click(mContext, SCHelperUtil.SensorsEventType.element_click.toString(), "查看轨迹", getString(R.string.locus_map));
            locusShadow.setVisibility(View.VISIBLE);

            locateButton.setVisibility(View.GONE);
            infoLayout.setVisibility(View.INVISIBLE);
            locationShadow.setVisibility(View.GONE);
            navigateButton.setVisibility(View.GONE);

            initTitleBar(mContext.getString(R.string.locus_map), net.torritra.utils.R.drawable.icon_back, mContext.getString(R.string.location_map));

            // The empty label marks the first entry into track mode. Today's date is captured once
            // at that point, and todayText becomes the string that later comparisons check to
            // detect today.
            if (TextUtils.isEmpty(todayButton.getText())) {
                Calendar calendar = Calendar.getInstance();

                todayYear = selectedYear = calendar.get(Calendar.YEAR);
                todayMonth = selectedMonth = calendar.get(Calendar.MONTH) + 1;
                todayDay = selectedDay = calendar.get(Calendar.DAY_OF_MONTH);
                todayText = selectedYear + getString(R.string.location_year) + selectedMonth + getString(R.string.location_month) + selectedDay + getString(R.string.location_day);
                todayButton.setText(getString(R.string.today));
                // Next is disabled on today, so the buttons cannot step past it.
                nextButton.setEnabled(false);
            }

            setTrackingActive(false);

            // formatDayRange gives the day's start and end strings, which startTrack receives
            // together with 0.
            String[] array = DateUtils.formatDayRange(selectedYear, selectedMonth, selectedDay);
            locusManager.startTrack(array[0], array[1], 0);

            locusDateLayout.setVisibility(View.VISIBLE);
        } else {
            locusShadow.setVisibility(View.GONE);

            locateButton.setVisibility(View.VISIBLE);
            infoLayout.setVisibility(View.VISIBLE);
            locationShadow.setVisibility(View.VISIBLE);
            navigateButton.setVisibility(View.VISIBLE);

            initTitleBar(mContext.getString(R.string.location_map), net.torritra.utils.R.drawable.icon_back, mContext.getString(R.string.locus_map));
            setTrackingActive(true);

            resetMap();
            locusManager.subscribeRealtime();
            // Schedules the 3s fallback, which onLocusLoaded removes if a result comes first.
            messageHandler.sendEmptyMessageDelayed(10086, 3000);
            locusDateLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Builds a fresh full-screen popup on each call, pointing the month arrows and the title at
     * onClick and the calendar at the two listeners.
     */
    private void showDatePicker() {
        selectedCalendar = Calendar.getInstance();
        // The month is stored 1-based, so 1 is subtracted for Calendar.
        selectedCalendar.set(selectedYear, selectedMonth - 1, selectedDay);
        monthText = DateUtils2.formatDate(selectedCalendar.getTimeInMillis(), "yyyy-MM");

        // Hands the selected day to the calendar through its static field before the view is
        // inflated.
        SmartCalendarView.currentDate = selectedDate;

        final View contentView = View.inflate(mContext, R.layout.pop_locus_date, null);
        prevMonthButton = (ImageView) contentView.findViewById(R.id.previous_month);
        nextMonthButton = (ImageView) contentView.findViewById(R.id.next_month);
        monthTitle = (TextView) contentView.findViewById(R.id.choose_date_title);
        prevMonthButton.setOnClickListener(this);
        nextMonthButton.setOnClickListener(this);
        monthTitle.setOnClickListener(this);


        calendarView = (SmartCalendarView) contentView.findViewById(R.id.calendar_view);

        SmartCalendarView.DateSelectListener itemListener = new SmartCalendarView.DateSelectListener() {
            @Override
            public void onDateSelected(Calendar date) {
                setTrackingActive(false);
                selectedYear = date.get(Calendar.YEAR);
                selectedMonth = date.get(Calendar.MONTH) + 1;
                selectedDay = date.get(Calendar.DAY_OF_MONTH);

                selectedDate = DateUtils2.formatDate(date.getTimeInMillis(), "yyyy-MM-dd");
                String dateString = selectedYear + getString(R.string.location_year) + selectedMonth + getString(R.string.location_month) + selectedDay + getString(R.string.location_day);

                // Picking today restores the "today" label and disables Next, while any other day
                // shows its date and enables Next.
                if (dateString.equals(todayText)) {
                    todayButton.setText(getString(R.string.today));
                    nextButton.setEnabled(false);
                } else {
                    todayButton.setText(dateString);
                    nextButton.setEnabled(true);
                }

                String[] array = DateUtils.formatDayRange(selectedYear, selectedMonth, selectedDay);
                locusManager.startTrack(array[0], array[1], 0);
                datePopup.dismiss();
            }
        };
        SmartCalendarView.DateRangeListener rangeListener = new SmartCalendarView.DateRangeListener() {
            @Override
            public void onCalendarChanged(Calendar oldTime, Calendar newTime) {
                updateMonthTitle(oldTime, newTime);
            }
        };

        calendarView.setItemClickListener(itemListener);
        calendarView.setOnCalendarChangeListener(rangeListener);

        // The popup is focusable, and its transparent background lets outside touches dismiss it.
        datePopup = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        datePopup.setBackgroundDrawable(new ColorDrawable(0x00000000));
        datePopup.setOutsideTouchable(true);

        // The first title compares the selected month with now; for example, a day selected three
        // months back hides the previous-month arrow.
        updateMonthTitle(selectedCalendar, Calendar.getInstance());
        datePopup.showAsDropDown(title_bar);
    }

    /**
     * The arrows depend on the month gap from oldTime to newTime: a gap of 3 or more hides the
     * previous-month arrow, and the same month hides the next-month arrow. The title shows
     * oldTime's month.
     */
    private void updateMonthTitle(Calendar oldTime, Calendar newTime) {
        sameMonth = (newTime.get(Calendar.YEAR) == oldTime.get(Calendar.YEAR)) ?
                newTime.get(Calendar.MONTH) == oldTime.get(Calendar.MONTH) : false;
        // Counts months as year*12+month, so December of one year to January of the next gives
        // (y+1)*12+0 − (y*12+11) = 1.
        int monthInterval = (newTime.get(Calendar.YEAR) * 12 + newTime.get(Calendar.MONTH))
                - (oldTime.get(Calendar.YEAR) * 12 + oldTime.get(Calendar.MONTH));
        monthLimitReached = (monthInterval >= 3);
        prevMonthButton.setVisibility(monthLimitReached ? View.GONE : View.VISIBLE);
        nextMonthButton.setVisibility(sameMonth ? View.GONE : View.VISIBLE);
        monthText = DateUtils2.formatDate(oldTime.getTimeInMillis(), "yyyy-MM");
        monthTitle.setText(monthText);
    }

    /**
     * Steps one day forward, updates the label and the Next button, pauses any replay and requests
     * that day's track.
     */
    private void nextDay() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(selectedYear, selectedMonth - 1, selectedDay);
        // Calendar.add carries into the month and year, so day 31 of a 31-day month becomes day 1
        // of the next month.
        calendar.add(Calendar.DAY_OF_MONTH, 1);

        selectedYear = calendar.get(Calendar.YEAR);
        selectedMonth = calendar.get(Calendar.MONTH) + 1;
        selectedDay = calendar.get(Calendar.DAY_OF_MONTH);

        String dateString = selectedYear + getString(R.string.location_year) + selectedMonth + getString(R.string.location_month) + selectedDay + getString(R.string.location_day);
        if (dateString.equals(todayText)) {
            todayButton.setText(getString(R.string.today));
            nextButton.setEnabled(false);
        } else {
            todayButton.setText(dateString);
            nextButton.setEnabled(true);
        }

        selectedDate = DateUtils2.formatDate(calendar.getTimeInMillis(), "yyyy-MM-dd");
        setTrackingActive(false);
        String[] array = DateUtils.formatDayRange(selectedYear, selectedMonth, selectedDay);
        locusManager.startTrack(array[0], array[1], 0);
    }

    /**
     * Steps one day back unless that would leave the allowed range of months.
     */
    private void previousDay() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(selectedYear, selectedMonth - 1, selectedDay);
        calendar.add(Calendar.DAY_OF_MONTH, -1);

        Calendar nowCalendar = Calendar.getInstance();
        // The gap is counted from the current month: stepping into month m−4 gives 4 and is
        // refused, while m−3 gives 3 and is allowed.
        int monthInterval = (nowCalendar.get(Calendar.YEAR) * 12 + nowCalendar.get(Calendar.MONTH))
                - (calendar.get(Calendar.YEAR) * 12 + calendar.get(Calendar.MONTH));
        // 只能查看近几个月的轨迹
        boolean selectedMonthLimit = monthInterval >= 4;
        // A refused step changes nothing and requests nothing.
        if (!selectedMonthLimit) {
            selectedYear = calendar.get(Calendar.YEAR);
            selectedMonth = calendar.get(Calendar.MONTH) + 1;
            selectedDay = calendar.get(Calendar.DAY_OF_MONTH);

            selectedDate = DateUtils2.formatDate(calendar.getTimeInMillis(), "yyyy-MM-dd");
            String dateString = selectedYear + getString(R.string.location_year) + selectedMonth + getString(R.string.location_month) + selectedDay + getString(R.string.location_day);

            // Stepping back from a day that is not after today never lands on today, so the date
            // is shown and Next is enabled.
            todayButton.setText(dateString);
            nextButton.setEnabled(true);

            setTrackingActive(false);
            String[] array = DateUtils.formatDayRange(selectedYear, selectedMonth, selectedDay);
            locusManager.startTrack(array[0], array[1], 0);
        }
    }

    public void navigateTo(LatLng des, String childName) {
        new NaviHelper(this).showNaviAppChooser(des, childName);
    }

    /**
     * Reverse-geocodes data's coordinates, caches the formatted address in data and shows it in
     * textView if no newer request has started since.
     */
    public void loadAddress(final LocationResult.Data data, final TextView textView) {
        final int requestId = ++geocodeCounter;

        GeocodeHelper geocodeHelper = new GeocodeHelper(new GeocodeCallback() {
            @Override
            public void onRegeocodeResult(int code, RegeocodeResult result) {
                // The finished request leaves geocodeTasks whatever the result code, so onStop
                // only clears requests that are still pending.
                geocodeTasks.delete(requestId);
                if (code == 0) {
                    String address = result.getRegeocodeAddress().getFormatAddress();
                    data.address = address;
                    // For example, if requests 3 and 4 are both pending and 3 answers last,
                    // geocodeCounter is 4, so 3 only caches its address in its own data.
                    if (requestId == geocodeCounter) {
                        textView.setText(address);
                    }
                }
            }

            @Override
            public void onGeocodeResult(int i, GeocodeResult geocodeResult) {
            }
        });
        // Registered before the request is sent, so the entry exists when the callback deletes it.
        geocodeTasks.put(requestId, geocodeHelper);
        geocodeHelper.requestAddress(data.latlng.latitude, data.latlng.longitude);
    }
}
