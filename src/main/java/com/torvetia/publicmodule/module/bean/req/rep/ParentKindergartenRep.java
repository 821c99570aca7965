/*
 * Result with a school name, a flat top list and a nested list of rows, all built from
 * TabMoreResult.BaseInfo.
 */
package com.torvetia.publicmodule.module.bean.req.rep;

import java.util.ArrayList;

import net.torritra.wisdomtree.net.bean.BaseResult;
import net.torritra.wisdomtree.net.bean.TabMoreResult;

public class ParentKindergartenRep extends BaseResult {
    public String school_name;
    public ArrayList<TabMoreResult.BaseInfo> top;
    /**
     * Each inner list is one row of items.
     */
    public ArrayList<ArrayList<TabMoreResult.BaseInfo>> list;
}
