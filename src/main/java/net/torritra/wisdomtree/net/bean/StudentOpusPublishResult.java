package net.torritra.wisdomtree.net.bean;

public class StudentOpusPublishResult extends BaseResult {
}
