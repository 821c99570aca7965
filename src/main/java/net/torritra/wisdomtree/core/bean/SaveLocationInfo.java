package net.torritra.wisdomtree.core.bean;

import java.io.Serializable;

/**
 * 本地缓存的最近一次定位
 */
public class SaveLocationInfo implements Serializable {
    public String lng;
    public String lat;
    public String privince;
    public String city;
    public String area;
    public long savetime;   // 保存时间（毫秒）
}
