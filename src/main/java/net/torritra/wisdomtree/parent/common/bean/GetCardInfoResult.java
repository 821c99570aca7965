/*
 * Response holder for one card lookup: a string code plus data. The data carries the binding flag,
 * card number, avatar id and child name, and the school and class ids and names. Both classes
 * override toString to print every field for logging.
 */
package net.torritra.wisdomtree.parent.common.bean;

import java.io.Serializable;

import net.torritra.wisdomtree.net.bean.BaseResult;

/**
 * 获取卡片信息
 */
public class GetCardInfoResult extends BaseResult {
    /**
     {
     "code": "0",
     "data": {
     "isBind": "0",
     "cardNo": "",
     "avatar": "66",
     "childName": "",
     "schoolId": 393,
     "classId": 1286,
     "className": "",
     "schoolName": "",
     }
     }
     */

    public String code;
    public GetCardInfoResultData data;

    /**
     * Non-static inner class, so each instance is tied to an enclosing GetCardInfoResult; it
     * implements Serializable.
     */
    public class GetCardInfoResultData implements Serializable {
        public int isBind; // 是否已绑定
        public String cardNo; // 学生卡编号
        public String avatar; // 头像ID
        public String childName; // 孩子姓名
        public int schoolId; // 园所ID
        public int classId; // 班级ID
        public String className; // 班级名称
        public String schoolName; // 幼儿园名称

        @Override
        public String toString() {
            // Every field except the two ids is quoted, and a null string prints as null; e.g.
            // isBind 1, schoolId 393 and no card number give GetCardInfoResultData{isBind='1',
            // cardNo='null', ..., schoolId=393, ...}.
            return "GetCardInfoResultData{" +
                    "isBind='" + isBind + '\'' +
                    ", cardNo='" + cardNo + '\'' +
                    ", avatar='" + avatar + '\'' +
                    ", childName='" + childName + '\'' +
                    ", schoolId=" + schoolId +
                    ", classId=" + classId +
                    ", className='" + className + '\'' +
                    ", schoolName='" + schoolName + '\'' +
                    '}';
        }
    }

    @Override
    public String toString() {
        // data prints through GetCardInfoResultData.toString, or as null when absent; e.g. code
        // "0" gives GetCardInfoResult{code='0', data=GetCardInfoResultData{...}}.
        return "GetCardInfoResult{" +
                "code='" + code + '\'' +
                ", data=" + data +
                '}';
    }
}
