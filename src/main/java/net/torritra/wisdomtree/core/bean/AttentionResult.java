package net.torritra.wisdomtree.core.bean;

import java.util.ArrayList;

import net.torritra.wisdomtree.net.bean.BaseResultV2;

/**
 * 我的关注（智慧号）列表
 */
public class AttentionResult extends BaseResultV2 {

    public ArrayList<ItemInfo> data;

    public static class ItemInfo {
        public int wisId;           // 智慧号id
        public String wisName;
        public String wisLogo;
        public String wisIntro;
        /**
         * 本地记录在列表中的位置，不来自服务端
         */
        public transient int indexInList;
    }
}
