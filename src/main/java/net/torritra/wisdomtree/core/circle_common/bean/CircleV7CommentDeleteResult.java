package net.torritra.wisdomtree.core.circle_common.bean;

import net.torritra.wisdomtree.net.bean.BaseResultV2;

public class CircleV7CommentDeleteResult extends BaseResultV2 {
}
