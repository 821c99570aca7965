package net.torritra.wisdomtree.net.bean;

public class AddOrderResult extends BaseResult {
    public String data;
}
