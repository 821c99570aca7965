// Stand-in for Tencent X5 / TBS (com.tencent.smtt.export.external.interfaces): a certificate error of the system WebView.
package com.tencent.smtt.export.external.interfaces;

public class SslError {
    private final android.net.http.SslError error;

    public SslError(android.net.http.SslError error) {
        this.error = error;
    }

    @Override
    public String toString() {
        return String.valueOf(error);
    }
}
