package net.torritra.wisdomtree.net.bean.circle;

import net.torritra.wisdomtree.net.bean.BaseRequest;

public class CircleClassInfoRequest extends BaseRequest {
    public int user_id;
}
