package net.torritra.wisdomtree.parent.common.mvp.view;

/**
 * 手表账号登录的页面回调（LoginPresenter）
 */
public interface LoginView {

    void onLoginSuccess(String loginUserId, String userKey);

    void onLoginFailed(String msg);

    void onLoginFailedCode(int resId);
}
