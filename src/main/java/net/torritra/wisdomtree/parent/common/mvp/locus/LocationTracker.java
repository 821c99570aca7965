/*
 * Coordinates location data for one terminal id. It shows the device's latest position on an
 * attached LocationView, loads a track for a time range, subscribes to real-time position results,
 * and records the phone's own fix through an AMap location client. attachView must run before
 * startPolling, because attachView creates the client that startPolling starts; detachView
 * destroys that client. Polled results reach the view through deliverLocation, which stays silent
 * while hasTrack is true. hasTrack is set when a track loads and cleared by the real-time result
 * statuses in onResult. The phone fix is stored in DeviceInfo as a "lat,lng" string plus city, and
 * NaviHelper later reads it as the route origin.
 */
package net.torritra.wisdomtree.parent.common.mvp.locus;

import android.os.SystemClock;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.torritra.wisdomtree.R;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import net.torritra.wisdomtree.parent.common.GeApp;
import net.torritra.wisdomtree.parent.common.mvp.cache.store.DeviceInfo;
import net.torritra.wisdomtree.parent.common.mvp.cache.store.TerminalInfoCache;
import net.torritra.wisdomtree.parent.common.mvp.network.socket.response.LocationResult;
import net.torritra.wisdomtree.parent.common.mvp.network.socket.response.LocusResult;
import net.torritra.wisdomtree.parent.common.mvp.location.LocationRequest;
import net.torritra.wisdomtree.parent.common.mvp.location.LocationRequester;
import net.torritra.wisdomtree.parent.common.mvp.util.DateUtils;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 定位服务器通信调度
 */
public class LocationTracker extends LocationRequest implements AMapLocationListener, LocationCallback, TrackCallback {

    /**
     * Becomes true once a non-empty track is shown; while it is set, getCurrentLocation returns
     * null and deliverLocation drops updates, so polling cannot overwrite the track.
     */
    boolean hasTrack;
    private boolean tracking;
    LocationView view;
    Timer timer;
    String terminalId;
    private boolean enabled = true;
    /**
     * Cleared when a real-time request starts and set again by onResume; onResult ignores every
     * status while it is false.
     */
    private boolean active;
    /**
     * Guards subscribeRealtime against a second request; it is cleared by startTrack and by
     * statuses 1, 2, 102 and 200 in onResult.
     */
    private boolean running;
    /**
     * Static, so reportLocation throttles calls from all trackers together.
     */
    private static long prev;
    LocationService locator;
    TrackService trackLoader;
    private Subscription trackSubscription;
    private Subscription pollSubscription;
    /**
     * Last value seen by the polling filter, used to drop a fix whose datetime repeats.
     */
    private LocationResult.Data prevPos;
    private final String apiKey;
    private final String apiSecret;
    private final DeviceInfo locationCache;
    private AMapLocationClient locationClient = null;
    private AMapLocationClientOption locationOption = null;

    public LocationTracker(String tid, boolean loadHistory) {
        this.terminalId = tid;
        this.enabled = loadHistory;
        locator = new LocationServiceImpl();
        trackLoader = new TrackServiceImpl();
        locationCache = new DeviceInfo();
        // The key and secret are read once here and passed to every real-time request made by
        // subscribeRealtime.
        apiKey = locationCache.getApiKey();
        apiSecret = locationCache.getApiSecret();
    }

    /**
     * Requests today's track with location type 1. The points go through LocusProcessor but the
     * result is discarded; the stored subscription lets attachView cancel the work.
     */
    public void loadHistory() {
        String[] range = DateUtils.getCurrentDayRange();
        trackLoader.requestTrack(terminalId, range[0], range[1], 1, new TrackCallback() {

            @Override
            public void onTrackReceived(List<LocusResult.Data> points) {
                int len = points.size();
                // Skips an empty list and a single point whose googleLat is 0, the same shape
                // onTrackReceived reports as having no track.
                if (len != 0 && (len != 1 || points.get(0).googleLat != 0)) {
                    trackSubscription = LocusProcessor.buildLocusSegments(points)
                            .subscribe(new Action1<List<LocusResult.Data>>() {
                                @Override
                                public void call(List<LocusResult.Data> data) {
                                    // NOOP
                                }
                            });
                }
            }

            @Override
            public void onTrackFailed() {
                // NOOP
            }
        });
    }

    public void attachView(LocationView view) {
        this.view = view;
        // The client and its option are rebuilt on every attach; startPolling and stopPolling
        // dereference locationClient, so they need attachView to have run first.
        locationClient = new AMapLocationClient(GeApp.getInstance().getApplicationContext());
        locationOption = new AMapLocationClientOption();
        // 设置定位间隔,单位毫秒
        locationOption.setInterval(60000L);
        locationClient.setLocationOption(locationOption);
        // Phone fixes arrive in onLocationChanged on this object.
        locationClient.setLocationListener(this);
        // 取消上次的轨迹请求
        if (trackSubscription != null && !trackSubscription.isUnsubscribed()) {
            trackSubscription.unsubscribe();
        }
    }

    public void detachView() {
        view = null;
        // After this, startPolling or stopPolling would hit a null client until attachView runs
        // again.
        locationClient.onDestroy();
        locationClient = null;
        locationOption = null;
        clearRetries();
    }

    public void cancelRequests() {
        locator.stopLocating();
        trackLoader.stopLocating();
    }

    /**
     * 请求手表最新位置
     */
    public void requestLocation() {
        locator.requestLocation(terminalId, this);
    }

    /**
     * 开始最新位置请求服务
     */
    public void startPolling() {
        // 停止上一个定时器
        if (timer != null) {
            timer.cancel();
        }
        // Two sources feed the view. This timer first fires at 40 s and then every 40 s, while the
        // interval below ticks every 2 s for 19 ticks (2 s to 38 s), so the fast phase ends just
        // before the timer's first run.
        timer = new Timer("location");
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                LocationResult.Data current = getCurrentLocation();
                if (current != null) {
                    deliverLocation(current);
                }
            }
        }, 40000L, 40000L); // 每四十秒推送一次当前位置
        // 取消上一个轮询
        if (pollSubscription != null && !pollSubscription.isUnsubscribed()) {
            pollSubscription.unsubscribe();
        }

        // 每两秒获取一次经纬度，获取十九次后完成请求
        pollSubscription = Observable.interval(2L, TimeUnit.SECONDS)
                .take(19)
                .switchMap(new Func1<Long, Observable<LocationResult.Data>>() {
                    @Override
                    public Observable<LocationResult.Data> call(Long elapsed) {
                        // 获取当前经纬度
                        return Observable.just(getCurrentLocation());
                    }
                })
                .filter(new Func1<LocationResult.Data, Boolean>() {
                    @Override
                    public Boolean call(LocationResult.Data location) {
                        // 检查两个定位时间是否相同
                        boolean differentToPrev = location != null &&
                                (prevPos == null || !prevPos.datetime.equals(location.datetime));
                        prevPos = location;
                        return differentToPrev;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Action1<LocationResult.Data>() {
                    @Override
                    public void call(LocationResult.Data location) {
                        deliverLocation(location);
                    }
                });
        // 开启手机定位
        startLocation();
    }

    /**
     * 停止最新位置请求服务
     */
    public void stopPolling() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (pollSubscription != null && !pollSubscription.isUnsubscribed()) {
            pollSubscription.unsubscribe();
            pollSubscription = null;
        }
        stopLocation();
    }

    private LocationResult.Data getCurrentLocation() {
        // Returns null while a track is displayed; the timer skips that value and the polling
        // filter drops it.
        return hasTrack ? null : locator.getLocation(terminalId);
    }

    private void deliverLocation(LocationResult.Data location) {
        // 显示轨迹时不更新位置
        if (view != null && !hasTrack) {
            view.onLocationLoaded(location);
        }
    }


    @Override
    public void onLocationReceived(LocationResult.Data result) {
        // 缓存服务器返回的经纬度
        TerminalInfoCache terminalInfo = new TerminalInfoCache(terminalId);
        terminalInfo.setLatitude(String.valueOf(result.googleLat));
        terminalInfo.setLongitude(String.valueOf(result.googleLng));
        if (view != null) {
            view.onLocationLoaded(result);
        }
    }

    @Override
    public void onLocationFailed() {
        // no result
    }

    /**
     * 轨迹请求
     */
    public void startTrack(String start, String end, int locationType) {
        tracking = true;
        // Clearing running lets a later subscribeRealtime call start a new request.
        running = false;
        // Requires an attached view; view is not null-checked here.
        view.setLoading(true);
        clearRetries();
        trackLoader.requestTrack(terminalId, start, end, locationType, this);
    }

    @Override
    public void onTrackFailed() {
        // no result
    }

    @Override
    public void onTrackReceived(List<LocusResult.Data> points) {
        int len = points.size();
        // With no view the points are ignored entirely, so hasTrack stays unchanged.
        if (view == null) {
            return;
        }
        if (len == 0 || (len == 1 && points.get(0).googleLat == 0)) {
            // no result
            view.onErrorCode(R.string.not_track_info);
            view.dismissDialog();
        } else {
            // From here on, polled positions are suppressed until a real-time result clears
            // hasTrack.
            hasTrack = true;
            view.onLocusLoaded(points);
        }
    }

    public void subscribeRealtime() {
        view.setLoading(false);
        if (!running) { // 已在订阅实时位置则忽略
            running = true;
            tracking = false;
            // reset, and the state used in onResult, come from LocationRequest; passing this makes
            // onResult receive the request's statuses.
            reset();
            // Results are ignored until onResume sets active again.
            active = false;
            LocationRequester.requestLocation(this, apiSecret, apiKey, terminalId);
        }
    }

    //订阅实时位置返回信息
    public void onResume() {
        active = true;
    }

    @Override
    public void onResult(int status, LocationResult.Data result) {
        if (view == null || !active) {
            return; // 离开页面则忽略到位消息
        }
        switch (status) {
            // Status 1 shows the no-connection error and then falls through into the status 2
            // handling, which ends the request.
            case 1:
                view.onErrorCode(R.string.app_no_connection);
            case 2:
                running = false;
                hasTrack = false; //关闭历史轨迹
                view.setLoading(true);
                view.onMessage(null, true);
                break;
            case 101:
                // Only the first 101 while retries remain is handled: the state moves to 101 and
                // the retries are extended, so repeated 101s are ignored. cacheLatestTime keeps
                // the shown time from going backwards for this terminal.
                if (getState() != 101 && getRetries() > 0) {
                    // 第一次到位消息抵达
                    setState(101);
                    extendRetries(); // 增加一个timeout
                    view.setLoading(true);
                    view.onMessage(MapHelper.cacheLatestTime(terminalId, result.curdatetime), true);
                }
                break;
            case 102:
                running = false;
                hasTrack = false; //关闭历史轨迹
                view.setLoading(true);
                view.onMessage(null, true);
                break;
            case 200:
                hasTrack = false; //关闭历史轨迹
                running = false;
                view.setLoading(true);
                // A final position is shown directly; statuses not listed here are ignored.
                view.onLocationLoaded(result);
                break;
        }
    }

    public static void reportLocation(String apiKey, String apiScret, String terminalId) {
        long now = SystemClock.elapsedRealtime();
        // Allows at most one sync per 5000 ms of elapsed realtime. Example: for calls at 10000 ms
        // and 13000 ms, the second is skipped because 3000 is less than 5000. The callback ignores
        // the status it gets.
        if (now - prev >= 5000L) {
            prev = now;
            LocationRequester.syncTime(new LocationRequest() {
                @Override
                public void onResult(int status, LocationResult.Data result) {
                    // dummy
                }
            }, apiKey, apiScret, terminalId); //  定位终端
        }
    }

    private void startLocation(){
        locationClient.startLocation();
    }
    private void stopLocation(){
        locationClient.stopLocation();
    }
    @Override
    public void onLocationChanged(AMapLocation location) {
        if (location != null) {
            // The accuracy is zeroed on the received object before the checks below.
            location.setAccuracy(0.0F);
        }
        // A fix is stored only when latitude and longitude are both at least 1, which excludes a
        // 0,0 fix; NaviHelper parses the "lat,lng" string written here.
        if (location != null && !(location.getLatitude() < 1) && !(location.getLongitude() < 1)) {
            locationCache.setCity(location.getCity());
            locationCache.setLatLng(location.getLatitude() + "," + location.getLongitude());
        }
        }
}
