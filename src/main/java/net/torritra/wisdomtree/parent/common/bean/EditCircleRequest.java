/*
 * Carries a circle id with the member nickname, icon, note and wall strings used to edit that
 * circle.
 */
package net.torritra.wisdomtree.parent.common.bean;

import net.torritra.wisdomtree.net.bean.BaseRequest;

public class EditCircleRequest extends BaseRequest {

    public String circle_user_nick;
    public String circle_id;
    public String icon;
    public String note;
    public String wall;

}
