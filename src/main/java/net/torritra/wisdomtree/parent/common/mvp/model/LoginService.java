/*
 * Signs a user in and reports the outcome asynchronously through a LoginCallback.
 */
package net.torritra.wisdomtree.parent.common.mvp.model;

import net.torritra.wisdomtree.parent.common.mvp.presenter.LoginCallback;

public interface LoginService {
    void login(String username, String password, LoginCallback callback);
}
