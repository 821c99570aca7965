/*
 * Response extending BaseResult with its own string code and a ValidCidResultData payload. The
 * payload carries a result number, bind flag, message, child details, mobile numbers and openId.
 * Both classes implement Serializable, and each overrides toString for readable printing.
 */
package net.torritra.wisdomtree.parent.common.bean;

import java.io.Serializable;
import java.util.List;

import net.torritra.wisdomtree.net.bean.BaseResult;

public class ValidCidResult extends BaseResult implements Serializable {
    public String code;
    public ValidCidResultData data;

    @Override
    public String toString() {
        // data is printed through ValidCidResultData.toString, or as null when absent.
        return "ValidCidResult{" +
                "code='" + code + '\'' +
                ", data=" + data +
                '}';
    }

    public static class ValidCidResultData implements Serializable {
        public int result;
        public int isBind; // 是否绑定手机号
        public String msg; // 信息说明文字
        public int childId; // 儿童ID
        public String userMobile; // 用户手机号
        /**
         * Raw List, so Gson fills it with its default types, such as String, Double or maps, and
         * each element needs a cast when read.
         */
        public List mobile;// 手机列表
        public String childName; // 儿童姓名
        public String openId;

        public String avatar;// 头像

        @Override
        public String toString() {
            // Prints every field except avatar.
            return "ValidCidResultData{" +
                    "result=" + result +
                    ", isBind=" + isBind +
                    ", msg='" + msg + '\'' +
                    ", childId=" + childId +
                    ", userMobile='" + userMobile + '\'' +
                    ", mobile=" + mobile +
                    ", childName='" + childName + '\'' +
                    ", openId='" + openId + '\'' +
                    '}';
        }
    }

}
