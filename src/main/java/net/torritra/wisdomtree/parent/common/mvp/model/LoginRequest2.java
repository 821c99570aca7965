/*
 * Implements LoginService by sending the username and password as one socket request. The reply or
 * error is mapped onto the three LoginCallback outcomes.
 */
package net.torritra.wisdomtree.parent.common.mvp.model;

import com.android.volley.VolleyError;
import com.torritra.wisdomtree.R;

import net.torritra.wisdomtree.parent.common.mvp.presenter.LoginCallback;
import net.torritra.wisdomtree.parent.common.mvp.network.NetworkListener;
import net.torritra.wisdomtree.parent.common.mvp.network.SocketRequest;
import net.torritra.wisdomtree.parent.common.mvp.network.socket.request.LoginbbtreeParams;
import net.torritra.wisdomtree.parent.common.mvp.network.socket.response.LoginResult;

public class LoginRequest2 extends SocketRequestBase implements LoginService {

    @Override
    public void login(String username, String pwd, final LoginCallback callback) {

        final LoginbbtreeParams params = new LoginbbtreeParams(username, pwd);

        send(new SocketRequest(params, new NetworkListener() {
            @Override
            public void onSuccess(Object o) {
                LoginResult response = (LoginResult) o;

                handleResult(response);
            }

            @Override
            public void onError(VolleyError error) {
                // Every transport error reports the fixed code 100000 with the network_error
                // string resource, instead of a server code.
                callback.onLoginFailed(100000, R.string.network_error);
            }

            // Only code 0 counts as success; any other code is passed on with the server's desc
            // text.
            public void handleResult(LoginResult result) {
                if (result.code == 0) {
                    callback.onLoginSuccess(result);
                } else {
                    callback.onLoginError(result.code, result.desc);
                }
            }
        }));
    }

}
