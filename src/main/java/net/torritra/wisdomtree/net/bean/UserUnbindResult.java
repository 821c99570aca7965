package net.torritra.wisdomtree.net.bean;

public class UserUnbindResult extends BaseResult {
}
