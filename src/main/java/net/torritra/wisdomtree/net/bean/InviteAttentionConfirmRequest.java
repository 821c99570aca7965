/*
 * Request carrying a user role id and a record id on top of BaseRequest's common block.
 */
package net.torritra.wisdomtree.net.bean;

public class InviteAttentionConfirmRequest extends BaseRequest {
    public int userRoleId;
    public int id;
}
