/*
 * Requests the getfencinglist command for one terminal, sending only a userkey and terminalid, and
 * has SocketRequest parse the reply as FencingListResult.
 */
package net.torritra.wisdomtree.parent.common.mvp.network.socket.request;

import java.lang.reflect.Type;

import net.torritra.wisdomtree.parent.common.mvp.network.socket.response.FencingListResult;

public class FencingListParams extends BasicParams {

    private String userkey;
    private String terminalid;

    public FencingListParams(String userkey, String terminalid) {
        super("getfencinglist");
        this.userkey = userkey;
        this.terminalid = terminalid;
    }
    @Override
    public Type getResponsePojo() {
        return FencingListResult.class;
    }
}
