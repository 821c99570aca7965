/*
 * Carries the deletesilence command with the user's key and id, the terminal id and the silence
 * entry id. It does not override getResponsePojo, so replies parse as the base BasicResult.
 */
package net.torritra.wisdomtree.parent.common.mvp.network.socket.request;

public class DeleteSilenceParams extends BasicParams {

    private String userkey;
    private String userid;
    private String terminalid;
    private String silenceid;

    public DeleteSilenceParams(String userkey, String userid, String terminalid, String silenceid) {
        super("deletesilence");
        this.userkey = userkey;
        this.userid = userid;
        this.terminalid = terminalid;
        this.silenceid = silenceid;
    }

    /**
     * Debug text of the four own fields; the inherited cmd is left out.
     */
    @Override
    public String toString() {
        return "DeleteSilenceParams{" +
                "userkey='" + userkey + '\'' +
                ", userid='" + userid + '\'' +
                ", terminalid='" + terminalid + '\'' +
                ", silenceid='" + silenceid + '\'' +
                '}';
    }
}
