/*
 * Builds the savesilence command from the credentials, the terminal id, a begin and end time as
 * strings, an isopen flag and a week value. There is no getResponsePojo override, so the reply
 * parses as BasicResult.
 */
package net.torritra.wisdomtree.parent.common.mvp.network.socket.request;

public class SaveSilenceParams extends BasicParams {

    private String userkey;
    private String userid;
    private String terminalid;
    /**
     * These period fields are public, unlike the credentials, so callers can change them after
     * construction and before getBody serializes the request.
     */
    public String begintime;
    public String endtime;
    public int isopen;
    public int week;

    public SaveSilenceParams(String userkey, String userid, String terminalid, String begintime, String endtime, int isopen, int week) {
        super("savesilence");
        this.userkey = userkey;
        this.userid = userid;
        this.terminalid = terminalid;
        this.begintime = begintime;
        this.endtime = endtime;
        this.isopen = isopen;
        this.week = week;
    }

    @Override
    public String toString() {
        return "SaveSilenceParams{" +
                "userkey='" + userkey + '\'' +
                ", userid='" + userid + '\'' +
                ", terminalid='" + terminalid + '\'' +
                ", begintime='" + begintime + '\'' +
                ", endtime='" + endtime + '\'' +
                ", isopen=" + isopen +
                ", week=" + week +
                '}';
    }
}
