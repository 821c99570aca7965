/*
 * Looks up an address for a latitude and longitude with the AMap GeocodeSearch service and hands
 * the reply to a GeocodeCallback. requestAddress starts an asynchronous reverse-geocode query, and
 * the search calls back into this helper. The helper forwards each reply unless clear has removed
 * the callback, so replies that arrive after clear are dropped.
 */
package net.torritra.wisdomtree.parent.common.mvp.geocode;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;

import net.torritra.wisdomtree.parent.common.GeApp;

public class GeocodeHelper implements GeocodeSearch.OnGeocodeSearchListener {

    private final GeocodeSearch geocodeSearch;
    private GeocodeCallback callback;

    public GeocodeHelper(GeocodeCallback callback) {
        this.callback = callback;
        // The search uses the context returned by GeApp.getInstance().
        this.geocodeSearch = new GeocodeSearch(GeApp.getInstance());

    }

    public void requestAddress(final double latitude, final double longitude) {
        // The listener is set before every query, so it is in place before any reply can arrive.
        geocodeSearch.setOnGeocodeSearchListener(this);
        // The query uses 200 as the search radius around the point, in the AMap coordinate system.
        geocodeSearch.getFromLocationAsyn(new RegeocodeQuery(new LatLonPoint(latitude,
                longitude), 200, GeocodeSearch.AMAP));
    }

    /**
     * Only the callback is dropped; no search is cancelled here.
     */
    public void clear() {
        this.callback = null;
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        if (callback != null) {
            callback.onRegeocodeResult(rCode, result);
        }
    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {
        if (callback != null) {
            callback.onGeocodeResult(rCode, geocodeResult);
        }
    }
}
