package net.torritra.wisdomtree.core.circle_common.bean;

import java.io.Serializable;
import java.util.ArrayList;

import net.torritra.wisdomtree.net.bean.BaseResultV2;

/**
 * 班级圈列表（含排序操作人）
 */
public class ClassCircleListResult extends BaseResultV2 implements Serializable {
    public ClassCircleData data;

    public static class ClassCircleData implements Serializable {
        public ArrayList<CircleInfoResult.CircleInfo> circles;
        public Operator operator;   // 最后一次排序的操作人
    }

    public static class Operator implements Serializable {
        public String name;
        public String time;
    }
}
