package net.torritra.wisdomtree.core.bean;

import net.torritra.wisdomtree.net.bean.BaseResult;

/**
 * 收藏/点赞操作结果，data.result 为 0 表示成功
 */
public class CollectAndPraiseResult extends BaseResult {
    public ResultData data;

    public static class ResultData {
        public int result;
        public String message;
    }
}
