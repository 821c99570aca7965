package net.torritra.wisdomtree.parent.common.bean;

import com.google.gson.annotations.SerializedName;

import net.torritra.wisdomtree.net.bean.BaseResult;

/**
 * 获取儿童信息
 */
public class GetChildInfoResult extends BaseResult {

    /**
     {
     "code": "0",
     "data": {
     "childName": "",
     "childImg": "32",
     "weight": "95",
     "stature": "160",
     "sex": "1",
     "schoolName": "",
     "className": "小小班",
     "childId": 7221825
     }
     }
     */

    public String code;
    /**
     * Non-static inner type; a JSON library must supply the outer instance.
     */
    public GetChildInfoResultData data;

    /**
     * The avatar is read from the sample's childImg key as well as from avatar.
     */
    public class GetChildInfoResultData {
        /**
         * Empty-string defaults keep these fields non-null when the keys are missing.
         */
        public String childName = ""; // 姓名
        @SerializedName(value = "avatar", alternate = {"childImg"})
        public String avatar = ""; // 头像ID
        public String sex = ""; // 性别
        public int childId; // 孩子ID
        /**
         * Height and weight stay strings as sent, e.g. "160" and "95".
         */
        public String stature; // 身高
        public String weight; // 体重

        /**
         * Label reads "avata" while the field is avatar.
         */
        @Override
        public String toString() {
            return "GetChildInfoResultData{" +
                    "childName='" + childName + '\'' +
                    ", avata='" + avatar + '\'' +
                    ", sex='" + sex + '\'' +
                    ", childId=" + childId +
                    ", stature='" + stature + '\'' +
                    ", weight='" + weight + '\'' +
                    '}';
        }
    }
}
