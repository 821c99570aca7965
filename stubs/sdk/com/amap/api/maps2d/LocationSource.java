// Stand-in for the Amap (AutoNavi) 2D map SDK (com.amap.api.maps2d.LocationSource): a source of "my location" fixes for the map.
package com.amap.api.maps2d;

import android.location.Location;

public interface LocationSource {
    interface OnLocationChangedListener {
        void onLocationChanged(Location location);
    }

    void activate(OnLocationChangedListener listener);

    void deactivate();
}
