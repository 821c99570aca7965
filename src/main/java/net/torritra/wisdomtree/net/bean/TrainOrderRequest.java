package net.torritra.wisdomtree.net.bean;

public class TrainOrderRequest extends BaseRequest {
    public int userId;
    public int payTool;
    public int enrollNum;
    public String orderId;
    public int isTeacher;
}
