package net.torritra.wisdomtree.net.bean;

public class InParkComfirmRequest extends BaseRequest {
    public int schoolId;
    public int classId;
    public String childName;
    public String teacherMobile;
    public int userId;
    public String userMobile;
    public String userCall;
    public int childId;
    public int teacherId;
    public String schoolName;
    public String className;
}
