/*
 * Shutdown command for a terminal with an optional datetime string; replies parse as BasicResult.
 */
package net.torritra.wisdomtree.parent.common.mvp.network.socket.request;

public class ShutDownParams extends BasicParams {

    private String userkey;
    private String userid;
    private String terminalid;
    private String datetime;

    /**
     * The three-argument form leaves datetime null; only the four-argument constructor sets a
     * time.
     */
    public ShutDownParams(String userkey, String userid, String terminalid) {
        super("shutdown");
        this.userkey = userkey;
        this.userid = userid;
        this.terminalid = terminalid;
    }

    public ShutDownParams(String userkey, String userid, String terminalid, String datetime) {
        super("shutdown");
        this.userkey = userkey;
        this.userid = userid;
        this.terminalid = terminalid;
        this.datetime = datetime;
    }

    /**
     * Shows datetime as null when the short constructor was used.
     */
    @Override
    public String toString() {
        return "ShutDownParams{" +
                "userkey='" + userkey + '\'' +
                ", userid='" + userid + '\'' +
                ", terminalid='" + terminalid + '\'' +
                ", datetime='" + datetime + '\'' +
                '}';
    }
}
