// Stand-in for the Amap (AutoNavi) 2D map SDK (com.amap.api.maps2d.AMap): the map's camera, overlays and listeners as
// plain state; nothing is drawn.
package com.amap.api.maps2d;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.Circle;
import com.amap.api.maps2d.model.CircleOptions;
import com.amap.api.maps2d.model.GroundOverlayOptions;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.amap.api.maps2d.model.PolygonOptions;
import com.amap.api.maps2d.model.Polyline;
import com.amap.api.maps2d.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class AMap {
    public interface OnMapLoadedListener {
        void onMapLoaded();
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    private static final float MIN_ZOOM = 3;
    private static final float MAX_ZOOM = 19;

    private final MapView view;
    private final UiSettings uiSettings = new UiSettings();
    private final List<Object> overlays = new ArrayList<Object>();
    private CameraPosition camera = new CameraPosition(new LatLng(39.90923, 116.397428), 10);
    private OnMapLoadedListener mapLoadedListener;
    private OnMarkerClickListener markerClickListener;
    private LocationSource locationSource;
    private MyLocationStyle myLocationStyle;
    private Location myLocation;
    private boolean loaded;

    AMap(MapView view) {
        this.view = view;
    }

    void onCreate() {
        loaded = true;
        if (mapLoadedListener != null) {
            postLoaded(mapLoadedListener);
        }
    }

    void onDestroy() {
        setMyLocationEnabled(false);
    }

    private void postLoaded(final OnMapLoadedListener l) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                l.onMapLoaded();
            }
        });
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public Projection getProjection() {
        return new Projection(camera, view.getWidth(), view.getHeight());
    }

    public void moveCamera(CameraUpdate update) {
        LatLng target = update.target != null ? update.target : camera.target;
        float zoom = !Float.isNaN(update.zoom) ? update.zoom : camera.zoom + update.zoomBy;
        if (update.bounds != null) {
            target = new LatLng((update.bounds.southwest.latitude + update.bounds.northeast.latitude) / 2,
                    (update.bounds.southwest.longitude + update.bounds.northeast.longitude) / 2);
            zoom = fitZoom(update);
        }
        camera = new CameraPosition(target, Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom)));
    }

    // The largest zoom at which the box fits in the view less the padding.
    private float fitZoom(CameraUpdate update) {
        int w = Math.max(1, view.getWidth() - 2 * update.padding);
        int h = Math.max(1, view.getHeight() - 2 * update.padding);
        for (float z = MAX_ZOOM; z > MIN_ZOOM; z--) {
            double dx = Projection.worldX(update.bounds.northeast.longitude, z) - Projection.worldX(update.bounds.southwest.longitude, z);
            double dy = Projection.worldY(update.bounds.southwest.latitude, z) - Projection.worldY(update.bounds.northeast.latitude, z);
            if (dx <= w && dy <= h) {
                return z;
            }
        }
        return MIN_ZOOM;
    }

    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public void animateCamera(CameraUpdate update, long durationMs, CancelableCallback callback) {
        moveCamera(update);
        if (callback != null) {
            callback.onFinish();
        }
    }

    public Marker addMarker(MarkerOptions options) {
        Marker m = new Marker(overlays, options);
        add(m);
        return m;
    }

    public Circle addCircle(CircleOptions options) {
        Circle c = new Circle(overlays, options);
        add(c);
        return c;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline p = new Polyline(overlays, options);
        add(p);
        return p;
    }

    public void addPolygon(PolygonOptions options) {
        add(options);
    }

    public void addGroundOverlay(GroundOverlayOptions options) {
        add(options);
    }

    private void add(Object overlay) {
        synchronized (overlays) {
            overlays.add(overlay);
        }
    }

    public void clear() {
        synchronized (overlays) {
            overlays.clear();
        }
    }

    public void invalidate() {
        view.invalidate();
    }

    public void setOnMapLoadedListener(OnMapLoadedListener listener) {
        mapLoadedListener = listener;
        if (loaded && listener != null) {
            postLoaded(listener);
        }
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setLocationSource(LocationSource source) {
        locationSource = source;
    }

    public void setMyLocationStyle(MyLocationStyle style) {
        myLocationStyle = style;
    }

    // Turning it on asks the location source for fixes; each fix becomes the map's "my location".
    public void setMyLocationEnabled(boolean enabled) {
        if (locationSource == null) {
            return;
        }
        if (enabled) {
            locationSource.activate(new LocationSource.OnLocationChangedListener() {
                @Override
                public void onLocationChanged(Location location) {
                    myLocation = location;
                }
            });
        } else {
            locationSource.deactivate();
        }
    }
}
