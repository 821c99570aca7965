package net.torritra.wisdomtree.net.bean;

public class ResetPasswordResult extends BaseResult {
}
