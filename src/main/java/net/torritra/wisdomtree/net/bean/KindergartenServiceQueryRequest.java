package net.torritra.wisdomtree.net.bean;

public class KindergartenServiceQueryRequest extends BaseRequest {
    public String payNo;
}
