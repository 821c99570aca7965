package net.torritra.wisdomtree.net.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class BabyLookResult extends BaseResult {
    public ArrayList<BabyLookItem> result;

    public static class BabyLookItem implements Serializable {
        public String name;
        public String image;
    }
}
