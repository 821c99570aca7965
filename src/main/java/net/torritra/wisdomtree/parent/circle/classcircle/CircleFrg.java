package net.torritra.wisdomtree.parent.circle.classcircle;

import net.torritra.wisdomtree.parent.circle.GeClassCircleFrg;

/**
 * 从圈子列表单独打开的班级圈页面
 */
public class CircleFrg extends GeClassCircleFrg {
}
