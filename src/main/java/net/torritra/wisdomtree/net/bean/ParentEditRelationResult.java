package net.torritra.wisdomtree.net.bean;

import java.io.Serializable;

public class ParentEditRelationResult extends BaseResult {
    public int code;
    public Data data;

    public static class Data implements Serializable {
        public Relation data;

        public static class Relation implements Serializable {
            public int id;
        }
    }
}
