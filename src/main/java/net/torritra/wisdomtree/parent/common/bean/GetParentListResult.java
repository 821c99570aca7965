/*
 * Response holder for a child's guardians: a string code and a list of entries with mobile, call,
 * avatar id, status and user id.
 */
package net.torritra.wisdomtree.parent.common.bean;

import java.io.Serializable;
import java.util.ArrayList;

import net.torritra.wisdomtree.net.bean.BaseResult;

/**
 * 获取儿童监护人列表
 */
public class GetParentListResult extends BaseResult {

    /**
     {
     "code": "0",
     "data": [
     {
     "call": "妈妈",
     "avatar": "66",
     "userId": 92090,
     "mobile": ""
     }
     ]
     }
     */

    public String code;
    public ArrayList<GetParentListResultData> data;

    public static class GetParentListResultData implements Serializable {
        public String mobile; // 监护人手机号码
        public String call; // 称呼
        public String avatar; // 头像ID
        public int status; // 状态（0,监护人 1，申请中 2 邀请中）
        public int userId; // 监护人id

        @Override
        public String toString() {
            // e.g. the sample guardian, with status left at its default 0, prints
            // GetParentListResultData{mobile='', call='妈妈', avatar='66', status=0, userId=92090}.
            return "GetParentListResultData{" +
                    "mobile='" + mobile + '\'' +
                    ", call='" + call + '\'' +
                    ", avatar='" + avatar + '\'' +
                    ", status=" + status +
                    ", userId=" + userId +
                    '}';
        }
    }


    @Override
    public String toString() {
        // data prints as a bracketed list of those entries, or null.
        return "GetParentListResult{" +
                "code='" + code + '\'' +
                ", data=" + data +
                '}';
    }
}
