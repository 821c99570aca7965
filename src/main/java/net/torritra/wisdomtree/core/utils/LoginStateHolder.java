package net.torritra.wisdomtree.core.utils;

/**
 * 登录状态：退出登录后置为 0。
 */
public class LoginStateHolder {
    private static LoginStateHolder instance = new LoginStateHolder();

    private int state;

    public static LoginStateHolder getInstance() {
        return instance;
    }

    public void setState(int state) {
        this.state = state;
    }
}
