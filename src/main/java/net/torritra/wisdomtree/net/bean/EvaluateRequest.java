package net.torritra.wisdomtree.net.bean;

public class EvaluateRequest extends BaseRequest {
    public int activityID;
    public String childId;
    public String evaluationContent;
    public int starNum;
    public int userID;
    public String userName;
    public String userPic;
    public String orderId;
}
