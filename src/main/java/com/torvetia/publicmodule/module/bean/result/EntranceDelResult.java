/*
 * Adds just an integer code to the fields BaseResult already provides.
 */
package com.torvetia.publicmodule.module.bean.result;

import net.torritra.wisdomtree.net.bean.BaseResult;

public class EntranceDelResult extends BaseResult{
    public int code;
}
