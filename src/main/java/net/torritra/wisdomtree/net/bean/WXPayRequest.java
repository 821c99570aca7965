package net.torritra.wisdomtree.net.bean;

public class WXPayRequest extends BaseRequest {
    public String pay_desc;
    public int pay_money;
    public int user_id;
    public String mac;
}
