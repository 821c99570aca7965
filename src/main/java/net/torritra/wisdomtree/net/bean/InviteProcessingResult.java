/*
 * Response listing invites. Each invite has the inviter name, child name and avatar, a subtype
 * code and name, and the invite id.
 */
package net.torritra.wisdomtree.net.bean;

import java.util.ArrayList;

public class InviteProcessingResult extends BaseResult {
    public String code;
    public String msg;
    public ArrayList<DataInfo> data;

    public class DataInfo{
        public String inviter_name;
        public int subtype;
        public int invite_id;
        public String subtype_name;
        public String child_avatar;
        public String child_name;
    }
}
