/*
 * Serializable BaseRequest that pairs user, child and style ids with a nested ChildReq holding the
 * child's details.
 */
package com.torvetia.publicmodule.module.bean.req;

import java.io.Serializable;

import net.torritra.wisdomtree.net.bean.BaseRequest;

public class ChildInfoReq extends BaseRequest implements Serializable {
    public int iUser_id;
    public int iChild_id;
    public int iStyle;
    /**
     * ChildReq implements Serializable too, which this class needs for its own serialization to
     * work.
     */
    public ChildReq data;
}
