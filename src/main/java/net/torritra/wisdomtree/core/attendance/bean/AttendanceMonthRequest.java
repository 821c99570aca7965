package net.torritra.wisdomtree.core.attendance.bean;

import net.torritra.wisdomtree.net.bean.BaseRequest;

/**
 * 考勤查询（月/日/出勤率）通用请求
 */
public class AttendanceMonthRequest extends BaseRequest {

    public int personId;        // 被查询人id（幼儿或老师）
    public int userType;        // 1-幼儿 2-老师 3-园长
    public int schoolId;
    public int classId;
    public int loginUserId;     // 当前登录用户id
    public int businessType;    // 1-幼儿考勤 2-老师考勤
    public String date;         // yyyy-MM 或 yyyy-MM-dd
}
