/*
 * Common reply fields: a numeric code, which is -1 until a value is assigned, and a text desc.
 */
package net.torritra.wisdomtree.parent.common.mvp.bean;

public class BasicResult {
    public int code = -1;
    public String desc;

}
