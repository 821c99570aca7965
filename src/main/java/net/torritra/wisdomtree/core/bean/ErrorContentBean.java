package net.torritra.wisdomtree.core.bean;

/**
 * 接口错误上报内容
 */
public class ErrorContentBean {
    public String url;
    public String msg;
    public long timestamp;  // 时间戳（秒）
    public String version;
}
