package net.torritra.wisdomtree.core.bean;

import java.io.Serializable;

/**
 * 校车信息
 */
public class SchoolBusData implements Serializable {
    public String alias;            // 校车标识
    public String name;
    public String licensePlate;     // 车牌号
    public String operationDay;     // 运营日
    public String operationTime;    // 运营时间
    public int inTime;              // 1-当前在发车与收车时间内
    public String teacherName;      // 跟车老师
    public String teacherPic;
    public String mobile;           // 跟车老师电话
    public int status;              // 孩子状态：0-未上车 1-已上车 2-已下车
    public String childName;
}
