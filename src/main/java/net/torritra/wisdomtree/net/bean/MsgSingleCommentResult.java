package net.torritra.wisdomtree.net.bean;

import java.io.Serializable;

public class MsgSingleCommentResult extends BaseResult {

    public static class MsgSingleItem implements Serializable {
    }
}
