package net.torritra.wisdomtree.core.bean;

/**
 * 行为打点内容
 */
public class ContentBean {
    public String element;  // 位置信息
    public String event;    // 事件
    public long timestamp;  // 时间戳（秒）
    public String version;  // 版本号
    public Object extend;   // 扩展信息
}
