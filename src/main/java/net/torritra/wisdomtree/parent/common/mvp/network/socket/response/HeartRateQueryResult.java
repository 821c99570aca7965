/*
 * Holds a heart-rate query reply: a list of Result readings, each giving its time, heart rate,
 * datetime and type as strings, with no parsing done here.
 */
package net.torritra.wisdomtree.parent.common.mvp.network.socket.response;

import java.util.List;

public class HeartRateQueryResult extends BasicResult{

    public List<Result> result;

    public static class Result{
        /**
         * 秒为单位
         */
        public String time;

        /**
         * 每两分钟的中位数云平台这边计算
         */
        public String heartrate;

        /**
         * 00:00:00
         */
        public String datetime;

        /**
         * 1 日月年
         */
        public String type;
    }

}
