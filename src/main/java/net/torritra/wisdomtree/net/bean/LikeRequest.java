/*
 * Like request naming a timeline entry by its mongo and school timeline ids, with status id, type
 * and user id.
 */
package net.torritra.wisdomtree.net.bean;

public class LikeRequest extends BaseRequest {
    public String mongo_timeline_id;
    public int status_id;
    public int type;
    public int user_id;
    public String timeline_school_id;
}
