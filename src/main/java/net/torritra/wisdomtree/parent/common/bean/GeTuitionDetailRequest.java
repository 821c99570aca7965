/*
 * Asks for one fee record, by feeId, for a baby at a school and a user.
 */
package net.torritra.wisdomtree.parent.common.bean;

import net.torritra.wisdomtree.net.bean.BaseRequest;

public class GeTuitionDetailRequest extends BaseRequest {

    public int userId;
    public int babyId;
    public int schoolId;
    public String feeId;

}
