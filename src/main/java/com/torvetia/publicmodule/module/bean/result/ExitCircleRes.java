/*
 * Response for leaving a circle: a string status plus the circle and user ids.
 */
package com.torvetia.publicmodule.module.bean.result;

import net.torritra.wisdomtree.net.bean.BaseResult;

public class ExitCircleRes extends BaseResult {
    public String status;
    public int circle_id;
    public int user_id;
}
