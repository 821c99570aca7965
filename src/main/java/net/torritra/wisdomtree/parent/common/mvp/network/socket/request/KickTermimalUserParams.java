/*
 * Builds the kickterminaluser command for a terminal. The four-argument constructor leaves
 * careuserid and careuserkey null, and the six-argument one also sets them. Both care fields are
 * public, so callers may fill them afterwards. channel is fixed by its initializer, and replies
 * parse as the base BasicResult.
 */
package net.torritra.wisdomtree.parent.common.mvp.network.socket.request;

public class KickTermimalUserParams extends BasicParams {

    private String username;
    private String userkey;
    private String userid;
    private String terminalid;

    private String channel = "Torvetia";
    public String careuserid;
    public String careuserkey;

    public KickTermimalUserParams(String username, String userkey, String userid, String terminalid) {
        super("kickterminaluser");
        this.username = username;
        this.userkey = userkey;
        this.userid = userid;
        this.terminalid = terminalid;
    }

    public KickTermimalUserParams(String username, String userkey, String userid, String terminalid, String careuserid, String careuserkey) {
        super("kickterminaluser");
        this.username = username;
        this.userkey = userkey;
        this.userid = userid;
        this.terminalid = terminalid;
        this.careuserid = careuserid;
        this.careuserkey = careuserkey;
    }

    /**
     * Includes channel and both care fields, which show as null when unset, but not cmd.
     */
    @Override
    public String toString() {
        return "KickTermimalUserParams{" +
                "username='" + username + '\'' +
                ", userkey='" + userkey + '\'' +
                ", userid='" + userid + '\'' +
                ", terminalid='" + terminalid + '\'' +
                ", channel='" + channel + '\'' +
                ", careuserid='" + careuserid + '\'' +
                ", careuserkey='" + careuserkey + '\'' +
                '}';
    }
}
