package net.torritra.wisdomtree.net.bean;

public class ImEventResult extends BaseResultV2 {
}
