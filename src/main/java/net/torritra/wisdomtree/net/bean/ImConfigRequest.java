package net.torritra.wisdomtree.net.bean;

public class ImConfigRequest extends BaseRequest {
}
