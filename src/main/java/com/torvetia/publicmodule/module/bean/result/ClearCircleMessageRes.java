/*
 * Response for clearing circle messages: an integer status and a message.
 */
package com.torvetia.publicmodule.module.bean.result;

import net.torritra.wisdomtree.net.bean.BaseResult;

public class ClearCircleMessageRes extends BaseResult {
    public int status;
    public String msg;
}
