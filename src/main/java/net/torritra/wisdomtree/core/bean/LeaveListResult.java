/*
 * Holds the parsed response of a paged leave-request list. The outer object carries a success
 * flag, the server time and a DataBean with paging counters. Its items list holds one ItemsBean
 * per leave record.
 */
package net.torritra.wisdomtree.core.bean;

import java.util.ArrayList;

import net.torritra.wisdomtree.net.bean.BaseResultV2;

public class LeaveListResult extends BaseResultV2 {

    public boolean ret;
    public DataBean data;
    public String currentTime;
    /**
     * Typed as Object, so any JSON value is accepted here; the same applies to leaveTime below.
     */
    public Object ver;

    public static class DataBean {

        /**
         * The paging counters are stored exactly as received; nothing here checks that they agree
         * with the size of items.
         */
        public int curPage;
        public int count;
        public int pageSize;
        public int pageCount;
        public ArrayList<ItemsBean> items;
    }

    public  static class ItemsBean {

        public int userType;/*用户类型 0:老师 1：家长*/
        public int applicant;/*申请人id*/
        public Object leaveTime;/*请假时长*/
        public String endTime;/*结束时间*/
        public int classId;/*班级id*/
        public int id;
        public String leaveDay;/*请假天数*/
        public String remark;/*审核评论*/
        public String leaveReason;/*请假原因*/
        public int schoolId;
        public String avatar;/*被请假人头像*/
        public int personId;/*被请假人id*/
        public String createTime;
        public int reviewer;/*审核人id*/
        public String leaveStatusName;/*审核状态名称*/
        public String updateTime;
        public String personName;/*被请假人姓名*/
        public int leaveType;
        public String startTime;/*请假开始时间*/
        public int leaveStatus;/*审核状态 0：待审核 1：通过 2：未通过 3：已删除 4：撤销*/
        public String leaveTypeName;/*请假类型名称*/
    }
}
