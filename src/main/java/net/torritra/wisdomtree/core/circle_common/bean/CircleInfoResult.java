/*
 * Response wrapper whose data holds one circle's profile: id, type, name, icon, note, the user's
 * role, member and article counts, invite settings, QR code, wall image, class id and unread
 * count.
 */
package net.torritra.wisdomtree.core.circle_common.bean;

import java.io.Serializable;

import net.torritra.wisdomtree.net.bean.BaseResultV2;

public class CircleInfoResult extends BaseResultV2 {
    public CircleInfo data;

    /**
     * Serializable, so an instance can be put into an Intent or Bundle extra.
     */
    public static class CircleInfo implements Serializable {
        public String id;  //圈子ID
        public int type;  //圈子类别

        public String typeCn; //类型中文
        public String circle_user_nick;  //圈子成员昵称
        public String icon; //圈子图标
        public String name;  //圈子名称
        public String note;  //圈子简介


        public int user_role;   // 角色
        public int member_num;  // 成员数量
        public int open_type;  //是否允许外部成员加入

        public String qr_code;

        public boolean allow_invite;//是否允许圈子内用户添加可邀请人员
        public String invite_note;//邀请人员的说明


        //未读消息
        public String unread_count;


        public String wall;//首页背景

        //班级id
        public int classId;

        public int article_num;

    }
}
