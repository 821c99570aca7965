/*
 * Response holder for a product page: data lists pictures with title, description and URL, plus a
 * buy link; both nested classes are non-static inner classes.
 */
package net.torritra.wisdomtree.parent.common.bean;

import java.util.ArrayList;

import net.torritra.wisdomtree.net.bean.BaseResult;

public class GetProductDescResult extends BaseResult {

    public String code;
    public GetProductDescResultData data;

    public class GetProductDescResultData {
        public ArrayList<Picsinfo> pics;
        public String buyUrl;
    }

    public class Picsinfo {
        public String picDesc;
        public String picUrl;
        public String picTitle;
    }
}
