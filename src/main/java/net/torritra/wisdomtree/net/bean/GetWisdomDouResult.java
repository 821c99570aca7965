package net.torritra.wisdomtree.net.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class GetWisdomDouResult extends BaseResult {
    public ArrayList<Item> items;

    public static class Item implements Serializable {
        public int gold;
        public boolean select;
    }
}
