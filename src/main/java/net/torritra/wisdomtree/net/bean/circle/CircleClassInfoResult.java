package net.torritra.wisdomtree.net.bean.circle;

import net.torritra.wisdomtree.net.bean.BaseResult;

public class CircleClassInfoResult extends BaseResult {
    public String class_icon;
    public String class_name;
    public int class_count_member;
}
