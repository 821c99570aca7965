package net.torritra.wisdomtree.net.bean;

import java.io.Serializable;

public class InviteCancelResult extends BaseResultV2 {
    public Data data;

    public static class Data implements Serializable {
        public boolean needsSendSms;
        public String to_mobile;
        public String smsMessage;
    }
}
