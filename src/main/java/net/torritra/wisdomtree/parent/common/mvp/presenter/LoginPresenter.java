/*
 * Links a LoginView to LoginRequest2. login sends the credentials, and the callbacks store the
 * returned account data in DeviceInfo before telling the view.
 */
package net.torritra.wisdomtree.parent.common.mvp.presenter;

import net.torritra.wisdomtree.parent.common.mvp.cache.store.DeviceInfo;
import net.torritra.wisdomtree.parent.common.mvp.model.LoginRequest2;
import net.torritra.wisdomtree.parent.common.mvp.model.LoginService;
import net.torritra.wisdomtree.parent.common.mvp.network.socket.response.LoginResult;
import net.torritra.wisdomtree.parent.common.mvp.view.LoginView;

public class LoginPresenter implements LoginCallback {

    LoginView view;
    LoginService loginService;
    DeviceInfo userCache;

    public LoginPresenter(LoginView view) {
        this.view = view;

        loginService = new LoginRequest2();

        userCache = new DeviceInfo();
    }

    public void login(String username, String pwd) {

        loginService.login(username, pwd, this);
        // The password is saved as soon as the request is queued, before any reply, so it is kept
        // even when login fails.
        userCache.savePassword(pwd);
    }


    @Override
    public void onLoginSuccess(LoginResult result) {
        // Every account field is cached before the view is told of success.
        userCache.saveUserId(result.result.userid);
        userCache.saveUserKey(result.result.userkey);
        userCache.saveProducts(result.result.products);
        userCache.saveNickname(result.result.nickname);
        userCache.saveUsername(result.result.username);

        view.onLoginSuccess(result.result.userid, result.result.userkey);
    }

    @Override
    public void onLoginError(int code, String message) {
        view.onLoginFailed(message);
    }

    @Override
    public void onLoginFailed(int code, int resId) {
        // Transport failures reach the view as a string resource id. The numeric code is dropped
        // here, as it is in onLoginError.
        view.onLoginFailedCode(resId);
    }
}
