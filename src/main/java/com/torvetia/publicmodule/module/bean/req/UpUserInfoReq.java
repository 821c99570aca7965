/*
 * Carries a user's profile edits as a BaseRequest subtype. Callers set the public fields directly,
 * and the birthday and region ids are held as text rather than numbers.
 */
package com.torvetia.publicmodule.module.bean.req;

import net.torritra.wisdomtree.net.bean.BaseRequest;

public class UpUserInfoReq extends BaseRequest {
	public int user_id;
	public String realname;
	public String signature;
	public int type;
	public String sex;
	public String birthday;
	public int is_public;
	public String nickname;
	public String provinceid;
	public String cityid;
	public String areaid;
	public String avatar;

}
