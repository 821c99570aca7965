package net.torritra.wisdomtree.net.bean;

public class ZhiFuBaoPayResult extends BaseResult {
    public String notify_url;
    public String partner;
    public String seller_id;
    public String out_trade_no;
    public String body;
    public String subject;
    public String total_fee;
    public String private_key;
}
