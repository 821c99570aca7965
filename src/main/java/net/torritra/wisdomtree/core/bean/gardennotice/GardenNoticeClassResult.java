/*
 * Parsed response for the per-class read summary of a notice. data holds overall read and SMS
 * totals, and item holds one GardenClassItem per class with teacher and parent counts and their
 * read counts.
 */
package net.torritra.wisdomtree.core.bean.gardennotice;

import java.util.List;

import net.torritra.wisdomtree.net.bean.BaseResultV2;

/**
 * 园所通知教学对象
 */
public class GardenNoticeClassResult extends BaseResultV2 {

    public GardenNoticeClass data;

    /**
     * Same totals layout as the class detail response, but its items are per class rather than per
     * member.
     */
    public class GardenNoticeClass{
          public int smsSec;/*发送短信总数*/
          public int smsStatus;
          public List<GardenClassItem> item;
          public String smsTitleCal;/*短信已经发送数*/
          public int total;/*总数*/
          public int read;/*已读数*/
          public int smsTotal;/*短信发送总数*/
          public String smsTitleOk;/*短信成功发送*/
          public int smsSum;
    }

    public class GardenClassItem {
        public int classCount;/*家长总人数*/
        public int classTeacherCount;/*老师总人数*/
        public String className;/*班级名称*/
        public int classParentsCount;/*家长总人数*/
        public int classRead;/*班级已读*/
        public int classTeacherRead;/*老师总读*/
        public int classId;/*班级名称id*/
        public int classPatentsRead;/*家长总读*/
    }
}
