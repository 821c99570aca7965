// Stand-in for Tencent X5 / TBS (com.tencent.smtt.sdk): progress of an X5 core download; there is none here, the system WebView is used.
package com.tencent.smtt.sdk;

public interface TbsListener {
    void onDownloadFinish(int code);

    void onInstallFinish(int code);

    void onDownloadProgress(int percent);
}
