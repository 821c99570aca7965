// Stand-in for the Amap (AutoNavi) 2D map SDK (com.amap.api.maps2d.model.Polyline): a line on an AMap (plain state).
package com.amap.api.maps2d.model;

import java.util.ArrayList;
import java.util.List;

public class Polyline {
    private final List<Object> owner;
    private final List<LatLng> points;

    public Polyline(List<Object> owner, PolylineOptions options) {
        this.owner = owner;
        this.points = new ArrayList<LatLng>(options.points);
    }

    public void remove() {
        synchronized (owner) {
            owner.remove(this);
        }
    }
}
