/*
 * Describes one user shown in friend and dynamic lists, with account, class, school, location,
 * membership and invite fields. The display name comes from getNickname, which prefers a nickname
 * set directly and otherwise builds one from name and call. The empty constructor leaves every
 * field at its default. The four-argument constructor fills only the chat username, nickname,
 * avatar and class name.
 */
package com.torvetia.publicmodule.module.bean;

import android.text.TextUtils;

import net.torritra.wisdomtree.net.bean.MandatoryBean;

/**
 * 新版机构动态
 *
 */
public class FriendDynamicUserInfo {
    public int child_id;
    public String kid;
    /**
     * Defaults to -1 rather than 0, so an instance whose id was never filled in carries -1.
     */
    public int user_id = -1;
    public int remark = 0; // 备注显示标识，0附近的小伙伴，1为我的好友
    public String username;
    public int status;
    public int type;
    public String call;
    public int class_id;

    public String class_name;
    public String mobile;
    public boolean is_active;
    public int is_new;
    public String active_time;
    public String cityid;
    public String areaid;
    public int sex;
    public int is_member = 0;
    public int is_class_star = 0;
    public String avatar;
    public int is_super;

    public String signature;
    public String my_content;
    public String from_mobile;
    public boolean is_check = false;
    public String invite_code;
    public String first_pinyin;
    public int is_graduation;
    public int is_resetpwd;
    public int new_param;
    public String hx_username;
    public String url;
    public String school_name;
    public String name;
    public int is_give;
    public int school_id;

    /**
     * Private, unlike nearly every other field, so reads go through getNickname and its fallback
     * to name and call.
     */
    private String nickname;
    public int flower;
    public int score;
    public String provinceid;
    public String user_score;
    public String latitude;
    public String longitude;
    public int stages;
    public String birthday;
    public String register_time;
    public String last_login_time;
    public boolean is_vip;
    public String member_end_date;
    public String parent_birthday;
    public MandatoryBean mandatory = null;
    public String to_mobile;
    public String name_call_pinyin;
    public String class_pic;
    public boolean is_invite;

    /**
     * Checks in order: a non-empty nickname is returned as is; otherwise an empty name gives "";
     * otherwise name alone when call is empty; otherwise name and call joined with no separator.
     * For example, with nickname null, name "Tom" and call "Dad", it returns "TomDad".
     */
    public String getNickname() {
        if (!TextUtils.isEmpty(nickname)) {
            return nickname;
        } else if (TextUtils.isEmpty(name)) {
            return "";
        } else if (!TextUtils.isEmpty(name) && TextUtils.isEmpty(call)) {
            return name;
        }
        return name + call;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public FriendDynamicUserInfo() {

    }

    /**
     * Leaves every other field at its default, so user_id stays -1 and remark stays 0.
     */
    public FriendDynamicUserInfo(String hx_username, String nickname, String avatar, String className) {
        this.hx_username = hx_username;
        this.nickname = nickname;
        this.avatar = avatar;
        this.class_name = className;
    }

}
