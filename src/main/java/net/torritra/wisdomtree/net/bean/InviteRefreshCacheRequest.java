package net.torritra.wisdomtree.net.bean;

public class InviteRefreshCacheRequest extends BaseRequest {
}
