package net.torritra.wisdomtree.core.bean;

import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.net.bean.BaseRequest;

public class LeaveRequest extends BaseRequest {

    /**
     * id : 0
     * schoolId : 1
     * personId : 1
     * userType : 0
     * classId : 1
     */

    public int id;/*请假id*/
    public int schoolId;/*学校id*/
    public int personId;/*被请假人id*/
    public int userType;/*用户类型 0:教师  1：家长*/
    public int classId;/*班级id*/


    public LeaveRequest(){
        // The constructor reads the current user's school and class, so App.getUserInfo() must not
        // be null when a request is built.
        this.schoolId = App.getUserInfo().school_id;
        this.classId = App.getUserInfo().class_id;
    }
}
