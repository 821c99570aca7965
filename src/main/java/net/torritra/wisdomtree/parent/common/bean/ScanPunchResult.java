/*
 * Response extending BaseResultV2 whose nested data holds a single punchTime string.
 */
package net.torritra.wisdomtree.parent.common.bean;

import net.torritra.wisdomtree.net.bean.BaseResultV2;

public class ScanPunchResult extends BaseResultV2 {
    public Data data;
    public static class Data {
        public String punchTime;
    }
}
