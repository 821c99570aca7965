/*
 * Holds a heart-rate mode reply: a single Result with a start time, an end time, an on/off flag
 * and a mode, all kept as strings.
 */
package net.torritra.wisdomtree.parent.common.mvp.network.socket.response;

public class HeartRateModeQueryResult extends BasicResult {

    public Result result;

    public static class Result {
        /**
         * HH:mm
         */
        public String btime;

        /**
         * HH:mm
         */
        public String etime;

        /**
         * 1 是  0 否
         */
        public String heartrateopen;

        /**
         *正常模式  运动模式
         */
        public String mode;
    }
}
