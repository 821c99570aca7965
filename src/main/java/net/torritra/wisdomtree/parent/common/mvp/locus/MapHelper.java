/*
 * Draws location data on an AMap 2D map: single position markers, linked track segments with
 * rotated markers, and fences with an icon, plus helpers for bearing, visibility and coordinate
 * conversion. Coordinates arrive as integers in millionths of a degree and are divided by 1e6
 * before use. A track must first pass through linkLocusPoints, which fills each point's pre, next,
 * latlng, rotate and polylinePoints fields; addLocusMarker then depends on those fields. The
 * static addressCache holds the latest timestamp per terminal id and is shared by every
 * cacheLatestTime caller, including LocationTracker and addLocationMarker.
 */
package net.torritra.wisdomtree.parent.common.mvp.locus;

import android.graphics.Color;
import android.graphics.Point;
import android.view.ViewGroup;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.UiSettings;
import com.amap.api.maps2d.model.BitmapDescriptor;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CircleOptions;
import com.amap.api.maps2d.model.GroundOverlayOptions;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.PolygonOptions;
import com.amap.api.maps2d.model.Polyline;
import com.amap.api.maps2d.model.PolylineOptions;
import com.torritra.wisdomtree.R;

import java.util.ArrayList;
import java.util.List;

import net.torritra.wisdomtree.parent.common.mvp.network.socket.response.FencingListResult;
import net.torritra.wisdomtree.parent.common.mvp.network.socket.response.LocationResult;
import net.torritra.wisdomtree.parent.common.mvp.network.socket.response.LocusResult;

/**
 * 地图辅助，绘制位置、轨迹和围栏
 */
public class MapHelper {

    /**
     * Z-index for middle track markers. It goes up by one per marker, so later markers draw above
     * earlier ones; start and end markers use 999 and 1000.
     */
    public static int markerIndex = 2;
    /**
     * Maps a terminal id to the latest timestamp string seen for it.
     */
    private static android.support.v4.util.ArrayMap<String, String> addressCache = new android.support.v4.util.ArrayMap<>();

    public static void setupMapControls(AMap map) {
        UiSettings settings = map.getUiSettings();
        settings.setZoomControlsEnabled(false);
        settings.setScaleControlsEnabled(true);
    }

    //Cache the timestamp of a Location to avoid out of order when time fords.
    public static String cacheLatestTime(String tid, String curTime) {
        // Keeps the larger numeric time. Example: with "1500" stored, an incoming "1200" returns
        // and stores "1500". If either string is not a number, the incoming value replaces the
        // stored one.
        String prev = addressCache.get(tid);
        if (prev != null) {
            try {
                if (Long.parseLong(curTime) < Long.parseLong(prev)) {
                    curTime = prev;
                }
            } catch (Exception e) {
                //Not a number.
            }
        }
        addressCache.put(tid, curTime);
        return curTime;
    }

    /**
     * 在地图上添加当前位置标记
     *
     * @param map
     * @param result
     */
    public static Marker addLocationMarker(AMap map, LocationResult.Data result, boolean move) {
        // Writes the non-decreasing time back into the result, so the marker cannot show an older
        // time than one already displayed.
        result.datetime = cacheLatestTime(result.terminalid, result.datetime);
        // Example: a googleLat of 30500000 becomes 30.5 degrees.
        LatLng pos = new LatLng(result.googleLat / 1e6, result.googleLng / 1e6);
        if (move) {
            // 移动相机到目标位置，并缩放到街道可见级别
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(pos, 15f));
        }
        result.latlng = pos;
        // Z-index 1000 and a centered anchor place the icon over the point.
        return addMarkerAt(map, pos, MapMarkers.bandPositionMarker(), 1000, 0.5f, 0.5f);
    }

    public static List<LocusResult.Data> linkLocusPoints(List<LocusResult.Data> locations) {
        int size = locations.size();
        // Only the first point gets latlng here; each later point gets it while its predecessor is
        // processed, so the loop must run in order. Each point except the first gets pre, and each
        // point except the last gets next, a bearing, and a two-point segment stored on the next
        // point.
        for (int i = 0; i < size; i++) {
            LocusResult.Data result = locations.get(i);
            if (i == 0) {
                result.latlng = new LatLng(result.googleLat / 1e6, result.googleLng / 1e6);
            } else {
                result.pre = locations.get(i - 1);
            }
            if (i != size - 1) {
                result.next = locations.get(i + 1);
                result.rotate = bearingBetween(result, result.next);
                result.next.latlng = new LatLng(result.next.googleLat / 1e6, result.next.googleLng / 1e6);
                result.next.polylinePoints = new ArrayList<>();
                result.next.polylinePoints.add(result.latlng);
                result.next.polylinePoints.add(result.next.latlng);
            }
        }
        // The same list is returned with its items changed; an empty list comes back untouched,
        // and a single point gets only latlng.
        return locations;
    }

    public static Marker addLocusMarker(AMap map, LocusResult.Data result,
                                        boolean withLine, MapView mapView, int width) {
        Marker marker;
        float anchorY = 1f; // 起点和终点图标以底部对准位置
        if (!result.isDummy) {
            int index;
            float rotate;
            BitmapDescriptor icon;
            // A point without pre is the start and a point without next is the end; a single-point
            // track has neither and is drawn as the start.
            if (result.pre == null) {
                index = 999;
                icon = MapMarkers.startMarker();
                rotate = 0f;
            } else if (result.next == null) {
                index = 1000;
                icon = MapMarkers.endMarker();
                rotate = 0f;
            } else {
                index = markerIndex++;
                icon = result.positiontype == 1 ? MapMarkers.violetMarker() : MapMarkers.blueMarker();
                rotate = result.rotate;
                // Middle markers are centered because they are rotated to the travel direction.
                anchorY = .5f;
            }
            // Pans to an off-screen point at the current zoom, so the newly drawn point stays
            // visible.
            if (isOutOfView(map, result.latlng, mapView)) {
                float zoom = map.getCameraPosition().zoom;
                map.animateCamera(CameraUpdateFactory.newLatLngZoom(result.latlng, zoom));
            }
            marker = addMarkerAt(map, result.latlng, icon, index, .5f, anchorY);
            marker.setRotateAngle(rotate);
            if (withLine) {
                result.polyline = addSegmentPolyline(map, result, width);
            }
        } else {
            // Dummy points draw only the segment leading to them and return no marker.
            result.polyline = addSegmentPolyline(map, result, width);
            if (isOutOfView(map, result.latlng, mapView)) {
                float zoom = map.getCameraPosition().zoom;
                map.animateCamera(CameraUpdateFactory.newLatLngZoom(result.latlng, zoom));
            }
            marker = null;
        }
        return marker;
    }

    private static Polyline addSegmentPolyline(AMap map, LocusResult.Data result, int width) {
        // The start point has no segment and gets null; every other point draws the two-point line
        // built by linkLocusPoints.
        return result.pre != null ? map.addPolyline(new PolylineOptions().addAll(result.polylinePoints).
                color(0xFF28D19D).width(width).zIndex(1f)
        ) : null;
    }

    private static Marker addMarkerAt(AMap map, LatLng pos,
                                      BitmapDescriptor icon, int zIndex, float anchorX, float anchorY) {
        MarkerOptions mo = new MarkerOptions();
        mo.position(pos).zIndex(zIndex).anchor(anchorX, anchorY).icon(icon);
        return map.addMarker(mo);
    }

    public static void shiftMapControl(MapView mapView, int shift) {
        try {
            // Moves the fourth child of the map view's first child vertically; any layout mismatch
            // throws, and the exception is caught and printed.
            ViewGroup group1 = (ViewGroup) mapView.getChildAt(0);
            group1.getChildAt(3).setTranslationY(shift);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static float bearingBetween(LocusResult.Data p1, LocusResult.Data p2) {
        return computeBearing(p1.origilat, p1.origilng, p2.origilat, p2.origilng);
    }

    /*
     *
     * 点1到点2的旋转角度（单位：度）
     *
     * @param lat1   纬度1
     * @param lng1   经度1
     * @param lat2   纬度2
     * @param lng2   经度2
     * @return   点1到点2的角度变动
     *
     */
    public static float computeBearing(double lat1, double lng1, double lat2, double lng2) {
        // Example: p2 due north of p1 gives asin(1) = 90, due east gives 0, and due west gives
        // lngDelta > 0, so -0 - 180 = -180. Identical points give 0/0, and Math.round of NaN
        // yields 0.
        double lngDelta = lng1 - lng2;
        double latDelta = lat2 - lat1;

        double y = latDelta;
        double x = lngDelta;
        double z = Math.sqrt(x * x + y * y);
        double sin = y / z;
        //弧度转为角度
        long degree = Math.round(Math.asin(sin) / Math.PI * 180);
        // asin alone covers only -90 to 90, so this branch maps a westward step onto the other
        // half of the circle.
        return (float) (lngDelta > 0 ? -degree - 180 : degree);
    }

    public static boolean isOutOfView(AMap map, LatLng pos, MapView mapView) {
        try {
            Point point = map.getProjection().toScreenLocation(pos);
            // The bottom edge leaves out the lowest 100 pixels; a projection failure counts as in
            // view.
            return point.x < 0 || point.x > mapView.getWidth()
                    || point.y < 0 || point.y > mapView.getHeight() - 100;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Rotates the vertex list by one when the first vertex does not have the largest coordinate sum.
     *
     * @param desc The description of the vertices
     * @return The new description
     */
    public static String normalizeFenceString(String desc) {
        // Each vertex is "x,y" in integers, with vertices separated by ";"; a vertex without a
        // comma or with a non-integer part throws.
        String[] points = desc.split(";");
        int len = points.length;
        int[] sums = new int[len];
        for (int i = 0; i < len; i++) {
            String[] point = points[i].split(",");
            sums[i] = Integer.parseInt(point[0]) + Integer.parseInt(point[1]);
        }
        int start = 0;
        // Ends on the last index whose sum is at least the running maximum, so ties move start
        // forward. Example: sums 5, 9, 9 give start 2.
        for (int i = 1; i < sums.length; i++) {
            if (sums[start] > sums[i]) continue;
            start = i;
        }
        // Whatever start is, the list is rotated by exactly one place and the first vertex moves
        // to the end. Example: "1,1;5,5;2,2" becomes "5,5;2,2;1,1".
        if (start != 0) {
            StringBuilder sb = new StringBuilder();
            for (int i = 1; i < len; i++) {
                sb.append(points[i]).append(";");
            }
            desc = sb.append(points[0]).toString();
        }
        return desc;
    }

    public static double wobbleFactor = 52.35987755982988;

    public static double[] transformCoordinate(double latitude, double longitude) {
        double x = longitude;
        double y = latitude;
        // Adds small position-dependent terms to the polar radius and angle, then adds the fixed
        // offsets below, and returns {latitude, longitude}. openBaiduNavi applies this to both
        // route points.
        double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * wobbleFactor);
        double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * wobbleFactor);
        double bdLng = z * Math.cos(theta) + 0.0065;
        double bdLat = z * Math.sin(theta) + 0.006;
        return new double[]{bdLat, bdLng};
    }

    public static void drawFences(AMap map, List<FencingListResult.Data> results) {
        BitmapDescriptor icon = null;
        // The icon variable carries over between fences, but each fence that reaches the drawing
        // code has just set it.
        int len = results.size();
        for (int i = 0; i < len; i++) {
            FencingListResult.Data result = results.get(i);
            // Only fences named with one of the two fixed names are drawn; all others are skipped.
            if ("\u5bb6".equals(result.fencingname)) {
                icon = BitmapDescriptorFactory.fromResource(R.drawable.fencing_home);
            } else if ("\u5b66\u6821".equals(result.fencingname)) {
                icon = BitmapDescriptorFactory.fromResource(R.drawable.fencing_school);
            } else {
                continue;
            }
            if (result.fencingtype == 1) {
                //  圆形
                String[] params = result.fencingdesc.split(",");
                if (params.length == 3) {
                    double lat = Double.valueOf(params[0]) / 1e6;
                    double lng = Double.valueOf(params[1]) / 1e6;
                    int radius = Double.valueOf(params[2]).intValue();
                    drawCircleFence(map, icon, new LatLng(lat, lng), radius);
                }
            } else {
                //  多边形
                result.fencingdesc = normalizeFenceString(result.fencingdesc);
                List<LatLng> points = new ArrayList<>();
                String[] pointsDesc = result.fencingdesc.split(";");
                int bottomLeft = 0;
                double bottomLeftSum = 0;
                for (int j = 0; j < pointsDesc.length; j++) {
                    String[] pointDesc = pointsDesc[j].split(",");
                    double lat = Double.parseDouble(pointDesc[0]) / 1e6;
                    double lng = Double.parseDouble(pointDesc[1]) / 1e6;
                    LatLng point = new LatLng(lat, lng);
                    points.add(point);
                    double sum = lng + lat;
                    // bottomLeftSum starts at 0, so only a vertex with a positive sum can move
                    // bottomLeft, and the first strict maximum wins.
                    if (sum > bottomLeftSum) {
                        bottomLeftSum = sum;
                        bottomLeft = j;
                    }
                }
                if (bottomLeft != 0) {
                    points.add(points.remove(0));
                }
                drawPolygonFence(map, icon, points);
            }
        }
    }

    private static void drawPolygonFence(AMap map, BitmapDescriptor icon, List<LatLng> points) {
        // 绘制多边形
        map.addPolygon(new PolygonOptions().addAll(points).
                fillColor(Color.argb(150, 162, 185, 246)).
                strokeWidth(2).
                strokeColor(Color.rgb(0, 255, 255))
        );
        // The icon sits at the midpoint of vertices 1 and 2 in longitude and of vertices 0 and 1
        // in latitude, so a polygon needs at least three vertices.
        double lng = (points.get(1).longitude - points.get(2).longitude) / 2 + points.get(2).longitude;
        double lat = (points.get(0).latitude - points.get(1).latitude) / 2 + points.get(1).latitude;
        map.addGroundOverlay(new GroundOverlayOptions().
                anchor(0.5f, 0.8f).position(new LatLng(lat, lng), 156f, 204f).
                image(icon));
    }

    private static void drawCircleFence(AMap map, BitmapDescriptor icon, LatLng latlng, int radius) {
        // 绘制圆形
        map.addCircle(new CircleOptions().
                center(latlng).radius(radius).fillColor(Color.argb(150, 162, 185, 246)).
                strokeWidth(2).
                strokeColor(Color.rgb(0, 255, 255)));
        // The icon is placed at the circle's center with a fixed width and height.
        map.addGroundOverlay(new GroundOverlayOptions().
                anchor(0.5f, 0.8f).position(latlng, 156f, 204f).
                image(icon));
    }
}
