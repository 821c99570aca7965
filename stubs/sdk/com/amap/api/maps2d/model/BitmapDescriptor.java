// Stand-in for the Amap (AutoNavi) 2D map SDK (com.amap.api.maps2d.model.BitmapDescriptor): a marker image (a bitmap or a drawable resource).
package com.amap.api.maps2d.model;

import android.graphics.Bitmap;

public class BitmapDescriptor {
    final Bitmap bitmap;
    final int resourceId;

    BitmapDescriptor(Bitmap bitmap, int resourceId) {
        this.bitmap = bitmap;
        this.resourceId = resourceId;
    }
}
