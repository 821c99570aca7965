// Stand-in for Tencent X5 / TBS (com.tencent.smtt.sdk): a value handed back to the page (file chooser results).
package com.tencent.smtt.sdk;

public interface ValueCallback<T> {
    void onReceiveValue(T value);
}
