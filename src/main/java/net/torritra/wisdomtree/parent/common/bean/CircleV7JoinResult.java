/*
 * Join response whose data type declares no fields.
 */
package net.torritra.wisdomtree.parent.common.bean;

import net.torritra.wisdomtree.net.bean.BaseResultV2;

public class CircleV7JoinResult extends BaseResultV2 {

    public JoinResult data;

    /**
     * Empty inner class, so any payload fields are not kept.
     */
    public class JoinResult {
    }
}
