/*
 * Reset command for a terminal. The constructor takes userkey first, and the reply parses as the
 * base BasicResult.
 */
package net.torritra.wisdomtree.parent.common.mvp.network.socket.request;

public class ResetParams extends BasicParams{

    public String userid;
    public String terminalid;
    public String userkey;

    public ResetParams(String userkey, String userid, String terminalid) {
        super("reset");
        this.userid = userid;
        this.terminalid = terminalid;
        this.userkey = userkey;
    }
}
