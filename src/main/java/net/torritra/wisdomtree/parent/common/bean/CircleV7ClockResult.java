/*
 * Response to the clock-in check; data.allow_clock_in reports whether clocking in is allowed.
 */
package net.torritra.wisdomtree.parent.common.bean;

import net.torritra.wisdomtree.net.bean.BaseResultV2;

public class CircleV7ClockResult extends BaseResultV2 {

    public CircleV7Clock data;

    public static class CircleV7Clock {
        public boolean allow_clock_in;
    }
}
