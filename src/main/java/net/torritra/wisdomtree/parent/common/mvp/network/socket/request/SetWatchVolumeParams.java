/*
 * Sends setvolume for a terminal with two integer levels, ring and call, which are passed through
 * unchecked; the reply parses as the base BasicResult.
 */
package net.torritra.wisdomtree.parent.common.mvp.network.socket.request;

public class SetWatchVolumeParams extends BasicParams {

    private String userkey;
    private String userid;
    private String terminalid;
    private int ring;
    private int call;

    public SetWatchVolumeParams(String userkey, String userid, String terminalid, int ring, int call) {
        super("setvolume");
        this.userkey = userkey;
        this.userid = userid;
        this.terminalid = terminalid;
        this.ring = ring;
        this.call = call;
    }

    /**
     * Debug text of all five own fields, leaving out cmd.
     */
    @Override
    public String toString() {
        return "SetWatchVolumeParams{" +
                "userkey='" + userkey + '\'' +
                ", userid='" + userid + '\'' +
                ", terminalid='" + terminalid + '\'' +
                ", ring=" + ring +
                ", call=" + call +
                '}';
    }
}
