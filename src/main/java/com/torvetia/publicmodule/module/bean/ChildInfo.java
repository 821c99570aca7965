/*
 * Serializable profile of one child, with name, avatar, birthday and sex, growth values, score and
 * level fields, and flags about membership, friendship and visibility.
 */
package com.torvetia.publicmodule.module.bean;

import java.io.Serializable;

/**
 * Java serialization writes every field, so any field added here must itself be serializable, or
 * writing an instance will fail.
 */
public class ChildInfo implements Serializable {

     public String name;
     public String flower;
     public String flower_rule;
     public int child_id;
     public String wall;
     public String wall_url;
     public String avatar;
     public String birthday;
     public int sex;
     public int stages;
     public int sun;
     public int moon;
     public int is_member;
     public String url;
     public String relation;
     public int level;
     public int next_score;
     public String share_url;
     public int visit;
     public int score;
     public int begin_score;
     public String subtype;
     public String follow_remarks;
     public int disable_invite;
     public int is_friend;
     public int is_show;
     public int is_virtual;
     public int star;
     /**
      * Height and weight are kept as strings, unlike the int year and month beside them.
      */
     public String height;
     public String weight;
     public int year;
     public int month;
     public int is_atschool; //是否有老师关联 0 没有 1 有 2学生

}
