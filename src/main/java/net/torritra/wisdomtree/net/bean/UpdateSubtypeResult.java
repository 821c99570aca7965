package net.torritra.wisdomtree.net.bean;

public class UpdateSubtypeResult extends BaseResultV2 {
}
