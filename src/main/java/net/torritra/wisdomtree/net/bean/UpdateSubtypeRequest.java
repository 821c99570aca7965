package net.torritra.wisdomtree.net.bean;

public class UpdateSubtypeRequest extends BaseRequest {
    public int modified_id;
    public int subtype;
}
