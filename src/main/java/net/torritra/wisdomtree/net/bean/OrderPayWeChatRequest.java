package net.torritra.wisdomtree.net.bean;

public class OrderPayWeChatRequest extends BaseRequest {
    public String pay_desc;
    public double pay_money;
    public int user_id;
    public String mac;
    public String out_trade_no;
    public int type;
}
