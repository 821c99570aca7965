package net.torritra.wisdomtree.core.utils;

import net.torritra.wisdomtree.core.R;

/**
 * 没有头像时显示的默认头像（按性别取，资源里男女共用一张）。
 */
public class AvatarUtils {
    private static AvatarUtils instance = new AvatarUtils();

    public static AvatarUtils getInstance() {
        return instance;
    }

    /**
     * @param sex 1 男，2 女，其它未知
     */
    public static int getDefaultAvatar(int sex) {
        return R.drawable.default_avatar;
    }

    public static int getAvatarRes(int sex) {
        return getDefaultAvatar(sex);
    }
}
