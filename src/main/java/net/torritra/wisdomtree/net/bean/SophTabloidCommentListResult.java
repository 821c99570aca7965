package net.torritra.wisdomtree.net.bean;

import java.util.ArrayList;

public class SophTabloidCommentListResult extends BaseResult {
    public ArrayList<SophTabLoidReplyResult> comments;
}
