package net.torritra.wisdomtree.net.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class OrderPayListResult extends BaseResult {
    public ArrayList<OrderPay> items;

    public static class OrderPay implements Serializable {
        public int pid;
        public String icon;
        public String desc;
    }
}
