/*
 * Sends the loginaccesstoken command with a user id and phone, plus channel and areacode set by
 * initializers. The reply parses as LoginResult, the same type as the password login.
 */
package net.torritra.wisdomtree.parent.common.mvp.network.socket.request;

import java.lang.reflect.Type;

import net.torritra.wisdomtree.parent.common.mvp.network.socket.response.LoginResult;

public class LoginbbtreeParams extends BasicParams {

    private String phone;
    private String userid;
    private String channel = "Torvetia";
    private String areacode = "86";

    public LoginbbtreeParams(String userid, String phone) {
        super("loginaccesstoken");
        this.userid = userid;
        this.phone = phone;
    }

    @Override
    public Type getResponsePojo() {
        return LoginResult.class;
    }

}
