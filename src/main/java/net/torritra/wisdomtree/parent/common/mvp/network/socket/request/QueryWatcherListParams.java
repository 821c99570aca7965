/*
 * Queries the querywatcherlist command for one terminal using a userkey; SocketRequest parses the
 * reply as QueryWatcherListResult.
 */
package net.torritra.wisdomtree.parent.common.mvp.network.socket.request;

import java.lang.reflect.Type;

import net.torritra.wisdomtree.parent.common.mvp.network.socket.response.QueryWatcherListResult;

public class QueryWatcherListParams extends BasicParams {

    private String userkey;
    private String terminalid;

    public QueryWatcherListParams(String userkey, String terminalid) {
        super("querywatcherlist");
        this.userkey = userkey;
        this.terminalid = terminalid;
    }

    @Override
    public Type getResponsePojo() {
        return QueryWatcherListResult.class;
    }
}
