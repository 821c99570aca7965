/*
 * Card lookup by device number, optionally narrowed to a child.
 */
package net.torritra.wisdomtree.parent.common.bean;

/**
 * 获取卡片信息
 */
public class GetCardInfoRequest {

    public String cid; // 设备编号
    public int childId; // 可选项

}
