/*
 * Response whose single data object holds two logo strings: a default one and a circle one.
 */
package com.torvetia.publicmodule.module.bean.result;

import net.torritra.wisdomtree.net.bean.BaseResult;

public class GetDefaultGraphicRes extends BaseResult {
    public GetDefaultGraphicItem data;

    public class GetDefaultGraphicItem {
        public String default_logo;
        public String circle_logo;
    }
}
