package net.torritra.wisdomtree.parent.circle;

import net.torritra.wisdomtree.core.circle_common.CircleV7NormalFrg;

/**
 * 家长端圈子主页（家庭圈、兴趣圈），参数同 CircleV7NormalFrg：
 * "NAME_CIRCLE_INFO" 圈子信息，或 "params" 圈子 json 与 "jump_is_from_jpush"
 */
public class CircleMainFrg extends CircleV7NormalFrg {
}
