// Stand-in for the LeCloud player SDK (com.lecloud.entity.ActionInfo): a live activity and its streams.
package com.lecloud.entity;

import java.util.ArrayList;
import java.util.List;

public class ActionInfo {
    private final List<LiveInfo> lives = new ArrayList<LiveInfo>();

    public ActionInfo(List<LiveInfo> lives) {
        this.lives.addAll(lives);
    }

    public LiveInfo getFirstCanPlayLiveInfo() {
        for (LiveInfo l : lives) {
            if (l.canPlay()) {
                return l;
            }
        }
        return null;
    }
}
