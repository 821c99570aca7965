package net.torritra.wisdomtree.net.bean.circle;

import net.torritra.wisdomtree.net.bean.BaseRequest;

public class CircleFunctionRequest extends BaseRequest {
    public int is_whole;
    public int user_id;
}
