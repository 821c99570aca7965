// Stand-in for the Amap (AutoNavi) 2D map SDK (com.amap.api.maps2d.Projection): map coordinates to view pixels (Web Mercator, 256-pixel tiles, camera at the view centre).
package com.amap.api.maps2d;

import android.graphics.Point;

import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;

public class Projection {
    private final CameraPosition camera;
    private final int width;
    private final int height;

    Projection(CameraPosition camera, int width, int height) {
        this.camera = camera;
        this.width = width;
        this.height = height;
    }

    static double worldX(double lng, float zoom) {
        return 256 * Math.pow(2, zoom) * (lng + 180) / 360;
    }

    static double worldY(double lat, float zoom) {
        double s = Math.sin(Math.toRadians(lat));
        return 256 * Math.pow(2, zoom) * (0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI));
    }

    public Point toScreenLocation(LatLng p) {
        int x = (int) Math.round(worldX(p.longitude, camera.zoom) - worldX(camera.target.longitude, camera.zoom) + width / 2.0);
        int y = (int) Math.round(worldY(p.latitude, camera.zoom) - worldY(camera.target.latitude, camera.zoom) + height / 2.0);
        return new Point(x, y);
    }
}
