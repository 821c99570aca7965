// Stand-in for the LeCloud player SDK (com.lecloud.dispatcher.play.entity.NodeInfoList): the CDN's node list, its clock, or its error.
package com.lecloud.dispatcher.play.entity;

import java.util.List;

public class NodeInfoList {
    private final List<Node> nodelist;
    private final long curtime;
    private final String errCode;
    private final String errMsg;

    public NodeInfoList(List<Node> nodelist, long curtime, String errCode, String errMsg) {
        this.nodelist = nodelist;
        this.curtime = curtime;
        this.errCode = errCode;
        this.errMsg = errMsg;
    }

    public List<Node> getNodelist() {
        return nodelist;
    }

    public long getCurtime() {
        return curtime;
    }

    public String getErrCode() {
        return errCode;
    }

    public String getErrMsg() {
        return errMsg;
    }
}
