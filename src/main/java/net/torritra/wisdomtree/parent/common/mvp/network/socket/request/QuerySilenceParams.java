/*
 * Queries the querysilence command for one terminal using a userkey; SocketRequest parses the
 * reply as QuerySilenceResult.
 */
package net.torritra.wisdomtree.parent.common.mvp.network.socket.request;

import java.lang.reflect.Type;

import net.torritra.wisdomtree.parent.common.mvp.network.socket.response.QuerySilenceResult;

public class QuerySilenceParams extends BasicParams {

    private String userkey;
    private String terminalid;

    public QuerySilenceParams(String userkey, String terminalid) {
        super("querysilence");
        this.userkey = userkey;
        this.terminalid = terminalid;
    }

    @Override
    public Type getResponsePojo() {
        return QuerySilenceResult.class;
    }
}
