package net.torritra.wisdomtree.net.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class PgcClassifyResult extends BaseResult {
    public DataLinkBean data;

    public static class DataLinkBean implements Serializable {
        public ArrayList<LinkBean> link;

        public static class LinkBean implements Serializable {
            public String typeName;
            public ArrayList<TypeLevelTwoListLinkBean> typeLevelTwoList;

            public static class TypeLevelTwoListLinkBean implements Serializable {
                public String typeName;
                public int typeCode;
            }
        }
    }
}
