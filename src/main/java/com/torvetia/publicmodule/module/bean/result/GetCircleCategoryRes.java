/*
 * Response wrapping a list of circle categories, where every field, including the order and the
 * creation time, arrives as a string.
 */
package com.torvetia.publicmodule.module.bean.result;

import java.util.ArrayList;

import net.torritra.wisdomtree.net.bean.BaseResult;

public class GetCircleCategoryRes extends BaseResult {
    public ArrayList<GetCircleCategoryData> data;

    public class GetCircleCategoryData {
        public String id;
        public String category_name;
        public String order_top;
        public String create_time;
        public String op_uid;
    }
}
