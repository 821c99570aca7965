package net.torritra.wisdomtree.parent.common.mvp.network.socket.response;

/**
 * 绑定一个新的手表
 */
public class AddTerminalResult extends BasicResult {
    /**
     * Null until a response body fills it; only meaningful when code reports success.
     */
    public Result result;
    public static class Result{
        /**设备所有者 1是所有者,0不是*/
        public int isOwner;
        /**终端ID*/
        public String terminalid;
        /**绑定信息id*/
        public String userterminalid;
        /**关系*/
        public int relatives;
        /**确认状态 1需要确认 0不需要确认*/
        public int confirmstate;
        /** 管理员电话*/
        public String ownerphone;
        /* 是否是gps 0=不是gps 1 是gps*/
        public int gps;
    }
}
