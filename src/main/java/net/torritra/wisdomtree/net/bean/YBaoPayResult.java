package net.torritra.wisdomtree.net.bean;

public class YBaoPayResult extends BaseResult {
    public int status;
    public String order_id;
    public String post_data;
    public String post_encrypt;
    public String merchantaccount;
    public String ybao_api_url;
}
