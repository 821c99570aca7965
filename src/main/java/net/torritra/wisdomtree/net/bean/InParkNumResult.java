package net.torritra.wisdomtree.net.bean;

public class InParkNumResult extends BaseResult {
}
