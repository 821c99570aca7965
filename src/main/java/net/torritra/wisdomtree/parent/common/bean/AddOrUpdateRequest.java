/*
 * Request for adding or editing a device mute setting, carrying user, child and device identity, a
 * kindergarten time-slot id and a custom start, end and repeat schedule.
 */
package net.torritra.wisdomtree.parent.common.bean;

import net.torritra.wisdomtree.net.bean.BaseRequest;

/**
 * 添加、编辑静音设置接口
 *
 */

public class AddOrUpdateRequest extends BaseRequest {
    public int userId;  //当前用户标识
    public int childId; //当前用户的孩子标识
    public String cid;  //手环cid
    /**
     * Sent next to the custom startTime/endTime/repeatDay fields; this class does not enforce
     * which of the two forms is filled.
     */
    public int timeId;  //幼儿园静音时间段id
    public String startTime;    //自定义静音开始时间
    public String endTime;    //自定义静音结束时间
    public String repeatDay;   //自定义静音重复时间
    public String silenceId;      //设备的静音配置id

    @Override
    public String toString() {
        // Strings are shown in single quotes, and a null shows as 'null', for example cid='null';
        // silenceId is printed under the label silenceid.
        return "AddOrUpdateRequest{" +
                "userId=" + userId +
                ", childId=" + childId +
                ", cid='" + cid + '\'' +
                ", timeId=" + timeId +
                ", startTime='" + startTime + '\'' +
                ", endTime='" + endTime + '\'' +
                ", repeatDay='" + repeatDay + '\'' +
                ", silenceid='" + silenceId + '\'' +
                '}';
    }
}
