package net.torritra.wisdomtree.core.bean;

import net.torritra.wisdomtree.net.bean.BaseRequest;

/**
 * 孩子所乘校车 / 本园校车列表
 */
public class SchoolBusDetailRequest extends BaseRequest {
    public int childId;
    public int schoolId;
}
