/*
 * Reply for the friends screen holding a share block, two optional menus, class entries and a
 * friend list. getMenuList flattens the menus and classes into one ordered list. It tags each menu
 * with one of the three type constants and edits classList in place, so later readers of classList
 * see merged entries.
 */
package com.torvetia.publicmodule.im.bean;

import java.util.ArrayList;
import java.util.HashMap;

import net.torritra.utils.ListUtils;
import net.torritra.wisdomtree.net.bean.BaseResult;

public class MyFriendsRep extends BaseResult {
    public static final int NEW_FRIEND_MENU = 1; //申请人
    public static final int CLASS_LIST_MENU = 2; //亲友圈
    public static final int FAVORITE_FRIEND_MENU = 3; //特别关心

    public ShareFriend shareInvition;
    public MenuInfo newFriendMenu;
    public ArrayList<ChildClassInfo> classList;
    public MenuInfo favoriteFriendMenu;
    public ArrayList<FriendList> friendList;

    /**
     * Builds the list in fixed order: the new-friend menu if present, one entry per distinct
     * class_id, then the favorite menu if present.
     */
    public ArrayList<MenuInfo> getMenuList() {
        ArrayList<MenuInfo> list = new ArrayList<>();
        if (newFriendMenu != null) {
            newFriendMenu.type = NEW_FRIEND_MENU;
            list.add(newFriendMenu);
        }
        // 合并同一班级的多条记录，名字用顿号连接
        HashMap<Integer, Integer> map = new HashMap<>();
        for (int i = 0; i < ListUtils.size(classList); i++) {
            ChildClassInfo childCLassInfo = classList.get(i);
            Integer index = map.get(childCLassInfo.class_id);
            if (index == null) {
                map.put(childCLassInfo.class_id, i);
            } else {
                classList.get(index).name += "、" + childCLassInfo.name;
                // Stored indices are always below i, so removing at i never shifts them; i--
                // rechecks the element that slid into slot i.
                classList.remove(i);
                i--;
            }
        }
        for (int i = 0; i < ListUtils.size(classList); i++) {
            ChildClassInfo childCLassInfo = classList.get(i);
            MenuInfo menuInfo = new MenuInfo();
            menuInfo.menu = childCLassInfo.class_name;
            menuInfo.type = CLASS_LIST_MENU;
            menuInfo.icon = childCLassInfo.icon;
            // extendFild keeps the merged ChildClassInfo, including its class_id and joined names.
            menuInfo.extendFild = childCLassInfo;
            list.add(menuInfo);
        }
        if (favoriteFriendMenu != null) {
            favoriteFriendMenu.type = FAVORITE_FRIEND_MENU;
            list.add(favoriteFriendMenu);
        }
        return list;
    }

    public class ShareFriend {
        public String title;
        public String content;
        public String logo;
        public String url;
    }

    public class MenuInfo {
        public String menu;
        public String icon;
        public int count;
        public int type;
        public Object extendFild;
    }

    public class ChildClassInfo {
        public int class_id;
        public String class_name;
        public String name;
        public String icon;
    }

    public class FriendList {
        public int circle_follow_id;
        public String small_img;
        public String big_img;
        public String nickname;
        public String child_relation;
        public int user_id;
        public String is_friend;
        public String favorite;
        public String follow_remarks;
    }
}
