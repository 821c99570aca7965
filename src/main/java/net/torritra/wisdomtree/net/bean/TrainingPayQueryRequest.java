package net.torritra.wisdomtree.net.bean;

public class TrainingPayQueryRequest extends BaseRequest {
    public int userId;
    public int busiType;
    public int clientType;
    public String payNo;
}
