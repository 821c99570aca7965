package net.torritra.wisdomtree.net.bean;

public class ImUnreadMsgRequest extends BaseRequest {
}
