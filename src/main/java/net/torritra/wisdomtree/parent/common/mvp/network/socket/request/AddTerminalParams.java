/*
 * Builds the addterminal command, a BasicParams whose fields Gson serializes into the request
 * body; replies are parsed as AddTerminalResult. The short constructor fills only the identity
 * fields and sets mobile and terminalname to empty strings, leaving the rest at null or zero. The
 * long constructor sets every field. channel and authtype are fixed by their initializers.
 */
package net.torritra.wisdomtree.parent.common.mvp.network.socket.request;

import java.lang.reflect.Type;

import net.torritra.wisdomtree.parent.common.mvp.network.socket.response.AddTerminalResult;

public class AddTerminalParams extends BasicParams {
    private String imei;
    private String userkey;
    private String userid;
    private String cid;
    /**
     * Both of these are set by field initializers, so both constructors send the same values, and
     * no constructor or setter changes them.
     */
    private String channel = "Torvetia";
    private String authtype = "99";

    private String mobile;
    private String terminalname;
    private String relation;
    private int height;
    private int weight;
    private int gender;
    private String mobile2;
    private int mobiletype;
    private String areacode;
    private String areacode2;

    /**
     * In the short form, relation, mobile2, areacode and areacode2 stay null and the ints stay 0.
     * mobile and terminalname are set to empty strings rather than null.
     */
    public AddTerminalParams(String imei, String cid, String userid, String userkey) {
        super("addterminal");
        this.imei = imei;
        this.cid = cid;
        this.userid = userid;
        this.userkey = userkey;
        mobile = "";
        terminalname = "";
    }

    public AddTerminalParams(String imei, String cid, String userid, String userkey, String mobile, String terminalname, String relation, int height, int weight, int gender, String mobile2, int mobiletype, String areacode, String areacode2) {
        super("addterminal");
        this.imei = imei;
        this.cid = cid;
        this.userid = userid;
        this.userkey = userkey;
        this.mobile = mobile;
        this.terminalname = terminalname;
        this.relation = relation;
        this.height = height;
        this.weight = weight;
        this.gender = gender;
        this.mobile2 = mobile2;
        this.mobiletype = mobiletype;
        this.areacode = areacode;
        this.areacode2 = areacode2;
    }

    /**
     * Lists every declared field but not the inherited cmd. The wire form comes from Gson in
     * SocketRequest.getBody, not from this string.
     */
    @Override
    public String toString() {
        return "AddTerminalParams{" +
                "imei='" + imei + '\'' +
                ", userkey='" + userkey + '\'' +
                ", userid='" + userid + '\'' +
                ", cid='" + cid + '\'' +
                ", channel='" + channel + '\'' +
                ", authtype='" + authtype + '\'' +
                ", mobile='" + mobile + '\'' +
                ", terminalname='" + terminalname + '\'' +
                ", relation='" + relation + '\'' +
                ", height=" + height +
                ", weight=" + weight +
                ", gender=" + gender +
                ", mobile2='" + mobile2 + '\'' +
                ", mobiletype=" + mobiletype +
                ", areacode='" + areacode + '\'' +
                ", areacode2='" + areacode2 + '\'' +
                '}';
    }

    /**
     * Makes SocketRequest parse the reply as AddTerminalResult instead of the base result type.
     */
    @Override
    public Type getResponsePojo() {
        return AddTerminalResult.class;
    }

}
