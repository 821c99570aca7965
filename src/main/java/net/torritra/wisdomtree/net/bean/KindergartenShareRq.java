/*
 * Share request with string timeline ids, int school and user ids, recipe time, object id, share
 * type, icon and style.
 */
package net.torritra.wisdomtree.net.bean;

public class KindergartenShareRq extends BaseRequest {
    public String timeline_school_id;
    public String mongo_timeline_id;

    public int school_id;
    public int user_id;

    public String recipe_time;
    public int object_id;
    public String shareType;
    public String icon;
    public int style;
}
