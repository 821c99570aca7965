/*
 * Holds a subtype, a mobiles string and a user id for an invite; mobiles is a single string, not a
 * list.
 */
package com.torvetia.publicmodule.module.bean.req;

public class InviteFamilyReq {
  public int subtype;
  public String mobiles;
  public String user_id;
}
