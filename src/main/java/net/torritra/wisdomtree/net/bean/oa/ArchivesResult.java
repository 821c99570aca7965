package net.torritra.wisdomtree.net.bean.oa;

import java.io.Serializable;

import net.torritra.wisdomtree.net.bean.BaseResult;

public class ArchivesResult extends BaseResult {

    public static class Result implements Serializable {
    }
}
