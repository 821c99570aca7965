/*
 * Queries the querywhitelist command for one terminal using a userkey; SocketRequest parses the
 * reply as QueryWhiteListResult.
 */
package net.torritra.wisdomtree.parent.common.mvp.network.socket.request;

import java.lang.reflect.Type;

import net.torritra.wisdomtree.parent.common.mvp.network.socket.response.QueryWhiteListResult;

public class QueryWhiteListParams extends BasicParams {

    private String userkey;
    private String terminalid;

    public QueryWhiteListParams(String userkey, String terminalid) {
        super("querywhitelist");
        this.userkey = userkey;
        this.terminalid = terminalid;
    }

    @Override
    public Type getResponsePojo() {
        return QueryWhiteListResult.class;
    }
}
