/*
 * Callback that receives a circle's Limit flags.
 */
package net.torritra.wisdomtree.core.circle_common.listener;

import net.torritra.wisdomtree.core.circle_common.bean.CircleV7LimitsResult;

public interface CircleLimitCallback {
    void onGetLimit(CircleV7LimitsResult.Limit limit);
}
