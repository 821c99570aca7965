/*
 * Request carrying a user id and a source code, both ints that are zero unless set.
 */
package com.torvetia.publicmodule.module.bean.req.rep;

import net.torritra.wisdomtree.net.bean.BaseRequest;

public class NewParadiseReq2 extends BaseRequest {

    public int user_id, source;

}
