/*
 * Holds the reply to an active location request: state gives the outcome, and content reuses
 * LocationResult.Data for the reported position.
 */
package net.torritra.wisdomtree.parent.common.mvp.network.socket.response;

public class LocationActiveResult extends BasicResult {

    /**
     * {"code":0, "desc":"", "result":{"state":1,
     * "content"
     * :{"battery":100,"batteryBar":2,"curdatetime":"2015-11-02 15:41:16","datetime":"2015-11-02 15:41:16","movetype":0,"origilat":116392791,"origilng":39924391,"positiontype":1,"status":1,"terminalid":"1111"}}}
     */
    public Result result;

    public static class Result{
        /**
         * 定位状态 0 = 成功 1 = 失败 2=手表关机
         */
        public int state=-1;
        public LocationResult.Data content;
    }

}
