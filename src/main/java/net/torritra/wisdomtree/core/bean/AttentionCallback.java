package net.torritra.wisdomtree.core.bean;

/**
 * 网页与客户端之间同步的关注状态（JSON）
 */
public class AttentionCallback {

    public int wisdomId;
    public int isAttention;     // 1-已关注 0-未关注
}
