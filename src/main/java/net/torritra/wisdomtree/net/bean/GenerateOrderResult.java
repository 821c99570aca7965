package net.torritra.wisdomtree.net.bean;

public class GenerateOrderResult extends BaseResult {
    public int pay_type;
    public double pay_money;
    public String out_trade_no;
    public String title;
    public String return_url;
    public String return_page;
    public int gold;
    public String upper_title;
}
