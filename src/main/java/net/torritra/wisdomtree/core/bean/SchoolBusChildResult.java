package net.torritra.wisdomtree.core.bean;

import java.util.ArrayList;

import net.torritra.wisdomtree.net.bean.BaseResultV2;

/**
 * 校车上的孩子
 */
public class SchoolBusChildResult extends BaseResultV2 {
    public ArrayList<ChildInfo> data;
    
    public static class ChildInfo {
        public int childId;
        public String childName;
        public String avatar;
        public int status;      // 0-未上车 1-已上车 2-已下车
        public String time;     // 上/下车时间
    }
}
