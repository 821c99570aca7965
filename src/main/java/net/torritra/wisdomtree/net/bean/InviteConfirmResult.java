/*
 * Response with code and msg strings and an int has_inviting value.
 */
package net.torritra.wisdomtree.net.bean;

public class InviteConfirmResult extends BaseResult {
    public String code;
    public String msg;
    public int has_inviting;
}
