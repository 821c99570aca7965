package net.torritra.wisdomtree.net.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class ThirdAccountListResult extends BaseResult {
    public String code;
    public String msg;
    public DataInfo data;

    public static class ListInfo implements Serializable {
        public boolean bind;
        public String nickname;
        public int type;
    }

    public static class DataInfo implements Serializable {
        public ArrayList<ListInfo> list;
        public int password_status;
    }
}
