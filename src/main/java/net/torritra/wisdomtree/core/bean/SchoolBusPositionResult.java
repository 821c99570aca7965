package net.torritra.wisdomtree.core.bean;

import net.torritra.wisdomtree.net.bean.BaseResultV2;

/**
 * 校车实时位置
 */
public class SchoolBusPositionResult extends BaseResultV2 {
    public Position data;
    
    public static class Position {
        public String latitude;
        public String longitude;
    }
}
