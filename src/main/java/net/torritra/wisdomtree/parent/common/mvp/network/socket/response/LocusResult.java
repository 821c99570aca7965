/*
 * Holds a track query reply: a list of Data points with battery, time, movement type, position
 * type and raw int coordinates. Each point also carries drawing state for the map: a rotation, an
 * AMap Polyline and its points, and pre and next references to neighbouring Data points.
 */
package net.torritra.wisdomtree.parent.common.mvp.network.socket.response;

import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Polyline;

import java.util.List;

/**
 * 轨迹查询结果
 * <p/>
 * {"desc":"", "code" = 0, "result":[ {"battery":87,"curdatetime":"2015-11-02 15:45:55","datetime":"2015-11-02 15:46:54","movetype":9,"origilat":42948570, "origilng":121804609, "positiontype":1,"status":1}, {"battery":87,"curdatetime":"2015-11-02 15:42:29","datetime":"2015-11-02 15:42:34","movetype"
 * :9,"origilat":42948949,"origilng":121804372,"positiontype":1,"status":1}]}
 */
public class LocusResult extends BasicResult {
    public List<Data> result;


    public static class Data {
        public int battery;
        public int batteryBar;
        public String dateTime;
        public int movetype;
        public int origilat;
        public int origilng;
        public int positiontype;
        public int googleLat;
        public int googleLng;
        //for draw
        public float rotate = 361;
        public Polyline polyline;
        public List<LatLng> polylinePoints;
        /**
         * These are plain references to other Data objects.
         */
        public Data pre;
        public Data next;
        //临时点（没有时间或地址）
        public boolean isDummy;
        public String address;
        public LatLng latlng;
        /**
         * 用来判断是否是gps数据
         */
        public String mode;
    }

}
