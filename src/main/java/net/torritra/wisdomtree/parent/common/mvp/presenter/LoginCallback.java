/*
 * Receives a login outcome: success with the parsed result, a server error with its text, or a
 * transport failure as a string resource.
 */
package net.torritra.wisdomtree.parent.common.mvp.presenter;

import net.torritra.wisdomtree.parent.common.mvp.network.socket.response.LoginResult;

public interface LoginCallback {
    void onLoginSuccess(LoginResult result);
    void onLoginError(int code, String message);
    void onLoginFailed(int code, int resId);
}
