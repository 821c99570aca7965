/*
 * Response holder for a user's watch devices: a string code and one WatchDeviceInfo per device.
 * Each entry has the child's avatar, id, name and sex, the device cid and a watch avatar.
 */
package net.torritra.wisdomtree.parent.common.bean;

import java.io.Serializable;
import java.util.ArrayList;

import net.torritra.wisdomtree.net.bean.BaseResult;

/**
 * 获取我的手表设备列表接口
 */
public class GetMyWatchDeviceResult extends BaseResult {

    /**
     {
     "code": "0",
     "data": [
     {
     "avatar": "m3",
     "childId": 12341212143,
     "childName": "",
     "cid": "",
     "sex": 2,
     "watchAvatar": "watch2"
     },
     {
     "avatar": "m3",
     "childId": 12341212144,
     "childName": "",
     "cid": "",
     "sex": 2,
     "watchAvatar": "watch1"
     }
     ]
     }
     */

    public String code;
    /**
     * data is a bare list rather than a wrapper object, matching the array under data in the
     * sample above.
     */
    public ArrayList<WatchDeviceInfo> data;

    @Override
    public String toString() {
        // The list prints each element through WatchDeviceInfo.toString; e.g.
        // data=[WatchDeviceInfo{avatar='m3', ...}, ...].
        return "GetMyWatchDeviceResult{" +
                "code='" + code + '\'' +
                ", data=" + data +
                '}';
    }

    public static class WatchDeviceInfo implements Serializable {
        public String avatar; // 孩子头像
        public int childId; // 孩子ID
        public String childName; // 孩子名称
        public String cid; // 卡片ID
        public int sex; // 孩子性别，1男，2女
        public String watchAvatar; // 儿童卡片头像

        @Override
        public String toString() {
            // sex is quoted like the strings, so a girl prints as sex='2'.
            return "WatchDeviceInfo{" +
                    "avatar='" + avatar + '\'' +
                    ", childId=" + childId +
                    ", childName='" + childName + '\'' +
                    ", cid='" + cid + '\'' +
                    ", sex='" + sex + '\'' +
                    ", watchAvatar='" + watchAvatar + '\'' +
                    '}';
        }
    }

}
