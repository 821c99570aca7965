// Stand-in for the Amap (AutoNavi) search SDK (com.amap.api.services.geocoder.GeocodeResult): the answer to an address search (the app makes none).
package com.amap.api.services.geocoder;

public class GeocodeResult {
}
