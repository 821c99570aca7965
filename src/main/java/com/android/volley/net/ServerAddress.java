package com.android.volley.net;

/**
 * 手表后台服务器地址：host 主机，port 端口。
 */
public class ServerAddress {
    public final String host;
    public final int port;

    public ServerAddress(String host, int port) {
        this.host = host;
        this.port = port;
    }

    @Override
    public String toString() {
        return host + ":" + port;
    }
}
