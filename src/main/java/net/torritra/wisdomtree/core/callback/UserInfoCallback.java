/*
 * Single callback that hands a loaded UserInfo back to its requester.
 */
package net.torritra.wisdomtree.core.callback;

import net.torritra.wisdomtree.net.bean.UserInfo;

/**
 * 获取用户信息回调
 */
public interface UserInfoCallback {
    void onUserInfo(UserInfo info);
}
