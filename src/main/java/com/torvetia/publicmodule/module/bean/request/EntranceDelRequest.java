/*
 * Request carrying a single int id, which is zero unless set.
 */
package com.torvetia.publicmodule.module.bean.request;

import net.torritra.wisdomtree.net.bean.BaseRequest;

public class EntranceDelRequest extends BaseRequest {
    public int id;
}
