/*
 * Response with code and msg strings and an empty DataInfo payload.
 */
package net.torritra.wisdomtree.net.bean;

public class CheckMobileCodeResult extends BaseResult {
    public String code;
    public String msg;
    public DataInfo data;

    public class DataInfo {
    }
}
