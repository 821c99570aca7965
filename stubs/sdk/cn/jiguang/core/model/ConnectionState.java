// Stand-in for the JCore SDK (cn.jiguang.core.model): whether the push connection is up.
package cn.jiguang.core.model;

public enum ConnectionState {
    CONNECTED, DISCONNECTED
}
