package net.torritra.wisdomtree.net.bean;

public class PaytuitionfeeDetailRequest extends BaseRequest {
    public int userId;
    public int babyId;
    public int feeId;
}
