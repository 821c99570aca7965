package net.torritra.wisdomtree.net.bean.punch;

import net.torritra.wisdomtree.net.bean.BaseRequest;

public class BindCardRequest extends BaseRequest {
    public String cardNo;
    public int schoolId;
    public int operatorId;
    public int personId;
    public int type;
}
