package net.torritra.wisdomtree.parent.common.bean;

import net.torritra.wisdomtree.net.bean.BaseResultV2;

/**
 * 手表/手环数据同步到服务端的结果，code 为 "000" 表示成功
 */
public class SynDataResult extends BaseResultV2 {

    public DataBean data;

    public static class DataBean {
        public int result;      // 是否绑定：1-已绑定
    }
}
