/*
 * Sends locationactive for a terminal with the user's key and id, and has SocketRequest parse the
 * reply as LocationActiveResult.
 */
package net.torritra.wisdomtree.parent.common.mvp.network.socket.request;

import java.lang.reflect.Type;

import net.torritra.wisdomtree.parent.common.mvp.network.socket.response.LocationActiveResult;

public class LocationActiveParams extends BasicParams {

    private String userkey;
    private String userid;
    private String terminalid;

    public LocationActiveParams(String userkey, String userid, String terminalid) {
        super("locationactive");
        this.userkey = userkey;
        this.userid = userid;
        this.terminalid = terminalid;
    }

    @Override
    public Type getResponsePojo() {
        return LocationActiveResult.class;
    }
}
