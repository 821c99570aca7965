package net.torritra.wisdomtree.net.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class FamilyListResultV6 extends BaseResult {
    public ArrayList<Family> list;
    public boolean is_admin;
    public int displayButton;
    public int need_edit_child;
    public int invite_number;

    public class Family implements Serializable {
        public String status;
        public int is_invite;
        public String icon;
        public String call;
        public int gender;
        public String to_mobile;
        public int subtype;
        public int invite_type;
        public int invite_id;
        public UserInfo user_info;
        public String nickname;
    }
}
