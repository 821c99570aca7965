/*
 * Shows a school bus on an AMap 2D map next to the user's own position, along with the bus
 * teacher, plate, schedule and a child's boarding status. Bus details come either as a serialized
 * "BUSINFO" extra or from a detail request. updateBusInfo then uses inTime to decide whether to
 * poll the bus position every 10 seconds or only locate the user. Each position reply moves a bus
 * marker ringed by three staggered pulsing circles, while the location client, plugged in as the
 * map's LocationSource, feeds the user's fix to onLocationChanged. Fields such as followBus,
 * hasLocated, busMarker and the pulse circles are shared between these callbacks, and the
 * lifecycle methods stop timers, animators and location updates.
 */
package net.torritra.wisdomtree.core.attendance.vehicle;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdate;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.Circle;
import com.amap.api.maps2d.model.CircleOptions;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ValueAnimator;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import net.torritra.utils.Logger;
import net.torritra.utils.image.AvatarLoader;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.base.BaseFragAct;
import net.torritra.wisdomtree.core.bean.SchoolBusData;
import net.torritra.wisdomtree.core.bean.SchoolBusDetailRequest;
import net.torritra.wisdomtree.core.bean.SchoolBusDetailResult;
import net.torritra.wisdomtree.core.bean.SchoolBusPositionRequest;
import net.torritra.wisdomtree.core.bean.SchoolBusPositionResult;
import net.torritra.wisdomtree.core.callback.OkCancelListener;
import net.torritra.wisdomtree.core.dialog.YesNoDialogV2;
import net.torritra.wisdomtree.core.sensorsanalytics.SCHelperUtil;
import net.torritra.wisdomtree.core.view.AvatarView;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;

/**
 * 校车查询页面
 *
 */
public class SchoolBusLookInfoAct extends BaseFragAct implements View.OnClickListener, AMapLocationListener, AMap.OnMapLoadedListener, LocationSource {

    /**
     * Stroke and fill colors of the accuracy circle drawn around the user's fix; the low fill
     * alpha keeps the map readable underneath.
     */
    private static final int colorStroke = Color.argb(180, 3, 145, 255);
    private static final int colorFill = Color.argb(10, 0, 0, 180);
    // 我的位置 图标
    private ImageView locationBusBtn, locationMyBtn;

    /**
     * One shared status line that several paths reuse: bus position errors, user location errors
     * and the bus-not-running notice each set its text and visibility.
     */
    private TextView locationTip;
    // 老师头像
    private AvatarView busAvatar;
    // 拨打电话
    private ImageView busPhoneBtn;
    // 老师姓名
    private TextView teacherText;
    // 学生上下车状态
    private LinearLayout statusLayout;
    private ImageView statusImage;
    private TextView statusDesc;
    // 校车名 车牌号
    private TextView busNameText, busNumberText;
    // 上学放学时间
    private TextView busTimeText;
    private View mainView;

    /**
     * The bus being shown; replaced from the intent extra, from onNewIntent or from the detail
     * reply, and read again by onClick for the phone number and the children list.
     */
    private SchoolBusData busData;
    /**
     * Assigned on every location callback, including failed fixes.
     */
    private AMapLocation lastLocation;
    // 轮询请求
    private TimerTask pollTask;
    /**
     * Together with pollTask, non-null only while polling; startPolling and stopPolling keep at
     * most one timer alive.
     */
    private Timer pollTimer;

    /**
     * Identifies the bus in each position request; copied from busData whenever busData is
     * replaced.
     */
    private String busAlias;
    /**
     * Kept so initViews can hand the saved bundle to mapView.onCreate.
     */
    private Bundle savedState;

    private MapView mapView;
    private AMap aMap;
    /**
     * Set by activate and cleared by deactivate; onLocationChanged ignores fixes while it is null.
     */
    private OnLocationChangedListener locationListener;
    private AMapLocationClient locationClient;
    private AMapLocationClientOption locationOption;
    /**
     * Created once by addMyMarker and then only moved.
     */
    private Marker myLocationMarker;
    // 校车标志
    private Marker busMarker;
    // 标点帮助类
    private BusMapHelper busMapHelper;
    /**
     * Added on the first fix after hasLocated is false, then re-centred and resized on later
     * fixes.
     */
    private Circle accuracyCircle;
    /**
     * Null until the first successful fix; used as the fallback camera target whenever the bus
     * position is missing or invalid.
     */
    private LatLng myLatLng;
    private LatLng busLatLng;// 地图上校车的位置
    /**
     * False means the next successful fix draws the accuracy circle and marker; onPause resets it.
     */
    private boolean hasLocated = false;
    /**
     * While true, the next valid bus position recentres the camera and then clears the flag, so
     * later polls move only the marker.
     */
    private boolean followBus = true;// 是否跟踪校车的位置
    // 呼吸圈
    private Circle pulseCircle1, pulseCircle2, pulseCircle3;
    // 缩放
    private ImageView zoomInBtn, zoomOutBtn;

    /**
     * One debounce timestamp shared by the zoom buttons and the my-location button.
     */
    private long lastClickTime = 0;

    @Override
    public int contentView() {
        return R.layout.act_school_bus_map;
    }

    @Override
    public boolean titleBarVisible() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        savedState = savedInstanceState;
        // The right title button gets text only when the cache size is 1; onClick opens
        // SchoolBusChangeListAct for that button.
        if (App.getCacheSize() == 1) {
            initTitleBar(getString(R.string.school_bus_look_title), R.drawable.icon_back, getString(R.string.school_bus_change));
        } else {
            initTitleBar(getString(R.string.school_bus_look_title), R.drawable.icon_back, "");
        }
        initViews();
        // With a bus passed in, the page shows it directly; otherwise it asks the server for the
        // bus details.
        busData = (SchoolBusData) getIntent().getSerializableExtra("BUSINFO");
        if (busData != null) {
            followBus = true;
            busAlias = busData.alias;
            updateBusInfo();
        } else {
            requestBusDetail();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Called when the activity is reused with a new bus; resetting followBus makes the camera
        // jump to the new bus on its first position.
        super.onNewIntent(intent);
        if (intent != null) {
            busData = (SchoolBusData) intent.getSerializableExtra("BUSINFO");
            if (busData != null) {
                followBus = true;
                busAlias = busData.alias;
                updateBusInfo();
            }
        }
    }

    /**
     * 轮询
     */
    public void startPolling() {
        // Cancelling any earlier timer first keeps repeated calls from updateBusInfo from stacking
        // several pollers.
        stopPolling();
        pollTimer = new Timer();
        // The task runs on the Timer's own thread, so it hands the request to the UI thread, where
        // the map, views and shared fields are used.
        pollTask = new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        requestBusPosition();
                    }
                });
            }
        };
        // Zero delay sends the first request at once, then one every 10 000 ms until stopPolling.
        pollTimer.schedule(pollTask, 0, 10 * 1000);
    }

    public void stopPolling() {
        // Does nothing for a field already null, so it can be called whether or not polling is
        // running.
        if (pollTask != null) {
            pollTask.cancel();
            pollTask = null;
        }
        if (pollTimer != null) {
            pollTimer.cancel();
            pollTimer = null;
        }
    }

    /**
     * Runs in onCreate before busData is read, so every view exists by the time updateBusInfo
     * fills it.
     */
    private void initViews() {
        mainView = findViewById(R.id.main_view);
        //mapView
        mapView = (MapView) findViewById(R.id.map);
        // The MapView must receive onCreate before getMap is used.
        mapView.onCreate(savedState);
        if (aMap == null) {
            aMap = mapView.getMap();
            initMap();
        }
        // Started here and again in onResume, because onPause stops and drops the helper.
        busMapHelper = new BusMapHelper(this);
        if (busMapHelper != null) {
            busMapHelper.start();
        }

        zoomInBtn = (ImageView) findViewById(R.id.map_zoom_in);
        zoomOutBtn = (ImageView) findViewById(R.id.map_zoom_out);
        zoomInBtn.setOnClickListener(this);
        zoomOutBtn.setOnClickListener(this);

        //校车位置和我的位置切换按钮
        locationBusBtn = (ImageView) findViewById(R.id.location_bus);
        locationBusBtn.setOnClickListener(this);
        locationMyBtn = (ImageView) findViewById(R.id.location_my);
        locationMyBtn.setOnClickListener(this);
        locationTip = (TextView) findViewById(R.id.location_tip);//提示我定位失败
        locationTip.setVisibility(View.GONE);

        busAvatar = (AvatarView) findViewById(R.id.avatar);
        busPhoneBtn = (ImageView) findViewById(R.id.bus_phone);
        busPhoneBtn.setOnClickListener(this);
        teacherText = (TextView) findViewById(R.id.bus_teacher);

        statusLayout = (LinearLayout) findViewById(R.id.status_bg);
        statusLayout.setOnClickListener(this);
        statusImage = (ImageView) findViewById(R.id.status_image);
        statusDesc = (TextView) findViewById(R.id.status_des);

        busNameText = (TextView) findViewById(R.id.bus_name);
        busNumberText = (TextView) findViewById(R.id.bus_number);
        busTimeText = (TextView) findViewById(R.id.bus_time);
    }

    /**
     * 获取校车详细信息（车牌号、时间放学时间等）
     */
    private void requestBusDetail() {
        // Both callbacks dismiss the loading frame.
        showLoadingFrame(LOADING_FRAME_POST);
        SchoolBusDetailRequest request = new SchoolBusDetailRequest();
        // The child id is sent only when the cache size is 1; the school id is always sent.
        if (App.getCacheSize() == 1) {
            request.childId = App.getUserInfo().child_id;
        }
        request.schoolId = App.getUserInfo().school_id;
        String url = ApiUrls.SCHOOL_BUS_DETAIL;
        HttpRequester.getInstance().sendJson(mContext, url, request, SchoolBusDetailResult.class, new ResponseCallback<SchoolBusDetailResult>() {
            @Override
            public void onSuccess(SchoolBusDetailResult result) throws Exception {
                dismissLoadingFrame();
                // A null result changes nothing; a result with null data leaves busData null, and
                // updateBusInfo then does nothing.
                if (result != null) {
                    busData = result.data;
                    if (busData != null) {
                        busAlias = result.data.alias;
                    }
                    updateBusInfo();
                }
            }

            @Override
            public void onFailure(int errorNo, Object responseObject) {
                dismissLoadingFrame();
            }
        });
    }

    /**
     * 根据车牌号获取经纬度
     */
    private void requestBusPosition() {
        // Each reply ends in one of three ways: no data or failure centres on the user, invalid
        // coordinates show the error tip, and valid ones move the bus marker and its rings.
        SchoolBusPositionRequest request = new SchoolBusPositionRequest();
        request.alias = busAlias;
        HttpRequester.getInstance().sendJson(mContext, ApiUrls.SCHOOL_BUS_POSITION, request, SchoolBusPositionResult.class, new ResponseCallback<SchoolBusPositionResult>() {
            @Override
            public void onSuccess(SchoolBusPositionResult result) throws Exception {
                if (result != null) {
                    if (result.data == null) {
                        if (myLatLng != null) {
                            aMap.moveCamera(CameraUpdateFactory.changeLatLng(myLatLng));
                        }
                    } else if (!TextUtils.isEmpty(result.data.latitude) && !TextUtils.isEmpty(result.data.longitude)) {
                        locationTip.setVisibility(View.GONE);
                        try {
                            // A string that does not parse is caught below and returns quietly,
                            // leaving the marker where the last good reply put it.
                            double lat = Double.valueOf(result.data.latitude);
                            double lon = Double.valueOf(result.data.longitude);
                            // A zero in either coordinate counts as no fix; for example lat 39.9
                            // with lon 0 shows the error and centres on the user instead.
                            if (lat == 0 || lon == 0) {
                                locationTip.setVisibility(View.VISIBLE);
                                locationTip.setText(getString(R.string.schools_bus_location_error));
                                //校车位置报错显示我的位置
                                if (myLatLng != null) {
                                    aMap.moveCamera(CameraUpdateFactory.changeLatLng(myLatLng));
                                }
                                return;
                            } else {
                                busLatLng = new LatLng(lat, lon);
                                locationTip.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {
                            return;
                        }
                        // Only the first valid position after followBus was set moves the camera,
                        // so later polls do not pull the view away from where the user panned.
                        if (followBus) {
                            aMap.moveCamera(CameraUpdateFactory.changeLatLng(busLatLng));
                            followBus = false;
                        }
                        // The first position builds the marker and rings through showBusPosition;
                        // later ones only move them.
                        if (busMarker == null) {
                            showBusPosition(busLatLng);
                        } else {
                            busMarker.setPosition(busLatLng);
                        }
                        // The rings are null before the first showBusPosition call.
                        if (pulseCircle1 != null)
                            pulseCircle1.setCenter(busLatLng);
                        if (pulseCircle2 != null)
                            pulseCircle2.setCenter(busLatLng);
                        if (pulseCircle3 != null)
                            pulseCircle3.setCenter(busLatLng);
                    } else {
                        locationTip.setVisibility(View.VISIBLE);
                        locationTip.setText(getString(R.string.schools_bus_location_error));
                    }
                }
            }

            @Override
            public void onFailure(int errorNo, Object responseObject) {
                locationTip.setVisibility(View.VISIBLE);
                locationTip.setText(getString(R.string.schools_bus_location_error));
                if (myLatLng != null) {
                    aMap.moveCamera(CameraUpdateFactory.changeLatLng(myLatLng));
                }
            }
        });
    }

    /**
     * 更新校车信息
     */

    private void updateBusInfo() {
        // Refreshes the whole page from busData: it clears the old bus overlays, starts or stops
        // polling, and fills the teacher, status and schedule views.
        if (busData != null) {
            AvatarLoader.displayAvatar(busData.teacherPic, busAvatar, R.drawable.icon_default_man_head);
            // Runs when switching to another bus. busMarker is set only in showBusPosition, which
            // also creates all three rings, so a non-null marker means the rings exist too.
            if (busMarker != null) {
                busMarker.remove();
                busMarker = null;
                pulseCircle2.remove();
                pulseCircle2 = null;
                pulseCircle3.remove();
                pulseCircle3 = null;
                pulseCircle1.remove();
                pulseCircle1 = null;
                // Clearing busLatLng makes the bus-location button do nothing until the new bus
                // reports a position.
                busLatLng = null;//地址点归零
                // Pending ring starts and running animators are both stopped, so no animation
                // keeps driving a removed circle.
                pulseHandler1.removeCallbacks(pulseRunnable1);
                pulseHandler2.removeCallbacks(pulseRunnable2);
                pulseHandler3.removeCallbacks(pulseRunnable3);
                cancelPulseAnimators();
            }

            // While the bus runs, its position is polled; otherwise the camera goes to the user,
            // starting a location request if no fix exists yet.
            if (busData.inTime == 1) {//当前时间是否在校车的发车时间和收车时间内
                startPolling();//车已经开，展示车的位置
            } else {
                stopPolling();
                if (myLatLng != null) {
                    aMap.moveCamera(CameraUpdateFactory.changeLatLng(myLatLng));
                } else {
                    startLocation();//开启我的位置
                }
            }

            // LengthFilter(4) keeps at most four characters, and this subclass appends an ellipsis
            // when the text is longer; a six-character name shows its first four characters plus
            // "...". Shorter text makes the parent return null, which keeps it unchanged.
            teacherText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4) {
                public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                    if (source.length() > 4) {
                        return super.filter(source, start, end, dest, dstart, dend) + "...";
                    } else {
                        return super.filter(source, start, end, dest, dstart, dend);
                    }
                }
            }});
            teacherText.setText(busData.teacherName);

            // With a cache size of 1, the status row shows the child's boarding state; otherwise
            // it becomes a button for picking a child (see status_bg in onClick).
            if (App.getCacheSize() == 1) {
                if (busData.inTime == 1) {//当前时间是否在校车的发车时间和收车时间内
                    if (busData.status == 0) {
                        //让上下车状态消失
                        statusLayout.setVisibility(View.GONE);
                    } else if (busData.status == 1) {//1—已上车
                        //显示上车状态
                        statusLayout.setVisibility(View.VISIBLE);
                        statusDesc.setText(getString(R.string.school_bus_who_on_bus, busData.childName));
                        statusLayout.setBackgroundResource(R.drawable.bg_round_30_ffbe16);
                        statusImage.setImageResource(R.drawable.icon_body_bus_white);
                    } else if (busData.status == 2) {//2—已下车
                        //显示下车状态
                        statusLayout.setVisibility(View.VISIBLE);
                        statusDesc.setText(getString(R.string.school_bus_who_off_bus, busData.childName));
                        statusLayout.setBackgroundResource(R.drawable.bg_round_30_cccccc);
                        statusImage.setImageResource(R.drawable.icon_body_bus_off);
                    } else {
                        //让上下车状态消失
                        statusLayout.setVisibility(View.GONE);
                    }
                    // While the bus runs, the not-running tip is hidden; any position error is set
                    // later by requestBusPosition.
                    locationTip.setVisibility(View.GONE);
                } else {
                    locationTip.setVisibility(View.VISIBLE);
                    locationTip.setText(R.string.school_bus_no_run);
                    //让上下车状态消失
                    statusLayout.setVisibility(View.GONE);
                }
            } else {
                // Here the row is always visible because onClick uses it to open
                // SchoolBusChildrenListAct.
                statusLayout.setVisibility(View.VISIBLE);
                if (busData.inTime == 1) {//开
                    statusLayout.setBackgroundResource(R.drawable.bg_round_30_ffbe16);
                    statusImage.setImageResource(R.drawable.icon_body_eye);
                    statusDesc.setText(getString(R.string.school_bus_look_children));
                    locationTip.setVisibility(View.GONE);
                } else {//停
                    statusLayout.setBackgroundResource(R.drawable.bg_round_30_cccccc);
                    statusImage.setImageResource(R.drawable.icon_body_eye_off);
                    statusDesc.setText(R.string.school_bus_look_front_children);
                    locationTip.setVisibility(View.VISIBLE);
                    locationTip.setText(R.string.school_bus_no_run);
                }
            }
            busNameText.setText(busData.name);
            busNumberText.setText(busData.licensePlate);
            //上学放学的时间
            String time = busData.operationTime;
            if (!TextUtils.isEmpty(time)) {
                if (time.contains("|")) {
                    time = time.replace("|", " ; ");
                }
            }
            // Shows the operating days on one line and the time ranges in parentheses below.
            busTimeText.setText(busData.operationDay + "\n( " + time + " )");
        }
    }

    /**
     * 设置我的位置图标
     */
    private void initMap() {
        // The same location icon is used by addMyMarker for the marker drawn in onLocationChanged.
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.navi_map_gps_locked));
        aMap.setMyLocationStyle(myLocationStyle);

        aMap.setOnMapLoadedListener(this);
        // Registering this activity as LocationSource and enabling my-location makes the map call
        // activate and deactivate, which drive the location client.
        aMap.setLocationSource(this);

        // The built-in zoom and location buttons are hidden because the layout provides its own,
        // handled in onClick.
        aMap.getUiSettings().setZoomControlsEnabled(false);
        aMap.getUiSettings().setMyLocationButtonEnabled(false);
        aMap.setMyLocationEnabled(true);
        aMap.setMyLocationStyle(myLocationStyle.myLocationType(1));

    }

    @Override
    protected void onResume() {
        // The MapView needs every lifecycle call forwarded to it.
        super.onResume();
        mapView.onResume();
        if (busMapHelper == null) {
            busMapHelper = new BusMapHelper(this);
        }
        if (busMapHelper != null) {
            busMapHelper.start();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
        // Stops and destroys the location client while paused; the map calls activate again when
        // it resumes location.
        deactivate();
        if (busMapHelper != null) {
            busMapHelper.stop();
            // The helper is released here, and onResume creates a new one and starts it.
            // After a pause, the onLocationChanged code that uses busMapHelper depends on it being
            // non-null.
            busMapHelper.setMarker((Marker) null);
            busMapHelper = null;
        }
        // After a resume, the first new fix redraws the accuracy circle and hands the marker to
        // the new helper.
        hasLocated = false;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Lets mapView store its state for the bundle that onCreate passes back to it.
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the map, location client and marker, then stops polling and every pending or
        // running pulse.
        mapView.onDestroy();
        if (locationClient != null) {
            locationClient.onDestroy();
        }
        if (myLocationMarker != null) {
            myLocationMarker.destroy();
        }

        stopPolling();
        pulseHandler1.removeCallbacks(pulseRunnable1);
        pulseHandler2.removeCallbacks(pulseRunnable2);
        pulseHandler3.removeCallbacks(pulseRunnable3);
        cancelPulseAnimators();
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // Only handles fixes between activate and deactivate; an error code of 0 means a usable
        // fix.
        lastLocation = amapLocation;
        if (locationListener != null && amapLocation != null) {
            if (amapLocation != null && amapLocation.getErrorCode() == 0) {

                Logger.e("wenzhihao", "--->change");

                myLatLng = new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude());
                // The first fix draws the accuracy circle and marker, and animates the camera only
                // if no bus position has taken over yet.
                if (!hasLocated) {
                    hasLocated = true;
                    drawAccuracyCircle(myLatLng, amapLocation.getAccuracy());
                    addMyMarker(myLatLng);
                    // Relies on busMapHelper being non-null, which onResume ensures.
                    busMapHelper.setMarker(myLocationMarker);//自定义我的位置
                    if (followBus) {
                        moveCameraAnimated(CameraUpdateFactory.changeLatLng(myLatLng), null);
                    }
                } else {
                    // Later fixes move the existing overlays and snap the camera to the user.
                    accuracyCircle.setCenter(myLatLng);
                    accuracyCircle.setRadius(amapLocation.getAccuracy());
                    myLocationMarker.setPosition(myLatLng);
                    aMap.moveCamera(CameraUpdateFactory.changeLatLng(myLatLng));
                }
            } else {
                // The tip tells the user their location failed; codes 12 and 13 get the permission
                // message.
                String errText = "定位失败," + amapLocation.getErrorCode() + ": " + amapLocation.getErrorInfo();
                Log.e("AmapErr", errText);
                locationTip.setVisibility(View.VISIBLE);

                if (amapLocation.getErrorCode() == 12 || amapLocation.getErrorCode() == 13) {//权限问题错误
                    locationTip.setText(R.string.schools_bus_mylocation_error_permission);
                } else {
                    locationTip.setText(R.string.schools_bus_mylocation_error);
                }
            }
        }
    }

    // 以下是定位相关
    @Override
    public void activate(OnLocationChangedListener listener) {
        // Called by the map once my-location is enabled; keeping the listener lets
        // onLocationChanged run.
        locationListener = listener;
        startLocation();
    }

    // 获取我的位置信息
    private void startLocation() {
        // Builds the client lazily on the first call and reuses it afterwards; deactivate sets it
        // back to null, so the next call builds a new one.
        if (locationClient == null) {
            locationClient = new AMapLocationClient(this);
            locationOption = new AMapLocationClientOption();
            // set listener 设置监听器
            locationClient.setLocationListener(this);
            // set options 设置定位参数
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            // One fix per startLocation call, which is why the my-location button and
            // updateBusInfo call startLocation again to refresh.
            locationOption.setOnceLocation(true);// 设置为单次定位
            locationOption.setInterval(1000 * 10);// 设置定位间隔,单位毫秒
            locationClient.setLocationOption(locationOption);
            locationClient.startLocation();
        } else {
            locationClient.startLocation();
        }
    }

    @Override
    public void deactivate() {
        // Clearing the listener first makes any late fix from the stopped client be ignored.
        locationListener = null;
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
        }
        locationClient = null;
    }

    // 以下是地图相关
    @Override
    public void onClick(View view) {
        super.onClick(view);
        int id = view.getId();
        // These two ids are the title-bar buttons set up by initTitleBar.
        if (id == R.id.btn_left) {// 左上角点击事件
            finish();
        } else if (id == R.id.btn_right_btn) {// 右上角按钮事件
            startActivity(new Intent(this, SchoolBusChangeListAct.class));
        } else if (id == R.id.map_zoom_in) {
            // Clicks within 500 ms of the last accepted one are dropped; a click at 1000 ms is
            // taken, one at 1300 ms is ignored, and one at 1600 ms is taken.
            long currentMills = Calendar.getInstance().getTimeInMillis();
            if (currentMills - lastClickTime > 500) {
                lastClickTime = currentMills;
                moveCameraAnimated(CameraUpdateFactory.zoomIn(), null);
            }
        } else if (id == R.id.map_zoom_out) {
            long currentMills = Calendar.getInstance().getTimeInMillis();
            if (currentMills - lastClickTime > 500) {
                lastClickTime = currentMills;
                moveCameraAnimated(CameraUpdateFactory.zoomOut(), null);
            }
        } else if (id == R.id.bus_phone) {//老师打电话
            // Nothing happens when no bus or no number is known.
            if (busData != null && !TextUtils.isEmpty(busData.mobile)) {
                callPhone(String.valueOf(busData.mobile));
            }
        } else if (id == R.id.location_my) {//位置回弹
            long currentMills = Calendar.getInstance().getTimeInMillis();
            if (currentMills - lastClickTime > 500) {
                lastClickTime = currentMills;
                if (myLatLng != null) {
                    moveCameraAnimated(CameraUpdateFactory.changeLatLng(myLatLng), null);
                }
                // Because each request gives a single fix, asking again refreshes the user's
                // position even when the camera already moved.
                startLocation();//开始定位
            }
        } else if (id == R.id.location_bus) {
            // Stays idle until the current bus has reported a valid position.
            if (busLatLng != null) {
                moveCameraAnimated(CameraUpdateFactory.changeLatLng(busLatLng), null);
            }
        } else if (id == R.id.status_bg && App.getCacheSize() != 1) {//切换校车
            SCHelperUtil.getInstance().track_click(mContext, SCHelperUtil.SensorsEventType.element_click.toString(), "切换校车", "校车查询页");
            Intent intent = new Intent(mContext, SchoolBusChildrenListAct.class);
            intent.putExtra("KEY_SCHOOL_BUS_INFO", busData);
            startActivity(intent);
        }
    }

    /**
     * 拨打电话
     */
    private void callPhone(final String phone) {
        // Asks for confirmation first; the dialog shows the trimmed number.
        if (!TextUtils.isEmpty(phone)) {
            YesNoDialogV2.newInstance(null, String.format(getString(R.string.call_phone_dialog_content), phone.trim()), new OkCancelListener() {

                @Override
                public void ok() {
                    try {
                        // Spaces are removed before building the tel: URI; for example "138 0000
                        // 0000" dials "13800000000".
                        String phoneFormat = phone.replace(" ", "");
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneFormat));
                        mContext.startActivity(intent);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void cancel() {

                }
            }).showDialog(getSupportFragmentManager(), "call_service");
        }
    }

    /**
     * Every animated camera move in this class takes 300 ms.
     */
    private void moveCameraAnimated(CameraUpdate cameraUpdate, AMap.CancelableCallback cb) {
        aMap.animateCamera(cameraUpdate, 300, cb);
    }

    /**
     * 画我的位置的精度范围
     */
    private void drawAccuracyCircle(LatLng location, double accuracy) {
        // The radius is the fix's accuracy, so a fix accurate to 30 m draws a 30 m circle.
        CircleOptions options = new CircleOptions();
        options.strokeWidth(1);
        options.fillColor(colorFill);
        options.strokeColor(colorStroke);
        options.center(location);
        options.radius(accuracy);
        accuracyCircle = aMap.addCircle(options);
    }

    /**
     * 画我的位置的图标
     */
    private void addMyMarker(LatLng location) {
        // Creates the marker only once; the centred anchor puts the icon's middle on the fix.
        if (myLocationMarker == null) {
            MarkerOptions options = new MarkerOptions();
            options.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.navi_map_gps_locked)));
            options.anchor((float) 0.5, (float) 0.5);
            options.position(location);
            myLocationMarker = aMap.addMarker(options);
        }
    }

    /**
     * 校车标志
     */
    private void addBusMarker(LatLng location) {
        // Builds a new bus marker each time; callers remove any old one first.
        MarkerOptions options = new MarkerOptions();
        options.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.icon_bus_position)));
        options.anchor(0.5f, 0.5f);
        options.position(location);
        busMarker = aMap.addMarker(options);
    }

    private void showBusPosition(LatLng location) {
        final LatLng busLatLng = location;
        // Ring size comes from the bus coordinates and the current zoom; for lon 116, lat 39.9 and
        // zoom 12 it is 116/39.9*10*12, about 349. Because onMapLoaded sets zoom 12, the result
        // depends on whether the map had loaded yet.
        float radius = (float) (busLatLng.longitude / busLatLng.latitude * 10) * aMap.getCameraPosition().zoom;// 根据缩放级别计算呼吸圈的半径
        // Removes any existing marker so only one bus marker is left on the map.
        if (busMarker != null) {
            busMarker.remove();
        }
        addBusMarker(busLatLng);//校车点覆盖
        // Rings start fully transparent; animatePulse sets their alpha, so they stay invisible
        // until their animation begins.
        if (pulseCircle1 == null) {
            pulseCircle1 = aMap.addCircle(new CircleOptions().center(busLatLng).fillColor(Color.argb(0, 98, 189, 255)).radius(radius).strokeColor(Color.argb(0, 98, 198, 255)).strokeWidth(0));
        }
        if (pulseCircle2 == null) {
            pulseCircle2 = aMap.addCircle(new CircleOptions().center(busLatLng).fillColor(Color.argb(0, 98, 198, 255)).radius(radius).strokeColor(Color.argb(0, 98, 198, 255)).strokeWidth(0));
        }
        if (pulseCircle3 == null) {
            pulseCircle3 = aMap.addCircle(new CircleOptions().center(busLatLng).fillColor(Color.argb(0, 98, 198, 255)).radius(radius).strokeColor(Color.argb(0, 98, 198, 255)).strokeWidth(0));
        }
        busMarker.setPosition(busLatLng);
        pulseCircle1.setCenter(busLatLng);
        pulseCircle1.setRadius(radius);
        pulseCircle2.setCenter(busLatLng);
        pulseCircle2.setRadius(radius);
        pulseCircle3.setCenter(busLatLng);
        pulseCircle3.setRadius(radius);
        // Starting the rings 0, 800 and 1600 ms apart spreads them across the 2500 ms cycle, so
        // they pulse one after another.
        pulseHandler1.postDelayed(pulseRunnable1, 0);
        pulseHandler2.postDelayed(pulseRunnable2, 800);
        pulseHandler3.postDelayed(pulseRunnable3, 1600);
    }

    /**
     * Each runnable reads its ring field when it runs, so it animates whatever circle that field
     * holds at that moment.
     */
    Runnable pulseRunnable1 = new Runnable() {
        @Override
        public void run() {
            animatePulse(pulseCircle1);
        }
    };
    /**
     * Created during field initialisation on the main thread, so the posted runnables run on the
     * UI thread beside the map code.
     */
    Handler pulseHandler1 = new Handler();
    Runnable pulseRunnable2 = new Runnable() {

        @Override
        public void run() {
            animatePulse(pulseCircle2);
        }
    };
    Handler pulseHandler2 = new Handler();
    Runnable pulseRunnable3 = new Runnable() {

        @Override
        public void run() {
            animatePulse(pulseCircle3);
        }
    };
    Handler pulseHandler3 = new Handler();
    private final Interpolator interpolator = new LinearInterpolator();
    /**
     * Tracks every started set so cancelPulseAnimators can stop them; ring handlers only cancel
     * pulses that have not started.
     */
    private final List<AnimatorSet> pulseAnimators = new ArrayList<AnimatorSet>();

    private void cancelPulseAnimators() {
        // Cancels each running set and empties the list, so later calls find nothing left.
        for (AnimatorSet set : pulseAnimators) {
            set.cancel();
        }
        pulseAnimators.clear();
    }

    // 圈渐变动画
    private void animatePulse(final Circle circle) {
        // The target is read once from the circle's radius, which is set by showBusPosition, and
        // the ring grows from 0 to it in each cycle.
        ValueAnimator valueAnimator1 = ValueAnimator.ofFloat(0, (float) circle.getRadius());
        valueAnimator1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                circle.setRadius(value);
                aMap.invalidate();
            }
        });

        // Alpha falls from 160 to 0, so each ring fades out as it widens; at 1250 ms a 349-wide
        // ring is about 174 wide with alpha 80.
        ValueAnimator valueAnimator2 = ValueAnimator.ofInt(new int[]{160, 0});
        valueAnimator2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                circle.setFillColor(Color.argb(value, 98, 198, 255));
                aMap.invalidate();
            }
        });

        // Each cycle runs for 2500 ms and repeats almost without end. Removing the handler
        // callbacks only stops rings that have not started yet; cancelPulseAnimators stops the
        // animators that are already running.
        valueAnimator1.setRepeatCount(Integer.MAX_VALUE);
        valueAnimator1.setRepeatMode(ValueAnimator.RESTART);
        valueAnimator2.setRepeatCount(Integer.MAX_VALUE);
        valueAnimator2.setRepeatMode(ValueAnimator.RESTART);
        AnimatorSet generatedAnimatorSet = new AnimatorSet();
        // Size and fade run together with one duration and a linear interpolator, so they stay in
        // step.
        generatedAnimatorSet.play(valueAnimator1).with(valueAnimator2);
        generatedAnimatorSet.setDuration(2500);
        generatedAnimatorSet.setInterpolator(interpolator);
        generatedAnimatorSet.start();
        pulseAnimators.add(generatedAnimatorSet);
    }

    @Override
    public void onMapLoaded() {
        // Sets a fixed zoom of 12 once the map has loaded.
        aMap.moveCamera(CameraUpdateFactory.zoomTo(12f));
    }
}
