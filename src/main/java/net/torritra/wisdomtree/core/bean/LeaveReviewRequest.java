package net.torritra.wisdomtree.core.bean;

import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.net.bean.BaseRequest;

public class LeaveReviewRequest extends BaseRequest {

    /**
     * id : 0
     * schoolId : 1
     * personId : 1
     * userType : 0
     * classId : 1
     * leaveStatus : 0
     * remark :
     * applicant : 0
     * reviewer : 0
     */

    public int id;/*请假id*/
    public int schoolId;/*学校id*/
    public int personId;/*被请假人id*/
    public int userType;/*用户类型 0:教师  1：家长*/
    public int classId;/*班级id*/
    /**
     * These review status codes use -1 and -2 for deleted and revoked, while LeaveListResult
     * reports 3 and 4 for the same states.
     */
    public int leaveStatus;/*审核状态 0：待审核 1：审核通过 2：未通过 -1:删除 -2:撤销*/
    public String remark;/*备注*/
    public int applicant;/*申请人*/
    public int reviewer;/*审核人*/

    public LeaveReviewRequest(){
        // schoolId and classId come from the logged-in user at construction time; reassign them to
        // target another class.
        this.schoolId = App.getUserInfo().school_id;
        this.classId = App.getUserInfo().class_id;
    }
}
