package net.torritra.wisdomtree.net.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class InviteAttentionResult extends BaseResult {
    public ArrayList<InviteAttentionData> result;

    public static class InviteAttentionData implements Serializable {
        public String inviterChildAvatar;
        public String message;
        public String inviterUserRole;
        public String inviterChildName;
        public String inviteeName;
        public String userRole;
        public int messageStatus;
        public int id;
        public int userRoleId;
    }
}
