/*
 * Receives reverse-geocode and geocode results, each with the search's result code, as passed on
 * by GeocodeHelper.
 */
package net.torritra.wisdomtree.parent.common.mvp.geocode;

import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.RegeocodeResult;

public interface GeocodeCallback {
    void onRegeocodeResult(int resultCode, RegeocodeResult result);

    void onGeocodeResult(int resultCode, GeocodeResult geocodeResult);
}
