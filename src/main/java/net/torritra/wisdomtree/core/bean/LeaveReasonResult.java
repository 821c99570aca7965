package net.torritra.wisdomtree.core.bean;

import java.util.ArrayList;

import net.torritra.wisdomtree.net.bean.BaseResultV2;

/**
 * 请假类型（老师）与请假原因（家长）列表
 */
public class LeaveReasonResult extends BaseResultV2 {

    public DataBean data;

    public static class DataBean {
        public ArrayList<TypeBean> leaveTypeList;
        public ArrayList<ReasonBean> leaveReasonList;
    }

    public static class TypeBean {
        public int id;
        public String type;     // 类型名称
    }

    public static class ReasonBean {
        public int id;
        public String reason;
        public boolean isChecked;   // 本地选中状态
    }
}
