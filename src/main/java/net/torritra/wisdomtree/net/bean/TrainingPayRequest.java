package net.torritra.wisdomtree.net.bean;

public class TrainingPayRequest extends BaseRequest {
    public int userId;
    public int schoolId;
    public int busiType;
    public int productId;
    public int payTool;
    public int clientType;
}
