package net.torritra.wisdomtree.net.bean;

public class InviteEnterDeleteResult extends BaseResult {
}
