/*
 * Requests sleepcheckinfoget for one terminal and one date string, and SocketRequest parses the
 * reply into SleepCheckInfoGetResult. The date is passed through without a format check.
 */
package net.torritra.wisdomtree.parent.common.mvp.network.socket.request;

import java.lang.reflect.Type;

import net.torritra.wisdomtree.parent.common.mvp.network.socket.response.SleepCheckInfoGetResult;

public class SleepCheckInfoGet extends BasicParams {

    private String userkey;
    private String terminalid;
    private String date;

    public SleepCheckInfoGet(String userkey, String terminalid, String date) {
        super("sleepcheckinfoget");
        this.userkey = userkey;
        this.terminalid = terminalid;
        this.date = date;
    }

    @Override
    public Type getResponsePojo() {
        return SleepCheckInfoGetResult.class;
    }
}
