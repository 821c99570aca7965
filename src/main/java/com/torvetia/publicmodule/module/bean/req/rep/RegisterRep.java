/*
 * Registration request, not a result, since it extends BaseRequest. It carries the mobile, code,
 * step, password, region ids and profile fields.
 */
package com.torvetia.publicmodule.module.bean.req.rep;

import java.io.Serializable;

import net.torritra.wisdomtree.net.bean.BaseRequest;

public class RegisterRep extends BaseRequest implements Serializable {

    public String mobile;
    public String code;
    public int step;
    public String password;
    /**
     * The region ids are strings here, while CreateCircleReq sends its city and province ids as
     * ints.
     */
    public String province_id;
    public String city_id;
    public String area_id;
    public String sex;
    public String nickname;
    public String avatar;
}
