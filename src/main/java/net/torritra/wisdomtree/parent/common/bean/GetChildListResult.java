/*
 * Response holder for a user's children: a string code and data wrapping a list of ChildInfoResult
 * entries with name, avatar id, sex, id and call.
 */
package net.torritra.wisdomtree.parent.common.bean;

import java.io.Serializable;
import java.util.ArrayList;

import net.torritra.wisdomtree.net.bean.BaseResult;

/**
 * 获取孩子列表
 */
public class GetChildListResult extends BaseResult {
/**

 {
 "code": "0",
 "data": {
 "childs":
 [
 {
 childName: "孩子姓名"
 avatar: "66"
 sex: 1
 childId: 12136
 },
 {
 childName: "孩子姓名"
 avatar: "66"
 sex: 1
 childId: 12136
 },

 ]
 }
 }

 */

    public String code;
    public GetChildListResultData data;

    public static class ChildInfoResult implements Serializable {
        /**
         * childName and avatar start as empty strings, so they are non-null unless null is
         * assigned.
         */
        public String childName = ""; // 孩子名字
        public String avatar = ""; // 头像ID
        public int sex; // 性别 1.男，2.女
        public int childId; // 孩子ID
        public String call; // 称呼

        @Override
        public String toString() {
            // call is left out of this text; e.g. a boy with id 12136 prints sex='1',
            // childId=12136 and nothing for call.
            return "ChildInfoResult{" +
                    "childName='" + childName + '\'' +
                    ", avata='" + avatar + '\'' +
                    ", sex='" + sex + '\'' +
                    ", childId=" + childId +
                    '}';
        }
    }

    public static class GetChildListResultData {
        public ArrayList<ChildInfoResult> childs; // 孩子信息集合
    }


    @Override
    public String toString() {
        // GetChildListResultData has no toString override, so data prints in Object's default
        // class-and-hash form rather than listing children, or as null.
        return "ChildInfoListResult{" +
                "code='" + code + '\'' +
                ", data=" + data +
                '}';
    }
}
