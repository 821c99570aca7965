package net.torritra.wisdomtree.core.bean.bundle;

/**
 * 邀请家人页面的参数（JSON）
 */
public class InviteFamily {
    public int id;      // 邀请的家人身份id
}
