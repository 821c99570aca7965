package net.torritra.wisdomtree.core.bean;

import net.torritra.wisdomtree.net.bean.BaseResultV2;

/**
 * 申请/审核请假结果；data 为提示文字
 */
public class LeaveResult extends BaseResultV2 {

    public String data;
}
