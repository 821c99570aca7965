// Stand-in for the Hyphenate IM SDK (com.hyphenate): the client's connection went up or down.
package com.hyphenate;

public interface EMConnectionListener {
    void onConnected();

    void onDisconnected(int errorCode);
}
