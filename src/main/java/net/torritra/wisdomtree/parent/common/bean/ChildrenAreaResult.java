/*
 * Response for the children's area: data holds a list of ItemBean sections and one ChildArea
 * entry.
 */
package net.torritra.wisdomtree.parent.common.bean;

import java.util.List;

import net.torritra.wisdomtree.net.bean.BaseResult;

public class ChildrenAreaResult extends BaseResult {
    public Data data;

    public static class Data {
        public List<ItemBean> resourceInfo;
        public ChildArea childArea;
    }

    /**
     * Each section pairs a TitleInfo header with a list of menus and a list of category cards.
     */
    public static class ItemBean {
        public TitleInfo titleInfo;
        public List<Menu> menulist;
        public List<CatBean> list;
    }

    public static class TitleInfo {
        public String linkName;
        public String linkPhoto;
    }

    public static class CatBean {
        public int catType;
        public String catImage;
        public int parentId;
        public int catId;
        public String catName;
        public String catDesc;
    }

    /**
     * Carries the same id, parent and type fields as CatBean but without image or description.
     */
    public static class Menu {
        public int parentId;
        public int catId;
        public String catName;
        public int catType;
    }

    public static class ChildArea {
        public int type;
        public String more;
        public int id;
        public String linkName;
        public String linkUrl;
        public String linkPhoto;
        /**
         * An int flag, not a boolean.
         */
        public int isSeal;
    }
}
