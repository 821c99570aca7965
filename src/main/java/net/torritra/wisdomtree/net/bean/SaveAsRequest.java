package net.torritra.wisdomtree.net.bean;

public class SaveAsRequest extends BaseRequest {
    public int userId;
    public String id;
    public int wisdomnumber;
}
