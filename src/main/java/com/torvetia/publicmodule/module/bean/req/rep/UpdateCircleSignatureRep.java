/*
 * Result echoing the circle, user and category ids together with the signature and the circle
 * logo.
 */
package com.torvetia.publicmodule.module.bean.req.rep;

import net.torritra.wisdomtree.net.bean.BaseResult;

public class UpdateCircleSignatureRep extends BaseResult {
    public int circle_id;
    public int user_id;
    /**
     * category_id is a string here, though CreateCircleReq sends its category_id as an int.
     */
    public String category_id;
    public String signature;
    public String circle_logo;// 系统logo
}
