package net.torritra.wisdomtree.net.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class ParentPickListResult extends BaseResult {
    public ArrayList<PickInfo> list;

    public static class PickInfo implements Serializable {
        public String call;
        public boolean isClick;
        public String pic;
        public int id;
    }
}
