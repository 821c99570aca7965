/*
 * Remind request naming a school, child and user plus a name string.
 */
package net.torritra.wisdomtree.parent.common.bean;

import net.torritra.wisdomtree.net.bean.BaseRequest;

public class GeRemindRequest extends BaseRequest {

    public int schoolId;
    public int childId;
    public int userId;
    public String name;
}
