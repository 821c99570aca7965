package net.torritra.wisdomtree.core.bean;

/**
 * 实时上报内容
 */
public class ContentRealTimeBean {
    public String element;
    public String version;
    public String itemid;
    public String child_id;
}
