/*
 * Response holder for the user's comment list: data wraps commentList, and each MyCommentBean
 * carries one comment with its article, its author, praise counts and the fields of an original
 * comment it refers to.
 */
package net.torritra.wisdomtree.net.bean;

import java.util.ArrayList;

public class MyCommentResult extends BaseResult {
    /**
     * No initializer, so data is null until it is filled; commentList inside it is also null when
     * the list is absent.
     */
    public MyCommentData data;

    public class MyCommentData {
        public ArrayList<MyCommentBean> commentList;
    }

    public class MyCommentBean {
        public int articleId;
        public String articleTitle;
        public String articleUrl;
        public String commentContent;
        public String commentContentDesc;
        public int commentId;
        public String commentTime;
        public int commentType;
        public int isMore;
        public int isMyComment;
        public int isOriginalMore;
        public int isPraise;
        public String originalCommentContent;
        public String originalCommentContentDesc;
        public int originalCommentId;
        public int originalCommentStatus;
        public int originalUserId;
        public String originalUserName;
        public int praiseNum;
        public String userAddr;
        public int userId;
        public String userImg;
        public String userName;
    }


}
