/*
 * Serializable bundle of school, user and child IDs with a link, uuid, data version and zhs_r, so
 * it can be passed whole through Java serialization; child_id is a String here, unlike the int
 * child IDs elsewhere.
 */
package net.torritra.wisdomtree.net.bean;

import java.io.Serializable;

public class TargetNativeInfo implements Serializable {
    public int school_id;
    public int user_id;
    public String child_id;
    public String link;
    public String uuid;
    public int data_ver;
    public long zhs_r;
}
