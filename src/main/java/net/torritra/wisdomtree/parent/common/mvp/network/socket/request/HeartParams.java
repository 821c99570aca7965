/*
 * Heart command carrying only userkey and userid; its reply parses as the base BasicResult.
 */
package net.torritra.wisdomtree.parent.common.mvp.network.socket.request;

public class HeartParams extends BasicParams {

    private String userkey;
    private String userid;

    public HeartParams(String userkey, String userid) {
        super("heart");
        this.userkey = userkey;
        this.userid = userid;
    }
}
