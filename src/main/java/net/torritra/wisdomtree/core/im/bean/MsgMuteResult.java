package net.torritra.wisdomtree.core.im.bean;

import net.torritra.wisdomtree.net.bean.BaseResultV2;

/**
 * 禁言/解除禁言结果
 */
public class MsgMuteResult extends BaseResultV2 {

    public DataBean data;

    public static class DataBean {
        public int status;      // 1-成功
        public String errMsg;
    }
}
