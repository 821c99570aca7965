// Stand-in for the Amap (AutoNavi) 2D map SDK (com.amap.api.maps2d.model.GroundOverlayOptions): an image laid on the ground.
package com.amap.api.maps2d.model;

public class GroundOverlayOptions {
    float anchorU;
    float anchorV;
    LatLng position;
    float width;
    float height;
    BitmapDescriptor image;

    public GroundOverlayOptions anchor(float u, float v) {
        anchorU = u;
        anchorV = v;
        return this;
    }

    public GroundOverlayOptions position(LatLng position, float width, float height) {
        this.position = position;
        this.width = width;
        this.height = height;
        return this;
    }

    public GroundOverlayOptions image(BitmapDescriptor image) {
        this.image = image;
        return this;
    }
}
