package net.torritra.wisdomtree.core.bean;

import net.torritra.wisdomtree.net.bean.BaseResultV2;

/**
 * 孩子所乘校车
 */
public class SchoolBusDetailResult extends BaseResultV2 {
    public SchoolBusData data;
}
