/*
 * Asks for membership status in the circle given by circle_id.
 */
package net.torritra.wisdomtree.parent.common.bean;

import net.torritra.wisdomtree.net.bean.BaseRequest;

public class MemberStatusRequest extends BaseRequest {
    public String circle_id;

}
