/*
 * Response holder for a menu area: Data gives a list of link entries plus one child-area entry,
 * and both use AreaBean.
 */
package net.torritra.wisdomtree.parent.common.bean;

import java.util.List;

import net.torritra.wisdomtree.net.bean.BaseResult;

public class FindMenuAreaResult extends BaseResult {
    public Data data;

    public static class Data {
        public List<AreaBean> linkList;
        public AreaBean childArea;
    }

    public static class AreaBean {
        /**
         * type picks which fields are filled; as the notes below say, only type 1 carries
         * linkPhoto and more.
         */
        public int type;
        public String linkPhoto; // type为1时有，否则为空
        public String more; // type为1时有，否则为空
        public String linkName; // 按钮名称
        public String linkUrl; // 链接地址
        public String point;
        public int isSeal;
    }
}
