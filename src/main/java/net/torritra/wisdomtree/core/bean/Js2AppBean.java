package net.torritra.wisdomtree.core.bean;

/**
 * 网页调起客户端页面的参数（JSON）
 */
public class Js2AppBean {
    public int type;    // 1-打开网页 2/3/4-回到班级
    public String turl;
}
