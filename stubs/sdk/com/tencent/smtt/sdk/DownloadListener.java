// Stand-in for Tencent X5 / TBS (com.tencent.smtt.sdk): download requests of the system WebView.
package com.tencent.smtt.sdk;

public interface DownloadListener extends android.webkit.DownloadListener {
}
