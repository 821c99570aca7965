package com.torvetia.plugin.sharelibrary.bean;

import java.io.Serializable;
import java.util.HashMap;

/**
 * 分享内容
 */
public class ShareBean implements Serializable {

    public String platform;     // Wechat / WechatMoments / QQ / QZone，空则由用户选择
    public String title;
    public String content;
    public String thumb_pic;
    public String share_url;

    /**
     * 分享打点参数（ShareTrackListener 分享完成后总要读它）
     */
    public HashMap<String, String> pointsMap = new HashMap<String, String>();

    public void addPoint(String key, String value) {
        if (pointsMap == null) {
            pointsMap = new HashMap<String, String>();
        }
        pointsMap.put(key, value);
    }
}
