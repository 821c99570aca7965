package net.torritra.wisdomtree.net.bean;

import java.io.Serializable;

public class PayOrderResult extends BaseResult {
    public Data data;

    public static class Data implements Serializable {
        public String payChannel;
        public String alipay_url;
        public String weixin_appid;
        public String weixin_noncestr;
        public String weixin_package;
        public String weixin_timestamp;
        public String weixin_prepayid;
        public String weixin_partnerid;
        public String weixin_sign;
    }
}
