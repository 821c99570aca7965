package net.torritra.wisdomtree.parent.common.bean;

import java.io.Serializable;

/**
 * 扫描二维码的接口
 *
 */

public class AttendCardInfo implements Serializable{

    /**
     * These fields form either-or pairs, as the field notes say.
     */
    public int schoolId;//		幼儿园参数二选一
    public String school_name;//		幼儿园名称二选一
    public String class_name;//		班级传班级名称或者
    /**
     * type is 0 to bind and 1 to clock in.
     */
    public int type;//		扫码类型0：绑定 1：打卡
    public String cardNo;//		卡号二选其一
    public String avatar;//		头像二选其一
    public String name;//		姓名二选其一
    public int personId;//		职工id
    public int operatorId;//		操作人id
}
