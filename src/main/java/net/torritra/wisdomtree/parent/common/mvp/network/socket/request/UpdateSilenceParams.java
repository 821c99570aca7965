/*
 * Carries the same fields as the savesilence command but is sent as updatesilence, with an extra
 * silenceid naming the entry to change. The period fields and silenceid are public so they can be
 * edited before sending. Without a getResponsePojo override, the reply parses as BasicResult.
 */
package net.torritra.wisdomtree.parent.common.mvp.network.socket.request;

public class UpdateSilenceParams extends BasicParams {

    private String userkey;
    private String userid;
    private String terminalid;
    public String begintime;
    public String endtime;
    public int isopen;
    public int week;

    public String silenceid;

    /**
     * Prints all eight own fields but not cmd.
     */
    @Override
    public String toString() {
        return "UpdateSilenceParams{" +
                "userkey='" + userkey + '\'' +
                ", userid='" + userid + '\'' +
                ", terminalid='" + terminalid + '\'' +
                ", begintime='" + begintime + '\'' +
                ", endtime='" + endtime + '\'' +
                ", isopen=" + isopen +
                ", week=" + week +
                ", silenceid='" + silenceid + '\'' +
                '}';
    }

    /**
     * Arguments are stored as given; nothing here checks that begintime precedes endtime or that
     * week is in any range.
     */
    public UpdateSilenceParams(String userkey, String userid, String terminalid, String begintime, String endtime, int isopen, int week, String silenceid) {
        super("updatesilence");
        this.userkey = userkey;
        this.userid = userid;
        this.terminalid = terminalid;
        this.begintime = begintime;
        this.endtime = endtime;
        this.isopen = isopen;
        this.week = week;
        this.silenceid = silenceid;
    }
}
