package net.torritra.wisdomtree.core.attendance.bean;

/**
 * 补签结果
 */
public class ReplenishResult {
    public Object ver;
    public String code;
    public boolean ret;
    public String currentTime;
    public String msg;
}
