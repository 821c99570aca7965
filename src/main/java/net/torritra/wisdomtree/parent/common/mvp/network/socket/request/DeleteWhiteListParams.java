/*
 * Carries the deletewhitelist command with the user's key and id, the terminal id and the phone
 * entry id. It does not override getResponsePojo, so replies parse as the base BasicResult.
 */
package net.torritra.wisdomtree.parent.common.mvp.network.socket.request;

public class DeleteWhiteListParams extends BasicParams {

    private String userkey;
    private String userid;
    private String terminalid;
    private String phoneid;

    public DeleteWhiteListParams(String userkey, String userid, String terminalid, String phoneid) {
        super("deletewhitelist");
        this.userkey = userkey;
        this.userid = userid;
        this.terminalid = terminalid;
        this.phoneid = phoneid;
    }

    /**
     * Debug text of the four own fields; the inherited cmd is left out.
     */
    @Override
    public String toString() {
        return "DeleteWhiteListParams{" +
                "userkey='" + userkey + '\'' +
                ", userid='" + userid + '\'' +
                ", terminalid='" + terminalid + '\'' +
                ", phoneid='" + phoneid + '\'' +
                '}';
    }
}
