// Stand-in for the LeCloud player SDK (com.lecloud.dispatcher.worker.MediaInfo): the dispatch result being built (server clock).
package com.lecloud.dispatcher.worker;

public class MediaInfo {
    private long serverTime;

    public void setServerTime(long serverTime) {
        this.serverTime = serverTime;
    }
}
