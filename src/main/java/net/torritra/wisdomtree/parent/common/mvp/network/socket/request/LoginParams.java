/*
 * Login command carrying username, password and country, plus a channel fixed by its initializer;
 * replies parse as LoginResult.
 */
package net.torritra.wisdomtree.parent.common.mvp.network.socket.request;

import java.lang.reflect.Type;

import net.torritra.wisdomtree.parent.common.mvp.network.socket.response.LoginResult;

public class LoginParams extends BasicParams {

    private String username;
    private String userpwd;
    private String country;
    /**
     * Fixed by its initializer, so every login sends the same channel.
     */
    private String channel = "Torvetia";

    public LoginParams(String username, String userpwd, String country) {
        super("login");
        this.username = username;
        this.userpwd = userpwd;
        this.country = country;
    }

    @Override
    public Type getResponsePojo() {
        return LoginResult.class;
    }
}
