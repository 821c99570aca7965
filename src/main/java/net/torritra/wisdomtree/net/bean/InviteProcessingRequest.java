package net.torritra.wisdomtree.net.bean;

public class InviteProcessingRequest extends BaseRequest {
}
