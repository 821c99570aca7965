package net.torritra.wisdomtree.net.bean;

public class ThirdAccountListRequest extends BaseRequest {
}
