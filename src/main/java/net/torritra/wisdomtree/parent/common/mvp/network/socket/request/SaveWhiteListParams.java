/*
 * Builds savewhitelist, wrapping the number and name in a new Phone so they form a nested object
 * under phone. channel comes from its initializer, and replies parse as BasicResult.
 */
package net.torritra.wisdomtree.parent.common.mvp.network.socket.request;

import net.torritra.wisdomtree.parent.common.mvp.network.socket.response.Phone;

public class SaveWhiteListParams extends BasicParams {

    private String channel = "Torvetia";

    private String userkey;
    private String userid;
    private String terminalid;
    private Phone phone;

    /**
     * Mind the argument order: phonenumber comes before phonename, and both are copied into the
     * Phone built here.
     */
    public SaveWhiteListParams(String userkey, String userid, String terminalid, String phonenumber, String phonename) {
        super("savewhitelist");
        this.userkey = userkey;
        this.userid = userid;
        this.terminalid = terminalid;
        phone = new Phone();
        phone.phonename = phonename;
        phone.phonenumber = phonenumber;
    }

    /**
     * phone is rendered through Phone's own toString.
     */
    @Override
    public String toString() {
        return "SaveWhiteListParams{" +
                "userkey='" + userkey + '\'' +
                ", userid='" + userid + '\'' +
                ", terminalid='" + terminalid + '\'' +
                ", phone=" + phone +
                ", channel='" + channel + '\'' +
                '}';
    }
}
