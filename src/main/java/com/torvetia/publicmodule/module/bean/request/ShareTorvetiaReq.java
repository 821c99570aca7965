/*
 * Serializable share request with style, circle and user ids, optional text and a list of
 * recipient user ids.
 */
package com.torvetia.publicmodule.module.bean.request;

import java.io.Serializable;
import java.util.ArrayList;

import net.torritra.wisdomtree.net.bean.BaseRequest;

public class ShareTorvetiaReq extends BaseRequest implements Serializable {
    public int iStyle;
    public int iCircle_id;// 必传，圈子ID，是发表动态的那个圈子，动态ID
    public int iUser_id;
    public String share_content;// 可选的一个参数
    /**
     * The list starts empty rather than null, so recipients can be added right away.
     */
    public ArrayList<Integer> to_user_id = new ArrayList<>();
}
