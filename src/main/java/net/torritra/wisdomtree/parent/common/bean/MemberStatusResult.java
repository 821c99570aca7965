/*
 * Response holder whose Data gives a day count and message for membership status.
 */
package net.torritra.wisdomtree.parent.common.bean;

import net.torritra.wisdomtree.net.bean.BaseResultV2;

public class MemberStatusResult extends BaseResultV2 {

    public Data data;

    public class Data{
        public int day;
        public String msg;
    }
}
