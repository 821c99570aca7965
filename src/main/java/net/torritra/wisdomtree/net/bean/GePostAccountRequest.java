package net.torritra.wisdomtree.net.bean;

public class GePostAccountRequest extends BaseRequest {
    public int userId;
    public int schoolId;
    public int financeType;
    public String name;
    public String idCard;
    public String mobile;
    public String bankCard;
    public String code;
}
