/*
 * Response holder whose inner Info returns a numeric result for the feeId checked.
 */
package net.torritra.wisdomtree.parent.common.bean;

import net.torritra.wisdomtree.net.bean.BaseResult;

public class GeTuitionStatusResult extends BaseResult {

    public Info data;

    public class Info {
        public int result;
        public String feeId;

    }
}
