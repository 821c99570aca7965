package net.torritra.wisdomtree.net.bean;

public class TrainingIsPayRequest extends BaseRequest {
    public int userId;
    public int schoolId;
}
