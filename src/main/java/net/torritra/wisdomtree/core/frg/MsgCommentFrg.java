package net.torritra.wisdomtree.core.frg;

import net.torritra.wisdomtree.core.circle_common.GeMsgBoxFrgV3;

/**
 * 消息页入口“评论”“赞”：参数 singleType（1 评论 2 赞），只显示这一类消息
 */
public class MsgCommentFrg extends GeMsgBoxFrgV3 {
}
