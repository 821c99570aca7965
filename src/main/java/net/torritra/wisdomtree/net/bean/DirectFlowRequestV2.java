package net.torritra.wisdomtree.net.bean;

public class DirectFlowRequestV2 extends BaseRequest {
}
