package net.torritra.wisdomtree.core.bean;

import net.torritra.wisdomtree.net.bean.BaseResultV2;

/**
 * 提问结果，data 非空表示提交成功
 */
public class AskResult extends BaseResultV2 {

    public Object data;
}
