/*
 * Result pairing one TabMoreResult.Top2 header with three lists of rows, where each row is itself
 * a list of TabMoreResult.BaseInfo items.
 */
package com.torvetia.publicmodule.module.bean.req.rep;

import java.util.ArrayList;

import net.torritra.wisdomtree.net.bean.BaseResult;
import net.torritra.wisdomtree.net.bean.TabMoreResult;

public class NewParadiseRep extends BaseResult {

    public TabMoreResult.Top2 info;
    /**
     * All three fields are declared in one statement and share the same nested list type.
     */
    public ArrayList<ArrayList<TabMoreResult.BaseInfo>> list, c_list, data;
}
