// Stand-in for Tencent X5 / TBS (com.tencent.smtt.export.external.interfaces): the answer to a JS dialog, passed to the system WebView.
package com.tencent.smtt.export.external.interfaces;

public class JsResult {
    private final android.webkit.JsResult result;

    public JsResult(android.webkit.JsResult result) {
        this.result = result;
    }

    public void confirm() {
        result.confirm();
    }

    public void cancel() {
        result.cancel();
    }
}
