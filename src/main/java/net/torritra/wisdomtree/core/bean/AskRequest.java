package net.torritra.wisdomtree.core.bean;

import net.torritra.wisdomtree.net.bean.BaseRequest;

/**
 * 在线问诊提问
 */
public class AskRequest extends BaseRequest {

    public int userId;
    public int childId;
    public String problemContent;
    public String problemImages;    // 上传后的图片id
    public String userAge;
    public int userSex;             // 0-男 1-女
    public int appType;
}
