/*
 * Request for IM groups by class, user, school and client type.
 */
package net.torritra.wisdomtree.net.bean;

public class IMGroupListRequest extends BaseRequest {
    public int class_id;
    public int user_id;
    public int school_id;
    public int client_type;
}
