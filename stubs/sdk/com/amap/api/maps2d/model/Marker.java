// Stand-in for the Amap (AutoNavi) 2D map SDK (com.amap.api.maps2d.model.Marker): a marker on an AMap (plain state; nothing is drawn).
package com.amap.api.maps2d.model;

import java.util.List;

public class Marker {
    private final List<Object> owner;
    private LatLng position;
    private float rotateAngle;
    final MarkerOptions options;

    public Marker(List<Object> owner, MarkerOptions options) {
        this.owner = owner;
        this.options = options;
        this.position = options.position;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public void setRotateAngle(float angle) {
        rotateAngle = angle;
    }

    public void remove() {
        synchronized (owner) {
            owner.remove(this);
        }
    }

    public void destroy() {
        remove();
    }
}
