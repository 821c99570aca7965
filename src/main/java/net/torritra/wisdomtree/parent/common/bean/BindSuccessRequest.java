/*
 * Request that uploads the default parent account after binding, carrying user, child, device,
 * phone, name, wristband and key fields.
 */
package net.torritra.wisdomtree.parent.common.bean;

import net.torritra.wisdomtree.net.bean.BaseRequest;

/**
 * 上传默认家长帐号接口
 *
 */

public class BindSuccessRequest extends BaseRequest {

    public int userId; //	用户标识
    public int childId; //	儿童标识
    public String cid; // 终端cid
    public String mobile; // 手机号
    public String username; // 用户名
    public String terminalId; // 手环号
    public String loginUserId; // 登录用户标识
    public String userKey; // 用户信息的secure key

    /**
     * Prints every field, mobile and userKey included, so the text carries them wherever it is
     * written; strings appear in single quotes and null as 'null'.
     */
    @Override
    public String toString() {
        return "BindSuccessRequest{" +
                "userId=" + userId +
                ", childId=" + childId +
                ", cid='" + cid + '\'' +
                ", mobile='" + mobile + '\'' +
                ", username='" + username + '\'' +
                ", terminalId='" + terminalId + '\'' +
                ", loginUserId='" + loginUserId + '\'' +
                ", userKey='" + userKey + '\'' +
                '}';
    }
}
