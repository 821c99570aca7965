// Stand-in for the Amap (AutoNavi) 2D map SDK (com.amap.api.maps2d.model.MyLocationStyle): how "my location" is shown.
package com.amap.api.maps2d.model;

public class MyLocationStyle {
    int myLocationType;
    BitmapDescriptor myLocationIcon;

    public MyLocationStyle myLocationIcon(BitmapDescriptor icon) {
        myLocationIcon = icon;
        return this;
    }

    public MyLocationStyle myLocationType(int type) {
        myLocationType = type;
        return this;
    }
}
