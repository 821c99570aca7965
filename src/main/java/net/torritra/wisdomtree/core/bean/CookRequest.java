package net.torritra.wisdomtree.core.bean;

import net.torritra.wisdomtree.net.bean.BaseRequest;

/**
 * 某天所在周的食谱
 */
public class CookRequest extends BaseRequest {
    public String recipe_time;  // yyyy-MM-dd
}
