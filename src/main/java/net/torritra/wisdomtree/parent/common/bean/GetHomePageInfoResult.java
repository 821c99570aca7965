/*
 * Response holder for the home page: a status code and data whose fields are all strings. They
 * cover binding, mobile, step count and its link, the card number, and the messaging and watch
 * identifiers. Both classes print every field in toString.
 */
package net.torritra.wisdomtree.parent.common.bean;

import net.torritra.wisdomtree.net.bean.BaseResult;

/**
 * 获取首页信息
 */
public class GetHomePageInfoResult extends BaseResult {

    public String code; // 状态码
    public GetHomePageInfoResultData data; // 数据模型

    public class GetHomePageInfoResultData {
        /**
         * isBind is a String here while GetCardInfoResult reads the same flag into an int, so
         * compare it as text.
         */
        public String isBind; // 是否绑定
        public String mobile; // 手机号码
        public String stepCount; // 步数
        public String stepCounterUrl; // 计步器链接
        public String cardNo; // 学生卡编号
        public String loginUserId; // 融云ID
        public String userKey; // 友拓云密钥
        public String terminalId; // 手表端标识

        @Override
        public String toString() {
            // Each value is quoted and a missing one prints as 'null'; e.g. stepCount "120" gives
            // stepCount='120'.
            return "GetHomePageInfoResultData{" +
                    "isBind='" + isBind + '\'' +
                    ", mobile='" + mobile + '\'' +
                    ", stepCount='" + stepCount + '\'' +
                    ", stepCounterUrl='" + stepCounterUrl + '\'' +
                    ", cardNo='" + cardNo + '\'' +
                    ", loginUserId='" + loginUserId + '\'' +
                    ", userKey='" + userKey + '\'' +
                    ", terminalId='" + terminalId + '\'' +
                    '}';
        }
    }

    @Override
    public String toString() {
        // data prints via GetHomePageInfoResultData.toString or as null.
        return "GetHomePageInfoResult{" +
                "code='" + code + '\'' +
                ", data=" + data +
                '}';
    }
}
