package net.torritra.wisdomtree.net.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class RelationResultV6 extends BaseResultV2 {
    public ArrayList<RelationInfo> data;

    public static class RelationInfo implements Serializable {
        public String call;
        public int typeId;
    }
}
