/*
 * Holds a terminal configuration reply: the inherited code and desc plus one Config, whose fields
 * are copied from the reply with no logic of their own.
 */
package net.torritra.wisdomtree.parent.common.mvp.network.socket.response;

/**
 * 终端配置信息
 */
public class AllTerminalConfig extends BasicResult {

    public Config result;

    /**
     * Apart from cid, every field here is an int, so any field the reply leaves out keeps Java's
     * default of 0.
     */
    public static class Config{
        public int localtion;
        public int monitor;

        public String cid;

        public int fence;
        /* 手环出自测试环境  1 正式 0*/
        public int is_open;
        public int q_a;

        public int relative;
        public int reset;
        public int find;
        public int simtype;
        public int student_product;
        public int child_product;
        public int old_product;
        public int pet_product;

        public int tracker;

        public int alarm;
        public int volume;
        public int pedometer;
        public int time_set;
        public int voice_notice;
        public int camera;
        public int search_terminal;
        public int work_mode;
        public int behavior_mode;
        public int check_bill;
        public int make_call;
        public int wechat;

        public int weather;

        public int routeplanning;
    }
}
