package net.torritra.wisdomtree.net.bean;

import java.io.Serializable;

public class CreateUserInfoResult extends BaseResult {
    public String code;
    public String msg;
    public Data data;

    public static class Data implements Serializable {
        public int user_id;
    }
}
