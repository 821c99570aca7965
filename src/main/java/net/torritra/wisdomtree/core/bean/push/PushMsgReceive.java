package net.torritra.wisdomtree.core.bean.push;

/**
 * 推送消息（取自推送的 n_extras 与 n_content）
 */
public class PushMsgReceive {
    public int f;
    public int t;           // 消息类型
    public int o;           // 目标id
    public String m;        // 附加参数
    public long ts;
    public int ac;          // 孩子id
    public int acl;         // 班级id
    public int acs;         // 学校id
    public String n_content;
}
