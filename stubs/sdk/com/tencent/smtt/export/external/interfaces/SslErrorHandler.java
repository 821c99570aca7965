// Stand-in for Tencent X5 / TBS (com.tencent.smtt.export.external.interfaces): goes on or stops after a certificate error, on the system WebView.
package com.tencent.smtt.export.external.interfaces;

public class SslErrorHandler {
    private final android.webkit.SslErrorHandler handler;

    public SslErrorHandler(android.webkit.SslErrorHandler handler) {
        this.handler = handler;
    }

    public void cancel() {
        handler.cancel();
    }
}
