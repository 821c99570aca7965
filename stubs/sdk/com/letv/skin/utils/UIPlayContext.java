// Stand-in for the LeTV/LeCloud player SDK (com.letv.skin.utils.UIPlayContext): what the skin shows (type, title, rates, ad state...), as plain state.
package com.letv.skin.utils;

import com.lecloud.entity.ActionInfo;
import com.letv.controller.interfacev1.ILetvPlayerController;

import java.util.Map;

public class UIPlayContext {
    private int skinBuildType;
    private int screenResolution;
    private String activityId;
    private ILetvPlayerController playerController;
    private int currentRateType;
    private Map<Integer, String> rateTypeItems;
    private ActionInfo actionInfo;
    private String videoTitle;
    private boolean downloadable;
    private String multCurrentLiveId;
    private boolean playingAd;
    private boolean clickPauseByUser;

    public void setSkinBuildType(int type) {
        skinBuildType = type;
    }

    public void setScreenResolution(int resolution) {
        screenResolution = resolution;
    }

    public void setActivityId(String id) {
        activityId = id;
    }

    public void registerPlayerController(ILetvPlayerController controller) {
        playerController = controller;
    }

    public int getCurrentRateType() {
        return currentRateType;
    }

    public void setCurrentRateType(int type) {
        currentRateType = type;
    }

    public void setRateTypeItems(Map<Integer, String> items) {
        rateTypeItems = items;
    }

    public void setActionInfo(ActionInfo info) {
        actionInfo = info;
    }

    public void setVideoTitle(String title) {
        videoTitle = title;
    }

    public void setDownloadable(boolean d) {
        downloadable = d;
    }

    public void setMultCurrentLiveId(String id) {
        multCurrentLiveId = id;
    }

    public void setIsPlayingAd(boolean ad) {
        playingAd = ad;
    }

    public boolean isClickPauseByUser() {
        return clickPauseByUser;
    }
}
