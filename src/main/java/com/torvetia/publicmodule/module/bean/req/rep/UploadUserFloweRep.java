/*
 * Result carrying a single flower count as an int.
 */
package com.torvetia.publicmodule.module.bean.req.rep;

import net.torritra.wisdomtree.net.bean.BaseResult;

/**
 * 献花：这家幼儿园的老师收到了多少鲜花。
 *
 */
public class UploadUserFloweRep extends BaseResult {
    public int flower;
}
