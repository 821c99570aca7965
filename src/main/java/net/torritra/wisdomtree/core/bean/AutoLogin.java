package net.torritra.wisdomtree.core.bean;

import java.io.Serializable;

/**
 * 本地缓存：点推送进入时自动登录，并记下待处理的推送类型
 */
public class AutoLogin implements Serializable {
    public boolean isLogin;     // 下次进入登录页时自动登录
    public String userName;
    public String pwd;
    public int pushId;          // 推送类型
    public boolean pushHandle;  // 推送尚待处理
}
