package net.torritra.wisdomtree.parent.common.mvp;

/**
 * 数据同步的回调
 */
public interface SyncCallback {
    /**
     * 同步开始
     */
    void onSyncStart();

    /**
     * 同步出错
     */
    void onSyncError(int errorCode, String date, String errorMessage);

    /**
     * 同步成功
     */
    void onSyncSuccess(String date, String dateTime, int totalBytes, int consumeTime);

    /**
     * 同步结束
     */
    void onSyncEnd();
}
