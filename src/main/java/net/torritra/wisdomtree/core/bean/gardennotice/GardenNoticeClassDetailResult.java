/*
 * Parsed response for the per-member read status of a notice in one class. data holds read and SMS
 * totals, and item lists members as a tree in which each child entry nests its parents in
 * nextNode.
 */
package net.torritra.wisdomtree.core.bean.gardennotice;

import java.util.List;

import net.torritra.wisdomtree.net.bean.BaseResultV2;

public class GardenNoticeClassDetailResult extends BaseResultV2 {

    public GardenNoticeClassDetail data;

    public class GardenNoticeClassDetail{
          public int smsSec;/*发送短信总数*/
          public int smsStatus;
          public List<ClassChildItem> item;
          public String smsTitleCal;/*短信已经发送数*/
          public int total;/*总数*/
          public int read;/*已读数*/
          public int smsTotal;/*短信发送总数*/
          public String smsTitleOk;/*短信成功发送*/
          public int smsSum;
    }

    /**
     * First level of the tree: a teacher, or a child whose parents sit in nextNode.
     */
    public class ClassChildItem {
        //孩子
        public int isTeacher;/*是否是老师*/
        public int userId;
        public int isRead;/*是否已阅读*/
        public String call;/*关系字段*/
        public int isMaster;/*是否是主要监护人*/
        public List<ClassChildRelatice> nextNode;/*孩子的家长列表;当isTeacher为0,孩子下面的家长*/
        public String uerPic;
        public String userName;
    }

    /**
     * Leaf level under a child: it has no nextNode of its own, so the tree is at most two levels
     * deep.
     */
    public class ClassChildRelatice{
         //孩子的家长
         public int isRead;/*是否已阅读;当isRead为0,家长和老师的列表*/
         public String call;/*关系字段*/
         public int isMaster;/*是否是主要监护人*/
         public int userId;
         public String uerPic;
         public String userName;
    }
}
