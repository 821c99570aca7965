package net.torritra.wisdomtree.net.bean;

public class DefaultRequest extends BaseRequest {
}
