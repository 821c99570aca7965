// Stand-in for the JPush SDK (cn.jpush.android.alias): sends a request to the push server and waits up to the timeout for its ack.
package cn.jpush.android.alias;

import cn.jpush.proto.TagAliasMessage;

public interface MessageSender {
    void send(TagAliasMessage message, int timeoutMillis);
}
