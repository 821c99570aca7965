package net.torritra.wisdomtree.net.bean;

public class SophTabloidIfCollectResult extends BaseResult {
    public String timeline_id;
}
