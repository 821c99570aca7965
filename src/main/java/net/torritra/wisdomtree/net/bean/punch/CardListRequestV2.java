package net.torritra.wisdomtree.net.bean.punch;

import net.torritra.wisdomtree.net.bean.BaseRequest;

public class CardListRequestV2 extends BaseRequest {
    public int schoolId;
    public int personId;
    public int type;
}
