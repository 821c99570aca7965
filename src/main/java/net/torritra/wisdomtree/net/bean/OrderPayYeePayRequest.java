package net.torritra.wisdomtree.net.bean;

public class OrderPayYeePayRequest extends BaseRequest {
    public int user_id;
    public double pay_money;
    public String pay_desc;
    public String mac;
    public String out_trade_no;
    public String pay_type;
    public int type;
}
