package net.torritra.wisdomtree.net.bean;

public class ImUserUnregisteredResult extends BaseResult {
}
