/*
 * Result carrying a user's nickname, sex and avatar values as public string fields, on top of
 * whatever BaseResult holds.
 */
package com.torvetia.publicmodule.module.bean.req.rep;

import net.torritra.wisdomtree.net.bean.BaseResult;

public class ImprovePersonalDataDef extends BaseResult {
    public String nickname;
    public String sex;
    public String avatar;
    public String avatar_url;
}
