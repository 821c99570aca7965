package net.torritra.wisdomtree.net.bean;

import java.io.Serializable;

public class TrainingPayResult extends BaseResult {
    public Data data;

    public static class Data implements Serializable {
        public PayInfo payInfo;
        public int payTool;

        public static class PayInfo implements Serializable {
            public String payNo;
            public String appid;
            public String noncestr;
            public String Package;
            public String timestamp;
            public String prepayid;
            public String parterid;
            public String sign;
            public String sdkURL;
        }
    }
}
