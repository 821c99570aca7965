package net.torritra.wisdomtree.net.bean;

public class GeV7UnbindRequest extends BaseRequest {
    public int account_type;
}
