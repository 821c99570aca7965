/*
 * Response with a status and a nested data object holding shield and mail_box_status integers.
 */
package net.torritra.wisdomtree.net.bean;

public class ShieldIdResult extends BaseResult {
    public int status;
    public Data data;

    public class Data {
        public int shield;
        public int mail_box_status;
    }
}
