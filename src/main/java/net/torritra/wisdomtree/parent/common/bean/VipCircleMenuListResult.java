/*
 * Response extending BaseResultV2 whose data holds an ArrayList of MenuData entries. Each entry
 * has an ID, title, icon, link URL and integer sort value.
 */
package net.torritra.wisdomtree.parent.common.bean;

import java.util.ArrayList;

import net.torritra.wisdomtree.net.bean.BaseResultV2;

/**
 * 圈子菜单列表
 */
public class VipCircleMenuListResult extends BaseResultV2 {
    public Data data;
    /**
     * Data is an inner, non-static class, while MenuData is static and can be created without an
     * enclosing result.
     */
    public class Data{
        public ArrayList<MenuData> menus;
        @Override
        public String toString() {
            return "Data{" +
                    "menus=" + menus +
                    '}';
        }
    }
    public static class MenuData{
        public String menu_id;
        public String title;
        public String icon;
        public String link_url;
        /**
         * Kept as received; nothing in this class orders the list by it.
         */
        public int sort;// 排序
        @Override
        public String toString() {
            return "MenuData{" +
                    "menu_id='" + menu_id + '\'' +
                    ", title='" + title + '\'' +
                    ", icon='" + icon + '\'' +
                    ", link_url='" + link_url + '\'' +
                    ", sort=" + sort +
                    '}';
        }
    }

    @Override
    public String toString() {
        // Printing nests through Data.toString and then each MenuData.toString via the list's own
        // toString, so one call shows the whole tree. A null data prints as data=null.
        return "VipCircleMenuListResult{" +
                "data=" + data +
                '}';
    }
}
