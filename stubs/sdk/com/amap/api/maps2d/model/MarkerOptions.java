// Stand-in for the Amap (AutoNavi) 2D map SDK (com.amap.api.maps2d.model.MarkerOptions): how a marker is to be added.
package com.amap.api.maps2d.model;

public class MarkerOptions {
    LatLng position;
    float zIndex;
    float anchorU = 0.5f;
    float anchorV = 1f;
    BitmapDescriptor icon;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions zIndex(float zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    public MarkerOptions anchor(float u, float v) {
        anchorU = u;
        anchorV = v;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }
}
