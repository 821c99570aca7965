package net.torritra.wisdomtree.net.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class InviteEnterResult extends BaseResult {
    public ArrayList<InviteEnterData> result;

    public static class InviteEnterData implements Serializable {
        public String schoolName;
        public String createTime;
        public String childName;
        public String className;
        public int messageStatus;
        public long id;
    }
}
