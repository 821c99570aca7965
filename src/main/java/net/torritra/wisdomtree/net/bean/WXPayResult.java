package net.torritra.wisdomtree.net.bean;

public class WXPayResult extends BaseResult {
    public int retcode;
    public String appid;
    public String noncestr;
    public String Package;
    public String timestamp;
    public String prepayid;
    public String parterid;
    public String sign;
    public String retmsg;
    public String partnerid;
}
