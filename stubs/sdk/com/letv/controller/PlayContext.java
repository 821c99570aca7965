// Stand-in for the LeTV/LeCloud player SDK (com.letv.controller.PlayContext): what is being played, its definitions
// (quality levels), title and live activity, as plain state.
package com.letv.controller;

import android.content.Context;

import com.lecloud.entity.ActionInfo;
import com.letv.skin.v4.V4PlaySkin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class PlayContext {
    private final Context context;
    private V4PlaySkin videoContainer;
    private boolean usePlayerProxy;
    private int currentDefinationType;
    private final LinkedHashMap<Integer, String> definations = new LinkedHashMap<Integer, String>();
    private boolean timeShiftSeeking;
    private ActionInfo actionInfo;
    private String videoTitle;
    private boolean canbeDownload;

    public PlayContext(Context context) {
        this.context = context;
    }

    public void setVideoContainer(V4PlaySkin container) {
        videoContainer = container;
    }

    public void setUsePlayerProxy(boolean use) {
        usePlayerProxy = use;
    }

    public int getCurrentDefinationType() {
        return currentDefinationType;
    }

    public String getDefinationIdByType(int type) {
        return definations.get(type);
    }

    public boolean isTimeShirtSeeking() {
        return timeShiftSeeking;
    }

    // The list holds definition names; their types are their positions.
    public void setDefinationsList(ArrayList<?> list, Object selected) {
        definations.clear();
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                definations.put(i, String.valueOf(list.get(i)));
            }
        }
    }

    public Map<Integer, String> getDefinationsMap() {
        return definations;
    }

    public ActionInfo getActionInfo() {
        return actionInfo;
    }

    public String getVideoTitle() {
        return videoTitle;
    }

    public boolean isCanbeDownload() {
        return canbeDownload;
    }
}
