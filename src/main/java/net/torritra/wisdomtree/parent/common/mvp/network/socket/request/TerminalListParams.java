/*
 * Lists a user's terminals with the terminallist command, adding a channel fixed by its
 * initializer, and parses the reply as TerminallistResult.
 */
package net.torritra.wisdomtree.parent.common.mvp.network.socket.request;

import java.lang.reflect.Type;

import net.torritra.wisdomtree.parent.common.mvp.network.socket.response.TerminallistResult;

public class TerminalListParams extends BasicParams {

    private String channel = "Torvetia";
    private String userkey;
    private String userid;

    public TerminalListParams(String userkey, String userid) {
        super("terminallist");
        this.userkey = userkey;
        this.userid = userid;
    }

    @Override
    public Type getResponsePojo() {
        return TerminallistResult.class;
    }
}
