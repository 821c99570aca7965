package net.torritra.wisdomtree.net.bean.video;

import java.io.Serializable;

import net.torritra.wisdomtree.net.bean.UserInfo;

public class CopyUserInfo implements Serializable {
    public int user_id;
    public String name;
    public String mobile;
    public String avatar;
    public int school_id;
    public String school_name;
    public int class_id;
    public String class_name;
    public int child_id;

    /**
     * 复制当前用户的基本信息，转成 JSON 交给直播播放插件
     */
    public void initCopyUserInfo(UserInfo userInfo) {
        if (userInfo == null) {
            return;
        }
        user_id = userInfo.user_id;
        name = userInfo.name;
        mobile = userInfo.mobile;
        avatar = userInfo.avatar;
        school_id = userInfo.school_id;
        school_name = userInfo.school_name;
        class_id = userInfo.class_id;
        class_name = userInfo.class_name;
        child_id = userInfo.child_id;
    }
}
