// Stand-in for the LeCloud player SDK (com.lecloud.entity.LiveInfo): one stream of a live activity.
package com.lecloud.entity;

public class LiveInfo {
    private final String liveId;
    private final boolean canPlay;

    public LiveInfo(String liveId, boolean canPlay) {
        this.liveId = liveId;
        this.canPlay = canPlay;
    }

    public String getLiveId() {
        return liveId;
    }

    boolean canPlay() {
        return canPlay;
    }
}
