package net.torritra.wisdomtree.net.bean.punch;

import net.torritra.wisdomtree.net.bean.BaseRequest;

public class ChildPunchMonthRequest extends BaseRequest {
    public int childId;
    public String date;
}
