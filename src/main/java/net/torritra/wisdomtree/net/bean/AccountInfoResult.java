package net.torritra.wisdomtree.net.bean;

import java.io.Serializable;

public class AccountInfoResult extends BaseResult {
    public Data data;

    public static class Data implements Serializable {
        public int financeType;
        public int status;
        public String familyNoOpenUrl;
    }
}
