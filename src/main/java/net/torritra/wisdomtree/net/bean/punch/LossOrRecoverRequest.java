package net.torritra.wisdomtree.net.bean.punch;

import net.torritra.wisdomtree.net.bean.BaseRequest;

public class LossOrRecoverRequest extends BaseRequest {
    public int operatorId;
    public String cardNo;
    public int operatorType;
    public int schoolId;
    public int personId;
    public int type;
}
