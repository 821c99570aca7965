package net.torritra.wisdomtree.net.bean;

import java.io.Serializable;

public class ImUnreadMsgResult extends BaseResultV2 {
    public Data data;

    public static class Data implements Serializable {
        public boolean exists;
    }
}
