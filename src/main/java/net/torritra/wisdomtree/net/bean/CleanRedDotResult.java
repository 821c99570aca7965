package net.torritra.wisdomtree.net.bean;

public class CleanRedDotResult extends BaseResult {
}
