/*
 * Paged request for a user's circles. Besides the page number and limit, it adds a list of circle
 * ids as strings and a circle creation limit.
 */
package com.torvetia.publicmodule.module.bean.request;

import java.util.ArrayList;

import net.torritra.wisdomtree.net.bean.BaseRequest;

/**
 * 我的圈子
 *
 */
public class MyCircleMoreReq extends BaseRequest {
    public int user_id;
    public int limit;// 一页显示多少个
    public int pages;// 页码
    /**
     * The field has no initializer, so it stays null until a list is assigned.
     */
    public ArrayList<String> circle_id;
    public int circle_create_max_num;
}
