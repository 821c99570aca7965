/*
 * Invite answer request with invite id, agree flag and subtype; the first two start at 0.
 */
package net.torritra.wisdomtree.net.bean;

public class InviteConfirmRequest extends BaseRequest {
    public int invite_id = 0;
    public int is_agree = 0;
    public int subType;
}
