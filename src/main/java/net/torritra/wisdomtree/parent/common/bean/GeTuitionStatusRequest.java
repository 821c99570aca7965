/*
 * Asks for the payment status of one fee at a school, with optype choosing the payment channel.
 */
package net.torritra.wisdomtree.parent.common.bean;

import net.torritra.wisdomtree.net.bean.BaseRequest;

public class GeTuitionStatusRequest extends BaseRequest {

    public int schoolId;
    public int optype;//type：1 支付宝   2 微信
    public String feeId;
}
