package net.torritra.wisdomtree.core.circle_common.bean;

import java.io.Serializable;
import java.util.ArrayList;

import net.torritra.wisdomtree.net.bean.BaseResultV2;

/**
 * 可发布的范围（分组）
 */
public class CircleRangeResult extends BaseResultV2 implements Serializable {
    public RangeData data;

    public static class RangeData implements Serializable {
        public ArrayList<CircleRange> circles;
    }

    public static class CircleRange implements Serializable {
        public String id;
        public String name;
        public boolean checked;     // 本地勾选状态
    }
}
