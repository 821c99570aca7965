package net.torritra.wisdomtree.net.bean;

public class RelationRequestV6 extends BaseRequest {
}
