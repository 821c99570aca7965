package net.torritra.wisdomtree.net.bean;

public class InviteEnterRefuseResult extends BaseResult {
}
