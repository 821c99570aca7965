package net.torritra.wisdomtree.core.bean;

import net.torritra.wisdomtree.net.bean.RequestCfgBean;

/**
 * 实时日志上报
 */
public class UploadLogRealTimeRequest extends RequestCfgBean {
    public int uid;
    public String log_type;
    public String key;
    public String content;
    public long timestamp;  // 秒
}
