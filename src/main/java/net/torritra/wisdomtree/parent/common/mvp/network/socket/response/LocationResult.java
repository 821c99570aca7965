/*
 * Holds a location query reply: a list of Data, each a position report from a watch with battery,
 * two timestamps, raw int coordinates, position type, status and terminal id. Data also holds
 * further values: googleLat and googleLng, an address, an AMap LatLng and a mode string.
 */
package net.torritra.wisdomtree.parent.common.mvp.network.socket.response;

import com.amap.api.maps2d.model.LatLng;

import java.util.List;

/**
 * 获取位置结果
 */
public class LocationResult extends BasicResult {

    public List<Data> result;

    public static class Data {
        public int battery;
        public int batteryBar;
        /**
         * 上报到后台的时间 ==2015-11-26 13:51:18
         */
        public String curdatetime;
        /**
         * 设备端时间 ==2015-11-26 13:51:14
         */
        public String datetime;
        /* 手表自定义的1:开始运动,2:结束运动 */
        public int movetype;
        /**
         * The raw coordinate is kept as an int exactly as received; converting it to degrees is
         * left to the code that reads it.
         */
        public int origilat;
        public int origilng;
        /**
         * 定位类型
         */
        public int positiontype;
        public int status;
        public String terminalid;
        /*根据origilat,origilng算出来的火星坐标（大概）*/
        public int googleLat;
        public int googleLng;
        public String address;
        /**
         * This is an AMap LatLng object, kept apart from the raw int coordinates above.
         */
        public LatLng latlng;
        /**
         * 判断是无GPS的数据 在详情里选择不同的header
         */
        public String mode;

        /**
         * Prints every field for logging, in declaration order; latlng is printed by LatLng's own
         * toString.
         */
        @Override
        public String toString() {
            return "Data{" +
                    "battery=" + battery +
                    ", batteryBar=" + batteryBar +
                    ", curdatetime='" + curdatetime + '\'' +
                    ", datetime='" + datetime + '\'' +
                    ", movetype=" + movetype +
                    ", origilat=" + origilat +
                    ", origilng=" + origilng +
                    ", positiontype=" + positiontype +
                    ", status=" + status +
                    ", terminalid='" + terminalid + '\'' +
                    ", googleLat=" + googleLat +
                    ", googleLng=" + googleLng +
                    ", address='" + address + '\'' +
                    ", latlng=" + latlng +
                    ", mode='" + mode + '\'' +
                    '}';
        }
    }

    /**
     * Prints the list through List.toString, which calls Data.toString on each element; the
     * inherited code and desc are not printed.
     */
    @Override
    public String toString() {
        return "LocationResult{" +
                "result=" + result +
                '}';
    }
}
