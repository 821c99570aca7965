package net.torritra.wisdomtree.core.circle_common.bean;

import java.io.Serializable;

import net.torritra.wisdomtree.net.bean.BaseResult;

/**
 * 个人资料
 */
public class MyProfileRep extends BaseResult implements Serializable {
    public int user_id;
    public String nickname;
    public String realname;
    public String avatar_url;
    public String sex;          // "1"-男 "2"-女
    public String signature;
    public String mobile;
    public String birthday;     // yyyy-MM-dd，未设置为 0000-00-00
    public String city;
    public String provinceid;
    public String cityid;
    public int gold;
    public boolean isFriend;
}
