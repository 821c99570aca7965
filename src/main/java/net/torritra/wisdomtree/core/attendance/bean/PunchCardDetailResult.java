package net.torritra.wisdomtree.core.attendance.bean;

import java.util.ArrayList;

/**
 * 某天的打卡明细
 */
public class PunchCardDetailResult {
    public Object ver;
    public String code;
    public boolean ret;
    public String currentTime;
    public String msg;
    public DataBean data;

    public static class DataBean {
        public ArrayList<DetailBean> punchDates;
    }

    public static class DetailBean {
        public String cardId;       // 打卡卡号
        public String time;         // 打卡时间
        public int machineType;
        public String machineId;    // 设备ID
        public String thumbnail;
        public String thumbnail2;
        public String pic;
        public String pic2;
    }
}
