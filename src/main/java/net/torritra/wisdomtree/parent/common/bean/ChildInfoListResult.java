/*
 * Response listing the current user's children: data.childs holds ChildInfoResult entries with
 * name, avatar, sex and id.
 */
package net.torritra.wisdomtree.parent.common.bean;

import java.io.Serializable;
import java.util.ArrayList;

import net.torritra.wisdomtree.net.bean.BaseResult;

/**
 * 获取孩子信息列表接口
 *
 */

public class ChildInfoListResult extends BaseResult{

    public String code;
    public ChildInfoListResultData data;

    @Override
    public String toString() {
        return "ChildInfoListResult{" +
                "code='" + code + '\'' +
                ", data=" + data +
                '}';
    }

    public static class ChildInfoListResultData {

        /**
         * Only field in the data wrapper; may be null if never filled.
         */
        public ArrayList<ChildInfoResult> childs;
    }

    /**
     * Serializable, so entries can be passed through Java serialization, for example in an Android
     * Bundle.
     */
    public static class ChildInfoResult implements Serializable {
        /**
         * These three strings start as empty, not null, so a new object prints and compares
         * without null checks until a null is assigned.
         */
        public String childName = ""; //			孩子姓名
        public String avata = ""; //			头像
        public String sex = ""; //			性别 ，1：男 2：女

        public int childId;// 孩子id

        @Override
        public String toString() {
            return "ChildInfoResult{" +
                    "childName='" + childName + '\'' +
                    ", avata='" + avata + '\'' +
                    ", sex='" + sex + '\'' +
                    ", childId=" + childId +
                    '}';
        }
    }
}
