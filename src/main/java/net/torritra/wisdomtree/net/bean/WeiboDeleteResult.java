package net.torritra.wisdomtree.net.bean;

public class WeiboDeleteResult extends BaseResult {
}
