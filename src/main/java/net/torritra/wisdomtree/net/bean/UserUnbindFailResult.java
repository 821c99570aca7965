package net.torritra.wisdomtree.net.bean;

public class UserUnbindFailResult extends BaseResult {
}
