package net.torritra.wisdomtree.net.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class CardBuyResult extends BaseResult {
    public ArrayList<Item> items;
    public String alihelp_url;
    public String wechathelp_url;

    public static class Item implements Serializable {
        public int pid;
        public String desc;
    }
}
