/*
 * Response for the messaging screen. It holds result-level switch flags, the school and class
 * group lists, group ids from db, and one summary object per message category, each with its own
 * nested type. The int constants at the end tag menu entry types and click targets.
 */
package net.torritra.wisdomtree.net.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class IMGroupListResult extends BaseResult implements Serializable {
    /**
     * Result-level switches; each school_group item carries its own copies of the same five switch
     * fields.
     */
    public int school_group_switch;

    public int class_group_switch;

    public int pers_to_teacher_switch;

    public int pers_to_pers_switch;

    public int teacher_switch;

    /**
     * Starts as an empty list. Gson builds this class through its implicit no-argument
     * constructor, so a missing key leaves the list empty rather than null.
     */
    public ArrayList<school_group> school_group = new ArrayList<>();

    public ArrayList<school_group> class_group = new ArrayList<>();

    /**
     * Plain strings, unlike the structured school_group items.
     */
    public ArrayList<String> im_group_in_db = new ArrayList<>();

    /**
     * Same fields as CommentList but a separate type, so either can change without affecting the
     * other.
     */
    public class PraiseList {
        public int number;
        public int type;
        public String headurl;
        public String title;
        public String subtitle;
        public String content;
        public String send_time;
        public String jump_url;
        public String im_title;
    }

    public class CommentList {
        public int number;
        public int type;
        public String headurl;
        public String title;
        public String subtitle;
        public String content;
        public String send_time;
        public String jump_url;
        public String im_title;
    }

    public int user_message_count;
    public InviteAttention invite_message;
    public InviteEnter enter_list;
    public Pay payinfo_list;
    public Sectary sectary_list;
    /**
     * Reuses the Sectary shape for a second category, so a change to Sectary affects both
     * sectary_list and gov_notice.
     */
    public Sectary gov_notice;
    public ParentAndChildService parent_child_service;
    public ApplyEnter inschool_apply;

    /**
     * Maps the JSON key recruit_list onto this field.
     */
    @SerializedName("recruit_list")
    public EnrollmentInformation enrollmentInformation;

    public CommentList comments_list;
    public PraiseList praise_list;

    public class EnrollmentInformation {
        public int number;
        public int type;
        public String title;
        public String subtitle;
        public String content;
        public String headurl;
        public String sendtime;
        public String jump_url;
    }

    public class ParentAndChildService {
        public int type;
        public int number;
        public String group_name;
        public String headurl;
        public String subtitle;
        public String content;
        public String send_time;
        public String jump_url;
    }

    public class Sectary {
        public String group_name;
        public String headurl;
        public String title;
        public String content;
        public String send_time;
    }

    public class Pay {
        public String headurl;
        public String nick_name;
        public String group_name;
    }

    public class InviteEnter {
        public String headurl;
        public int count;
        public String title;
        public String content;
        public String send_time;
        public String im_title;
        public String nickname;
        public String group_name;
    }

    public class ApplyEnter {
        public String headurl;
        public int count;
        public int im_type;
        public String im_title;
        public String content;
        public String send_time;
    }

    public class InviteAttention {
        public String headurl;
        public int count;
        public String title;
        public String content;
        public String send_time;
        public String im_title;
        public String nickname;
        public String group_name;
    }

    /**
     * Lowercase type name shared with the school_group field; Java keeps type and field names
     * apart, so both resolve. The school_group and class_group lists both use this type.
     */
    public class school_group implements Serializable {
        public String group_name;
        public String class_pic;
        public String im_title;
        public int group_type;
        public String im_group_id;
        public int obj_id;
        public int school_group_switch;
        public int class_group_switch;
        public int pers_to_teacher_switch;
        public int pers_to_pers_switch;
        public int teacher_switch;
    }

    public class IMMenu {
        public String group_name;
        public String headurl;
        public int count;
        /**
         * Typed as Object, so any value can be attached and readers must cast it back.
         */
        public Object extend;
        public int type;
        public String content;
        public String send_time;
        public int defIcon;
    }

    /**
     * Menu type codes run from 1 to 11 with no gaps or repeats.
     */
    public static final int IM_MENU_CONTECT_TYPE = 1;
    public static final int IM_MENU_SECTARY_TYPE = 2;
    public static final int IM_MENU_INVITE_ATTENTION_TYPE = 3;
    public static final int IM_MENU_INVITE_ENTER_TYPE = 4;
    public static final int IM_MENU_SM_CLASS_CILLECTUIB_TYPE = 5;
    public static final int IM_MENU_SM_ENROLLMENT_INFORMATION = 6;
    public static final int IM_MENU_PARENT_AND_CHILD_SERVICE = 7;
    public static final int IM_MENU_GOVERNMENT_AFFAIRS = 8;
    public static final int IM_MENU_COMMENT_TYPE = 9;
    public static final int IM_MENU_PRAISE_TYPE = 10;
    public static final int IM_MENU_APPLY_ENTER_TYPE = 11;

    /**
     * Final holder with only two static codes, 1 for APP_INTERNAL and 2 for URL.
     */
    public final static class MsgClickTarget {
        public final static int APP_INTERNAL = 1;
        public final static int URL = 2;
    }
}
