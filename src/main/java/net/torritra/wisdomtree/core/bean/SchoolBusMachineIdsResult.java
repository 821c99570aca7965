package net.torritra.wisdomtree.core.bean;

import java.util.ArrayList;

import net.torritra.wisdomtree.net.bean.BaseResultV2;

/**
 * 校车考勤机id列表
 */
public class SchoolBusMachineIdsResult extends BaseResultV2 {
    public ArrayList<String> data;
}
