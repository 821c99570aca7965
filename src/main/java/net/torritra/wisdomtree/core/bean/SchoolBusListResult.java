package net.torritra.wisdomtree.core.bean;

import java.util.ArrayList;

import net.torritra.wisdomtree.net.bean.BaseResultV2;

/**
 * 本园校车列表
 */
public class SchoolBusListResult extends BaseResultV2 {
    public ArrayList<SchoolBusData> data;
}
