/*
 * Asks for the locus of a terminal between begintime and endtime, which are passed through as
 * strings, together with an integer positiontype; replies parse as LocusResult. No format or range
 * checks happen here.
 */
package net.torritra.wisdomtree.parent.common.mvp.network.socket.request;

import java.lang.reflect.Type;

import net.torritra.wisdomtree.parent.common.mvp.network.socket.response.LocusResult;

public class LocusParams extends BasicParams {

    private String userkey;
    private String terminalid;
    private String begintime;
    private String endtime;
    private int positiontype;

    public LocusParams(String userkey, String terminalid, String begintime, String endtime, int positiontype) {
        super("locus");
        this.userkey = userkey;
        this.terminalid = terminalid;
        this.begintime = begintime;
        this.endtime = endtime;
        this.positiontype = positiontype;
    }

    @Override
    public Type getResponsePojo() {
        return LocusResult.class;
    }
}
