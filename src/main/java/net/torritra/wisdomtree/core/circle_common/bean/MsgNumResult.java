package net.torritra.wisdomtree.core.circle_common.bean;

import net.torritra.wisdomtree.net.bean.BaseResultV2;

/**
 * 某类未读消息数
 */
public class MsgNumResult extends BaseResultV2 {
    public MsgNumResultData data;

    public static class MsgNumResultData {
        public int type;    // 1-回复 2-点赞 3-系统
        public int num;
    }
}
