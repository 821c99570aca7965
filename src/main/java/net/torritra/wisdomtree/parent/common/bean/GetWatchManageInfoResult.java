/*
 * Response holder for watch management: a string code and a data block with buy link, manager
 * flag, messaging ids, step counter link, terminal id and device number. Both classes print all
 * fields in toString.
 */
package net.torritra.wisdomtree.parent.common.bean;

import java.io.Serializable;

import net.torritra.wisdomtree.net.bean.BaseResult;

/**
 * 获取手表管理信息接口
 */
public class GetWatchManageInfoResult extends BaseResult {

    public String code;
    public GetWatchManageInfoResultData data;

    /**
     * Static nested class, so it can be built or serialized without an enclosing result.
     */
    public static class GetWatchManageInfoResultData implements Serializable {
        public String buyUrl; // 购买链接
        /**
         * isManager is an int flag here, unlike the string isBind in GetHomePageInfoResult.
         */
        public int isManager; // 是否管理者
        public String loginUserId; // 融云ID
        public String userKey; // 友拓云密钥
        public String stepCounterUrl; // 计步器链接
        public String terminalId; // 手表端ID
        public String mobile; // 设备号码

        @Override
        public String toString() {
            // Strings are quoted and isManager is not; e.g. a manager with no number prints
            // isManager=1, ..., mobile='null'.
            return "GetWatchManageInfoResultData{" +
                    "buyUrl='" + buyUrl + '\'' +
                    ", isManager=" + isManager +
                    ", loginUserId='" + loginUserId + '\'' +
                    ", userKey='" + userKey + '\'' +
                    ", stepCounterUrl='" + stepCounterUrl + '\'' +
                    ", terminalId='" + terminalId + '\'' +
                    ", mobile='" + mobile + '\'' +
                    '}';
        }
    }


    @Override
    public String toString() {
        return "GetWatchManageInfoResult{" +
                "code='" + code + '\'' +
                ", data=" + data +
                '}';
    }
}
