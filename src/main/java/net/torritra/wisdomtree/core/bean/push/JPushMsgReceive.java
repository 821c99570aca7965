package net.torritra.wisdomtree.core.bean.push;

public class JPushMsgReceive {
    /**
     * The message fields default to empty strings, but n_extras may be null.
     */
    public String message_id = "";
    public String n_content = "";
    public Extras n_extras;

    /**
     * n_extras 非必须参数
     * flag
     * 具体值： 默认同意申请为1，或是拒绝申请为2
     * 0默认 1同意 2拒绝
     * action_level
     * 1或者空 ：没有操作元素
     * 2 ：有操作元素
     * action_status
     * 0或者空 ：未读无操作元素
     * 1：已读无操作元素
     * 2：未读有操作元素
     * 3：已读有操作元素
     */
    public class Extras {
        /**
         * The single-letter keys must match the push payload's JSON keys.
         */
        public int ac; /** 通知的二级状态：1、2、3、4、5、*/
        public int t;   /** 通知的一级状态*/
        /**
         * An absent acl or acs deserializes to 0, which the doc treats like the no-action or
         * unread default.
         */
        public int acl;             /** 是否有操作元素 1或者空 ：没有操作元素 2 ：有操作元素*/
        public int o;                /** 0 表示处理意见还未生成 1 表示已生成*/
        public int acs;            /** 点击的状态 0、1、2、3*/
        public int f;                     /** 默认同意申请为1，或是拒绝申请为2*/
        public long ts;
        public String m = "";
    }
}
