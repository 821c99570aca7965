package net.torritra.wisdomtree.net.bean;

import java.io.Serializable;

public class GEGetAccountResult extends BaseResult {
    public Data data;

    public static class Data implements Serializable {
        public String financeAccount;
        public String bankCard;
        public String mobile;
    }
}
