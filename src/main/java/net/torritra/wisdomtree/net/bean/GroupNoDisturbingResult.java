package net.torritra.wisdomtree.net.bean;

public class GroupNoDisturbingResult extends BaseResultV2 {
}
