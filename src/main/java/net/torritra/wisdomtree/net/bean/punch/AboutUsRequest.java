package net.torritra.wisdomtree.net.bean.punch;

import net.torritra.wisdomtree.net.bean.BaseRequest;

public class AboutUsRequest extends BaseRequest {
    public int user_id;
}
