// Stand-in for the Hyphenate IM SDK (com.hyphenate): result carrying a value (joined chat room, group list).
package com.hyphenate;

public interface EMValueCallBack<T> {
    void onSuccess(T value);

    void onError(int code, String error);
}
