/*
 * Response holder whose Data has a picture string and lookList, a list of categories each given by
 * id, name and image.
 */
package net.torritra.wisdomtree.parent.common.bean;

import java.util.List;

import net.torritra.wisdomtree.net.bean.BaseResult;

public class FindChildAreaResult extends BaseResult {

    public Data data;

    public static class Data {
        public String pic;
        public List<ChildBean> lookList;
    }

    public static class ChildBean {
        public int catId;
        public String catName;
        public String catImage;
    }
}
