/*
 * Serializable user profile bean that also serves as a response, holding account, school, class,
 * child and membership fields. getNickname builds a display name from nickname, name and call;
 * getOrigin and isOriginUser both test origin against "zhiqu". The four-argument constructor fills
 * a small subset of fields and copies one image URL into both avatar fields. Children and Class
 * describe each linked child and class.
 */
package net.torritra.wisdomtree.net.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class UserInfo extends BaseResult implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Starts at -1, as style does, so an instance that was never filled differs from one holding
     * ID 0.
     */
    public int user_id = -1;
    public String name;
    public String avatar;
    public int school_id;
    public int new_param;
    public int style = -1;
    public boolean is_logined;
    public String from_mobile;
    public String to_mobile;
    public String last_login_time;
    public int class_id;
    public int child_id;
    public int sex;
    public String kid;
    public String signature;
    public String mobile;
    public String class_name;
    public boolean is_active;
    public boolean is_vip;
    public boolean is_invite;
    public int is_super;
    public int is_new;
    public int type;
    public String active_time;
    public int friend_more;
    public String hx_username;
    public String call;
    public String member_end_date;
    public String vip_mode;
    public int remark = 0;
    public int is_member = 0;
    public int is_class_star = 0;
    public String birthday;
    public String register_time;
    public boolean is_check = false;
    public String backGround;
    public String first_pinyin;
    public String name_call_pinyin;
    public List<Children> children;
    public String content;
    public String timeline_school_id;
    public String parent_avatar = "";
    public String parent_sex;
    public String parent_birthday;
    public int parent_age;
    public int is_resetpwd;
    public String my_content;
    public int jump2page;
    public String more_child_name;
    public String username;
    /**
     * Refers to the nested UserInfo.Class, which shadows java.lang.Class by simple name inside
     * this file.
     */
    public ArrayList<Class> classes;
    public String follow_remarks;

    public String city_name;
    public String school_name;

    public String user_score;
    public String mongo_praise_id;
    public int flower;
    public String class_pic;

    public int invate_status;
    public String invite_code;
    public String title;

    public int user_add_info;
    public int is_give;
    public MandatoryBean mandatory = null;
    public String url;
    public String open_window_url;
    public String crown_pic;
    public int score ;
    public int status;

    public String origin;//用户类型 miss原始  zhiqu：“智趣学员”
    public int attendance_type;

    /**
     * Maps origin to a number: exactly "zhiqu" gives 1, and anything else, null included, gives 0,
     * because TextUtils.equals returns false for null against a non-null literal.
     */
    public int getOrigin() {
        if (TextUtils.equals(origin, "zhiqu")) {
            return 1;
        }
        return 0;
    }

    /**
     * Same test as getOrigin, returned as a boolean; both must change together if the origin
     * values change.
     */
    public boolean isOriginUser() {
        return TextUtils.equals(origin, "zhiqu");
    }

    public UserInfo() {
    }

    /**
     * The single image URL fills both parent_avatar and avatar, and detail is stored in
     * class_name; all other fields keep their defaults, so user_id stays -1.
     */
    public UserInfo(String hx_username, String nickname, String imgUrl, String detail) {
        this.hx_username = hx_username;
        this.nickname = nickname;
        this.parent_avatar = imgUrl;
        this.avatar = imgUrl;
        this.class_name = detail;
    }

    public String nickname;

    /**
     * Falls back in order: a non-empty nickname wins; otherwise an empty name yields ""; otherwise
     * name is joined with call, e.g. name "Li" and call "Ma" give "LiMa".
     */
    public String getNickname() {
        if (!TextUtils.isEmpty(nickname)) {
            return nickname;
        } else if (TextUtils.isEmpty(name)) {
            return "";
        } else {
            // Reached only with a non-empty name, so the outcome turns on call: non-empty call is
            // appended, empty call returns name alone.
            if (TextUtils.isEmpty(name) || !TextUtils.isEmpty(call)) {
                return name + call;
            } else {
                return name;
            }
        }
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }


    /**
     * A non-static inner class that is Serializable, so serializing a Children also writes its
     * enclosing UserInfo, which is Serializable too.
     */
    public class Children implements Serializable {
        public String avatar;
        public int child_id;
        public String name;
        public int class_id;
        public String class_name;
        public String class_pic;
        public int is_member;
        public int school_id;
        public String school_name;
        public int jump2page;
        public String call;
        public String birthday;
        public int is_checked;
        public boolean is_vip;
        public int attendance_type;

        public int style;
        public int subtype;
        public boolean is_invite;

    }

    /**
     * Static nested, so unlike Children it holds no reference to an enclosing UserInfo.
     */
    public static class Class implements Serializable {
        public int status;
        public int school_id;
        public String school_name;
        public int class_id;
        public String class_name;
        public String class_pic;
        public int attendance_type;  //1：已开通“我的考勤”功能，0：未开通,
        public String school_app_type;  // "1": 园所模仿的是幼儿园，2：模仿的是校园卡
    }

}
