/*
 * Requests the terminalconfig command for one terminal with a userkey, and has SocketRequest parse
 * the reply as TerminalConfigResult.
 */
package net.torritra.wisdomtree.parent.common.mvp.network.socket.request;

import java.lang.reflect.Type;

import net.torritra.wisdomtree.parent.common.mvp.network.socket.response.TerminalConfigResult;

public class TerminalConfigParams extends BasicParams {

    private String userkey;
    private String terminalid;

    public TerminalConfigParams(String userkey, String terminalid) {
        super("terminalconfig");
        this.userkey = userkey;
        this.terminalid = terminalid;
    }

    @Override
    public Type getResponsePojo() {
        return TerminalConfigResult.class;
    }
}
