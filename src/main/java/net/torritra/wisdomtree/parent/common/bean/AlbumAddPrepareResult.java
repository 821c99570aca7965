/*
 * Response to the pre-add call; data carries the article_id string.
 */
package net.torritra.wisdomtree.parent.common.bean;

import net.torritra.wisdomtree.net.bean.BaseResultV2;

public class AlbumAddPrepareResult extends BaseResultV2 {
    public Data data;

    /**
     * An inner (non-static) class, so each instance belongs to an enclosing result object.
     */
    public class Data {
        public String article_id;
    }
}
