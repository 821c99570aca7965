package net.torritra.wisdomtree.net.bean;

public class TrainingAuthRequest extends BaseRequest {
    public int userId;
    public int schoolId;
    public int wisId;
    public int clientType;
}
