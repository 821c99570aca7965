/*
 * Response for creating a circle: an integer code plus a data object describing the new circle,
 * with its ids, category, location codes, logo, signature and type held as integers and strings.
 */
package com.torvetia.publicmodule.module.bean.result;

import net.torritra.wisdomtree.net.bean.BaseResult;

public class CreateCircleRes extends BaseResult {
    public int code;
    public CreateCircleData data;

    public class CreateCircleData {
        public int circle_id;
        public String circle_name;
        public int create_uid;
        public int category_id;
        public int provinceid;
        public int cityid;
        public String circle_logo;
        public String signature;
        public int circle_type;
        public int vip_number;
        public int user_id;
    }
}
