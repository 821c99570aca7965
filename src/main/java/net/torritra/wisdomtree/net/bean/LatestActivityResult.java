package net.torritra.wisdomtree.net.bean;

public class LatestActivityResult extends BaseResult {
}
