/*
 * Holds unread counts for growth messages: a string code and DataBean with system, reply and
 * praise counts, a type and the sender avatar.
 */
package net.torritra.wisdomtree.parent.common.bean;

import net.torritra.wisdomtree.net.bean.BaseRequest;

public class GrowthUnReadMsgResult extends BaseRequest{

    /**
     * code : 1699
     * data : {"systemNum":0,"replyNum":6,"type":1,"praiseNum":36,"fromUserAvatar":"xxx.com"}
     */

    public String code;
    public DataBean data;


    public static class DataBean {
        /**
         * systemNum : 0
         * replyNum : 6
         * type : 1
         * praiseNum : 36
         * fromUserAvatar : xxx.com
         */

        public int systemNum;
        public int replyNum;
        /**
         * type is private with no accessor here, so other classes cannot read it directly.
         */
        private int type;
        public int praiseNum;
        public String fromUserAvatar;
    }
}
