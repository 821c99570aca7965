/*
 * Response holder whose non-static inner Info, tied to an enclosing result, gives a numeric result
 * and a message.
 */
package net.torritra.wisdomtree.parent.common.bean;

import net.torritra.wisdomtree.net.bean.BaseResult;

public class GeRemindResult extends BaseResult {

    public Info data;

    public class Info {
        public int result;
        public String message;

    }
}
