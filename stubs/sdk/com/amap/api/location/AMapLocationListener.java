// Stand-in for the Amap (AutoNavi) location SDK (com.amap.api.location): told of each location fix or failure.
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
