// Stand-in for the Amap (AutoNavi) search SDK (com.amap.api.services.geocoder): the small region table behind the stand-in geocoder and the location
// client: a point gets the province, city and district of the nearest city centre in the table.
package com.amap.api.services.geocoder;

public final class RegionTable {
    // latitude, longitude, province, city, district
    private static final Object[][] ROWS = {
            {39.9042, 116.4074, "北京市", "北京市", "东城区"},
            {31.2304, 121.4737, "上海市", "上海市", "黄浦区"},
            {23.1291, 113.2644, "广东省", "广州市", "越秀区"},
            {22.5431, 114.0579, "广东省", "深圳市", "福田区"},
            {30.2741, 120.1551, "浙江省", "杭州市", "西湖区"},
            {32.0603, 118.7969, "江苏省", "南京市", "玄武区"},
            {30.5928, 114.3055, "湖北省", "武汉市", "江岸区"},
            {30.5728, 104.0668, "四川省", "成都市", "锦江区"},
            {34.3416, 108.9398, "陕西省", "西安市", "碑林区"},
            {29.5630, 106.5516, "重庆市", "重庆市", "渝中区"},
    };

    private RegionTable() {
    }

    // {province, city, district} of the nearest row.
    public static String[] nearest(double latitude, double longitude) {
        Object[] best = ROWS[0];
        double bestD = Double.MAX_VALUE;
        for (Object[] row : ROWS) {
            double dLat = (Double) row[0] - latitude;
            double dLng = ((Double) row[1] - longitude) * Math.cos(Math.toRadians(latitude));
            double d = dLat * dLat + dLng * dLng;
            if (d < bestD) {
                bestD = d;
                best = row;
            }
        }
        return new String[]{(String) best[2], (String) best[3], (String) best[4]};
    }
}
