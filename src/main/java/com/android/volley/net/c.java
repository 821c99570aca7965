package com.android.volley.net;

/**
 * 手表后台服务器地址：a 主机，b 端口。
 */
public class c {
    public final String a;
    public final int b;

    public c(String host, int port) {
        this.a = host;
        this.b = port;
    }

    @Override
    public String toString() {
        return a + ":" + b;
    }
}
