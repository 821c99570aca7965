package net.torritra.wisdomtree.net.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class SmartChildInfoResult extends BaseResult {
    public SmartChildInfo data;

    public static class SmartChildInfo implements Serializable {
        public String buyCMDUrl;
        public String childImg;
        public String childName;
        public ArrayList<SmartChildInfo.MenuInfo> menus;

        public static class MenuInfo implements Serializable {
            public String menuImg;
            public String menuName;
            public int menuId;
            public String menuUrl;
        }
    }
}
