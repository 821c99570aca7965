/*
 * Paged request with a user id, a list of circle ids and a java.util.Date for the newest item.
 */
package com.torvetia.publicmodule.module.bean.request;

import java.util.ArrayList;
import java.util.Date;

import net.torritra.wisdomtree.net.bean.BaseRequest;

/**
 * 我的
 */
public class MyCircleTabReq extends BaseRequest {
    public int user_id;
    public int limit;//每页显示多少个
    public int pages;//页数
    public ArrayList<String> circle_id;//圈子ID
    /**
     * The field has no initializer, so it stays null until set.
     */
    public Date new_time;//最新一条的时间
}
