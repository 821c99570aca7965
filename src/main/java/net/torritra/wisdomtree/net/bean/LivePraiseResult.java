package net.torritra.wisdomtree.net.bean;

public class LivePraiseResult extends BaseResult {
}
