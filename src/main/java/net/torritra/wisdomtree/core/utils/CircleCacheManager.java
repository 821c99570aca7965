package net.torritra.wisdomtree.core.utils;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import net.torritra.wisdomtree.core.analytics.StatReporter;
import net.torritra.wisdomtree.core.net.ads.BannerAdManager;
import net.torritra.wisdomtree.net.bean.BannerADsResult;

/**
 * 圈子信息流里广告的上报：每个圈子刷新后同一条广告只上报一次展示；点击、视频加载和播放动作也在这里上报。
 */
public class CircleCacheManager {
    public enum ActionType {
        autoplay, click
    }

    private static CircleCacheManager instance;

    /** 圈子 id -> 本次刷新后已上报展示的广告 id */
    private final HashMap<String, Set<String>> shownAds = new HashMap<>();

    public static synchronized CircleCacheManager getInstance() {
        if (instance == null) {
            instance = new CircleCacheManager();
        }
        return instance;
    }

    /**
     * 圈子刷新了，之后的展示重新上报
     */
    public void markCircleRefreshed(String circleId) {
        shownAds.remove(circleId);
    }

    public void reportShow(Context context, BannerADsResult.BannerImg banner, String circleId) {
        if (banner == null) {
            return;
        }
        Set<String> shown = shownAds.get(circleId);
        if (shown == null) {
            shown = new HashSet<>();
            shownAds.put(circleId, shown);
        }
        if (shown.add(banner.id)) {
            BannerAdManager.getInstance().reportExposure(context, banner);
        }
    }

    /**
     * @param fromVideo 点击的是正在播放的视频（上报相同）
     */
    public void reportClick(Context context, BannerADsResult.BannerImg banner, boolean fromVideo) {
        if (banner != null) {
            BannerAdManager.getInstance().reportClick(context, banner);
        }
    }

    /**
     * 视频广告加载完成，按广告带的播放监测地址上报
     */
    public void reportVideoLoaded(Context context, BannerADsResult.BannerImg banner) {
        if (banner == null) {
            return;
        }
        BannerAdManager.getInstance().reportUrls(context, banner, banner.playCallback, "play");
    }

    public void reportAction(Context context, BannerADsResult.BannerImg banner, String action) {
        if (banner != null && !TextUtils.isEmpty(banner.point)) {
            StatReporter.getInstance().reportEventSimple(banner.point, action);
        }
    }
}
