package net.torritra.wisdomtree.net.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class PaytuitionResult extends BaseResult {
    public PaytuitionDataBase data;

    public static class PaytuitionDataBase implements Serializable {
        public ArrayList<PaytuitionDataBase.PaytuitionData> list;

        public static class PaytuitionData implements Serializable {
            public String name;
            public String money;
            public int payStatus;
            public String createTime;
            public int feeId;
        }
    }
}
