/*
 * Mutable circle entry read and written through plain getters and setters; every field is a
 * String, counts included.
 */
package net.torritra.wisdomtree.parent.common.bean;

public class CircleListBean {

    private String id;
    private String name;
    private String icon;
    /**
     * Compared as a string code; the listed meanings are the only values documented here.
     */
    private String type;//1：班级， 2：部门， 3：群
    private String unread_count;//未读数
    /**
     * Starts at "0", so getUser_role returns "0", not null, until set; the other fields start
     * null.
     */
    private String user_role = "0";//用户角色
    /**
     * Counts are strings, so sorting or summing needs parsing first.
     */
    private String member_num;//成员人数
    private String article_num;//文章数
    private String note;//班级介绍
    private String wall;//后台开启
    private String circle_user_nick;//我的班级昵称


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUnread_count() {
        return unread_count;
    }

    public void setUnread_count(String unread_count) {
        this.unread_count = unread_count;
    }

    public String getUser_role() {
        return user_role;
    }

    public void setUser_role(String user_role) {
        this.user_role = user_role;
    }

    public String getMember_num() {
        return member_num;
    }

    public void setMember_num(String member_num) {
        this.member_num = member_num;
    }

    public String getArticle_num() {
        return article_num;
    }

    public void setArticle_num(String article_num) {
        this.article_num = article_num;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getWall() {
        return wall;
    }

    public void setWall(String wall) {
        this.wall = wall;
    }

    public String getCircle_user_nick() {
        return circle_user_nick;
    }

    public void setCircle_user_nick(String circle_user_nick) {
        this.circle_user_nick = circle_user_nick;
    }
}
