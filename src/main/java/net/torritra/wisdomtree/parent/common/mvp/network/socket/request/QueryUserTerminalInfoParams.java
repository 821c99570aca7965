/*
 * Sends queryuserterminainfolist with a userkey and a userterminalid, rather than a terminalid,
 * and has SocketRequest parse the reply as QueryUserTerminalInfoResult.
 */
package net.torritra.wisdomtree.parent.common.mvp.network.socket.request;

import java.lang.reflect.Type;

import net.torritra.wisdomtree.parent.common.mvp.network.socket.response.QueryUserTerminalInfoResult;

public class QueryUserTerminalInfoParams extends BasicParams {

    private String userkey;
    private String userterminalid;

    public QueryUserTerminalInfoParams(String userkey, String userterminalid) {
        super("queryuserterminainfolist");
        this.userkey = userkey;
        this.userterminalid = userterminalid;
    }

    @Override
    public Type getResponsePojo() {
        return QueryUserTerminalInfoResult.class;
    }
}
