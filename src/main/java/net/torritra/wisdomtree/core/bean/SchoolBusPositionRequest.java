package net.torritra.wisdomtree.core.bean;

import net.torritra.wisdomtree.net.bean.BaseRequest;

/**
 * 校车实时位置
 */
public class SchoolBusPositionRequest extends BaseRequest {
    public String alias;    // 校车标识
}
