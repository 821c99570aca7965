/*
 * Share response with a message string and an integer status.
 */
package com.torvetia.publicmodule.module.bean.result;

import net.torritra.wisdomtree.net.bean.BaseResult;

public class ShareTorvetiaRes extends BaseResult {

    public String msg;
    public int status;
}
