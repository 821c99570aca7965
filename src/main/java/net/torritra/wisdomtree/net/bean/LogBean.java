package net.torritra.wisdomtree.net.bean;

/**
 * 一条接口日志。logType 1001 为请求（requestData），1002 为返回或失败（backMessage）。
 */
public class LogBean {
    public int logType;
    public String agency;
    public String requesturl;
    public String requestData;
    public String backMessage;
}
