package net.torritra.wisdomtree.core.location;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

/**
 * 单次定位（高德）：start 后定位一次，把结果交给回调并释放定位客户端。
 */
public class LocationHelper implements AMapLocationListener {
    private AMapLocationClient client;
    private LocationCallback callback;
    private OnLocationListener listener;

    public LocationHelper(Context context, LocationCallback callback) {
        this(context);
        this.callback = callback;
    }

    public LocationHelper(Context context, OnLocationListener listener) {
        this(context);
        this.listener = listener;
    }

    private LocationHelper(Context context) {
        client = new AMapLocationClient(context.getApplicationContext());
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        option.setOnceLocation(true);
        client.setLocationOption(option);
        client.setLocationListener(this);
    }

    public void start() {
        client.startLocation();
    }

    public void startLocation() {
        start();
    }

    @Override
    public void onLocationChanged(AMapLocation location) {
        client.stopLocation();
        client.onDestroy();
        if (callback != null) {
            callback.onLocation(location);
        }
        if (listener != null) {
            listener.onLocationResult(location);
        }
    }

    /**
     * 没有结果，或经纬度都是 0
     */
    public static boolean isInvalid(AMapLocation location) {
        return location == null || (location.getLatitude() == 0 && location.getLongitude() == 0);
    }

    /**
     * 没有有效结果或定位出错
     */
    public static boolean isFailed(AMapLocation location) {
        return isInvalid(location) || location.getErrorCode() != AMapLocation.LOCATION_SUCCESS;
    }

    /**
     * 定位结果；实现其中任一个即可
     */
    public interface LocationCallback {
        default void onLocation(AMapLocation location) {
            onLocationChanged(location);
        }

        default void onLocationChanged(AMapLocation location) {
            onLocated(location);
        }

        default void onLocated(AMapLocation location) {
            onLocationResult(location);
        }

        default void onLocationResult(AMapLocation location) {
        }
    }

    public interface OnLocationListener {
        void onLocationResult(AMapLocation location);
    }
}
