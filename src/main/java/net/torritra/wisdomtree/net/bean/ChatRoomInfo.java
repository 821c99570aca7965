package net.torritra.wisdomtree.net.bean;

import java.io.Serializable;

public class ChatRoomInfo implements Serializable {
    public Data data;

    public static class Data implements Serializable {
        public String id;
    }
}
