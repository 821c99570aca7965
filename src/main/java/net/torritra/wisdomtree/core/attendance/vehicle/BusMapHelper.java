package net.torritra.wisdomtree.core.attendance.vehicle;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.Surface;
import android.view.WindowManager;

import com.amap.api.maps2d.model.Marker;

/**
 * 校车地图上“我的位置”标记随手机朝向旋转：监听方向传感器，转动设置的标记
 */
public class BusMapHelper implements SensorEventListener {

    // 两次转动之间的最小间隔与最小角度
    private static final long MIN_INTERVAL = 100;
    private static final float MIN_ANGLE = 3;

    private final Context context;
    private final SensorManager sensorManager;
    private final Sensor sensor;
    private Marker marker;
    private long lastTime;
    private float lastAngle;

    public BusMapHelper(Context context) {
        this.context = context;
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        sensor = sensorManager == null ? null : sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
    }

    public void start() {
        if (sensor != null) {
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    public void stop() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
    }

    public void setMarker(Marker marker) {
        this.marker = marker;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (System.currentTimeMillis() - lastTime < MIN_INTERVAL || event.sensor.getType() != Sensor.TYPE_ORIENTATION) {
            return;
        }
        float angle = (event.values[0] + screenRotation()) % 360;
        if (angle > 180) {
            angle -= 360;
        } else if (angle < -180) {
            angle += 360;
        }
        if (Math.abs(angle - lastAngle) < MIN_ANGLE) {
            return;
        }
        lastAngle = angle;
        lastTime = System.currentTimeMillis();
        if (marker != null) {
            // 地图标记逆时针为正
            marker.setRotateAngle(360 - lastAngle);
        }
    }

    private int screenRotation() {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) {
            return 0;
        }
        switch (wm.getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                return 90;
            case Surface.ROTATION_180:
                return 180;
            case Surface.ROTATION_270:
                return -90;
            default:
                return 0;
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
