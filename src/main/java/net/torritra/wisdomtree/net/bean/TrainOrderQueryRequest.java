package net.torritra.wisdomtree.net.bean;

public class TrainOrderQueryRequest extends BaseRequest {
    public String payNo;
    public int isTeacher;
}
