/*
 * Synctime command carrying userkey, userid and terminalid; its reply parses as the base
 * BasicResult.
 */
package net.torritra.wisdomtree.parent.common.mvp.network.socket.request;

public class SyncTimeParams extends BasicParams {

    private String userkey;
    private String userid;
    private String terminalid;

    public SyncTimeParams(String userkey, String userid, String terminalid) {
        super("synctime");
        this.userkey = userkey;
        this.userid = userid;
        this.terminalid = terminalid;
    }
}
