/*
 * Holds only the string user id for a recover request.
 */
package com.torvetia.publicmodule.module.bean.req;

public class GrowRecoverReq {
   public String user_id;
}
