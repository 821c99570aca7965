package net.torritra.wisdomtree.core.bean;

import net.torritra.wisdomtree.net.bean.BaseRequest;

/**
 * 校车上的孩子
 */
public class SchoolBusChildRequest extends BaseRequest {
    public String alias;    // 校车标识
}
