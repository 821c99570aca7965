/*
 * Response holder for a profile header: Data carries the nickname, member flag, avatars, counts of
 * posts, follows and favourites, and the child name and signature.
 */
package net.torritra.wisdomtree.parent.common.bean;

import net.torritra.wisdomtree.net.bean.BaseResultV2;

public class MeHeadResult extends BaseResultV2 {

    public Data data;

    public static class Data{
        public String nickName; // 昵称
        public int isMemeber; // 是否是会员
        public String avatar; // 爸爸头像
        public int trendsCount; // 动态数
        public int attentionCount; // 关注数
        public int collectCount; // 收藏数
        public String childAvatar; // 孩子头像
        public String childName; // 孩子名字
        public String signature; // 签名
        /**
         * childFlag starts at -1, so -1 marks that no value was set, apart from 0 and 1.
         */
        public int childFlag = -1;//0:女孩，1:男孩
    }
}
