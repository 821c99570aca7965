/*
 * Holds a family-list reply: a code and msg plus DataBean. DataBean carries two admin flags and a
 * list of parents. Each parent has sex, mobile, call, avatar and role subtype, plus its invitation
 * type, user status, invitation status and invitation id.
 */
package net.torritra.wisdomtree.parent.common.bean;

import java.util.List;

import net.torritra.wisdomtree.net.bean.BaseResult;

public class FamilyListRequest extends BaseResult {

    public String code;
    public String msg;
    public DataBean data;

    public static class DataBean {
        public boolean is_admin;
        public boolean admin;
        public List<ParentsBean> parents;

        public static class ParentsBean {
            public int sex;
            public String to_mobile;
            public String call;
            public String avatar;
            public int subtype;  //1 妈妈 2 爸爸
            public int invite_type;
            public int user_status;
            public int invite_status;
            public int invite_id;
        }
    }
}
