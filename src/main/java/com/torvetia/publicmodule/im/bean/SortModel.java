package com.torvetia.publicmodule.im.bean;

import java.io.Serializable;

/**
 * 通讯录中按拼音首字母排序的好友
 */
public class SortModel implements Serializable {

    private int user_id;
    private int circle_follow_id;
    private String nickName;
    private String remarkName;
    private String child_relation;
    private String avatar;
    private String favorite;        // "1" 特别关心
    private String sortLetters;     // 拼音首字母，"#" 表示其他
    public int selectFriend;        // 1-已选中

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public int getCircle_follow_id() {
        return circle_follow_id;
    }

    public void setCircle_follow_id(int circle_follow_id) {
        this.circle_follow_id = circle_follow_id;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getRemarkName() {
        return remarkName;
    }

    public void setRemarkName(String remarkName) {
        this.remarkName = remarkName;
    }

    public String getChild_relation() {
        return child_relation;
    }

    public void setChild_relation(String child_relation) {
        this.child_relation = child_relation;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getFavorite() {
        return favorite;
    }

    public void setFavorite(String favorite) {
        this.favorite = favorite;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }
}
