package net.torritra.wisdomtree.core.circle_common.bean;

import java.util.ArrayList;

import net.torritra.wisdomtree.net.bean.BaseResultV2;

/**
 * 各类未读消息数（1-回复 2-点赞 3-系统）
 */
public class MsgAllNumResult extends BaseResultV2 {
    public ArrayList<MsgNumResult.MsgNumResultData> data;
}
