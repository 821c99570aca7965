package net.torritra.wisdomtree.core.bean;

/**
 * 广告曝光/点击上报内容
 */
public class ContentRealAdBaoguangBean {
    public String element;      // 位置信息
    public String adid;         // 广告id
    public long timestamp;
    public String event;
    public int isok;
    public String msg;
    public String keyword;
    public String ownercode;    // 代码位
    public int uid;
    public String version;
    public String network;
    public String imei;
    public String brand;
    public String model;
    public String os;
    public String sys_ver;
}
