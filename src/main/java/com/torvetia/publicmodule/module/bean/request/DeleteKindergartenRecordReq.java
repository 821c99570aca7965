/*
 * Request identifying one record by its user, school and class ids.
 */
package com.torvetia.publicmodule.module.bean.request;

import net.torritra.wisdomtree.net.bean.BaseRequest;

public class DeleteKindergartenRecordReq extends BaseRequest {
    
    public int user_id;
    public int school_id;
    public int class_id;
}
