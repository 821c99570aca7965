package net.torritra.wisdomtree.core.bean;

import net.torritra.wisdomtree.net.bean.BaseResultV2;

/**
 * 链接校验结果，code 为 "000" 时 data 有效
 */
public class CheckUrlResult extends BaseResultV2 {

    public limitInfo data;

    public static class limitInfo {
        public boolean limit;   // 是否受限
        public String link;     // 校验的链接
    }
}
