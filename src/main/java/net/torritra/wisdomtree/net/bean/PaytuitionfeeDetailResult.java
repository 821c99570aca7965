package net.torritra.wisdomtree.net.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class PaytuitionfeeDetailResult extends BaseResult {
    public Data data;

    public class PaytuitionfeeDetailData implements Serializable {
        public String name;
        public String money;
    }

    public static class Data implements Serializable {
        public int payStatus;
        public ArrayList<PaytuitionfeeDetailData> items;
        public String babyName;
        public String money;
    }
}
