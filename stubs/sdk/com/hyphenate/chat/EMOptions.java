// Stand-in for the Hyphenate IM SDK (com.hyphenate.chat): client options.
package com.hyphenate.chat;

public class EMOptions {
    boolean autoLogin = true;

    public void setAutoLogin(boolean autoLogin) {
        this.autoLogin = autoLogin;
    }
}
