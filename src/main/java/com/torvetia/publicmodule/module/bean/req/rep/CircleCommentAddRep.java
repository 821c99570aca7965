/*
 * Result type whose data field reuses the CommentInfo shape declared inside
 * CircleSubjectDetailRep.
 */
package com.torvetia.publicmodule.module.bean.req.rep;

import net.torritra.wisdomtree.net.bean.BaseResult;

public class CircleCommentAddRep extends BaseResult {
    public CircleSubjectDetailRep.CommentInfo data;

}
