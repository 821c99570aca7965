/*
 * Request asking about clock-in for one circle.
 */
package net.torritra.wisdomtree.parent.common.bean;

import net.torritra.wisdomtree.net.bean.BaseRequest;

public class CircleV7ClockRequest extends BaseRequest {
    public String circle_id;
}
