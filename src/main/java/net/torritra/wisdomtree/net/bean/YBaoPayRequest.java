package net.torritra.wisdomtree.net.bean;

public class YBaoPayRequest extends BaseRequest {
    public String pay_desc;
    public int pay_money;
    public int user_id;
    public String pay_type;
    public String mac;
}
