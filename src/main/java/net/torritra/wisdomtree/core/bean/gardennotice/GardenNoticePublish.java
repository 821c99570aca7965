package net.torritra.wisdomtree.core.bean.gardennotice;

import net.torritra.wisdomtree.net.bean.BaseRequest;

/**
 * 发布园所通知
 */
public class GardenNoticePublish extends BaseRequest {

    public String classIds;//班级ids
    public int userId;//教师id
    public int schoolId;//幼儿园id
    public int role;//0老师，1家长
    public int isAtt;//是否允许回执
    public int range;//通知教学对象范围
    /**
     * strRang is a JSON string holding the class list, so it must be kept in line with classIds.
     */
    public String strRang;//{"classList": [{"classId": 10631, "className": "L班"}, {"classId": 10632, "className": "S班"}]
    public String content;//广播内容
    public String images;//广播图片  "images": "[{\"bigPic\":\"照片地址（大图）\", \"smallPic\":\"照片地址（缩略图）\"}]"
    /**
     * endDate is used only when isAtt allows receipts.
     */
    public String endDate;//广播截止时间,允许回执时有用
}
