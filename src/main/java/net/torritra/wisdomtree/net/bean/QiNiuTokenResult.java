package net.torritra.wisdomtree.net.bean;

public class QiNiuTokenResult extends BaseResult {
    public String accessKey;
    public String secretKey;
    public String bucket;
    public long service_time;
    public String host;
}
