package com.torvetia.publicmodule.nearby.bean;

import java.io.Serializable;

import net.torritra.wisdomtree.net.bean.BaseRequest;

public class NearbyPatriarchReq extends BaseRequest implements Serializable {

    public int user_id;
    public int style;
    public String lat;
    public String lng;
    public int page;
    public int size;
}
