/*
 * Asks for the whitelist of a child, optionally for one device cid.
 */
package net.torritra.wisdomtree.parent.common.bean;

import net.torritra.wisdomtree.net.bean.BaseRequest;

/**
 * 获取白名单列表
 */
public class GetWhiteListRequest extends BaseRequest {
    public int childId;
    public String cid; // 可选项
}
