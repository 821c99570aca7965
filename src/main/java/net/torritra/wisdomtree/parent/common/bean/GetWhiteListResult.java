/*
 * Response holder for a child's whitelist: a string code and a list of contacts. Each contact has
 * mobile, call, manager flag, avatar id and phone and care user ids. The outer class and each
 * entry implement Serializable.
 */
package net.torritra.wisdomtree.parent.common.bean;

import java.io.Serializable;
import java.util.ArrayList;

import net.torritra.wisdomtree.net.bean.BaseResult;

/**
 * 获取白名单列表
 */
public class GetWhiteListResult extends BaseResult implements Serializable {
    /**

     {
     "code": "0",
     "data": [
      {
     "call": "爸爸",
     "avatar": "66",
     "mobile": ""
     },
     {
     "call": "妈妈",
     "avatar": "66",
     "mobile": ""
     },
     {
     "call": "我的座机",
     "avatar": "",
     "mobile": ""
     }
     ]
     }
     */

    public String code;
    public ArrayList<GetWhiteListResultData> data;

    public static class GetWhiteListResultData implements Serializable {
        public String mobile; // 联系人手机号码
        public String call; // 称呼
        public int isManager; // 是否管理员
        public String avatar; // 头像ID
        /**
         * phoneId, careUserId and careUserKey do not appear in the sample above and have no
         * initial value, so they stay null unless set.
         */
        public String phoneId;
        public String careUserId;
        public String careUserKey;

        @Override
        public String toString() {
            // e.g. the father entry from the sample prints call='爸爸', avatar='66' and isManager=0
            // while the flag is unset.
            return "GetWhiteListResultData{" +
                    "mobile='" + mobile + '\'' +
                    ", call='" + call + '\'' +
                    ", isManager=" + isManager +
                    ", avatar='" + avatar + '\'' +
                    ", phoneId='" + phoneId + '\'' +
                    ", careUserId='" + careUserId + '\'' +
                    ", careUserKey='" + careUserKey + '\'' +
                    '}';
        }
    }
}
