/*
 * Requests the location command for one terminal with a userkey, and has SocketRequest parse the
 * reply as LocationResult.
 */
package net.torritra.wisdomtree.parent.common.mvp.network.socket.request;

import java.lang.reflect.Type;

import net.torritra.wisdomtree.parent.common.mvp.network.socket.response.LocationResult;

public class LocationParams extends BasicParams {

    private String userkey;
    private String terminalid;

    public LocationParams(String userkey, String terminalid) {
        super("location");
        this.userkey = userkey;
        this.terminalid = terminalid;
    }

    @Override
    public Type getResponsePojo() {
        return LocationResult.class;
    }
}
