// Stand-in for the Amap (AutoNavi) search SDK (com.amap.api.services.geocoder.RegeocodeAddress): the address found for a point.
package com.amap.api.services.geocoder;

public class RegeocodeAddress {
    private final String province;
    private final String city;
    private final String district;

    RegeocodeAddress(String province, String city, String district) {
        this.province = province;
        this.city = city;
        this.district = district;
    }

    public String getFormatAddress() {
        return (province.equals(city) ? city : province + city) + district;
    }
}
