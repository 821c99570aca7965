/*
 * Serializable family member entry made of a call name, a user id and an icon string.
 */
package com.torvetia.publicmodule.module.bean.req.rep;

import java.io.Serializable;

public class Family implements Serializable {
	public String call;
	public int user_id;
	public String icon;

}
