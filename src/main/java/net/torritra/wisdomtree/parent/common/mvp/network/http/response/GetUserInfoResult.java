package net.torritra.wisdomtree.parent.common.mvp.network.http.response;

/**
 * 用户获取个人信息
 */
public class GetUserInfoResult extends BasicResult {
    //用户名称
    public String name;
    //用户性别
    public int sex;
    //用户地区
    public String area;
    //用户地址
    public String address;
    //个人描述
    public String description;
    //用户头像
    public String pictureid;
    //用户年龄
    public int age = -1;

}
