/*
 * Response holder for one tuition fee. Info carries the amount, school and student numbers, serial
 * and order numbers, and payer and class details. It also holds the pay status, a payment link
 * with its parameters and status, and the itemized charges in items.
 */
package net.torritra.wisdomtree.parent.common.bean;

import java.util.ArrayList;

import net.torritra.wisdomtree.net.bean.BaseResultV2;

public class GeTuitionDetailResult extends BaseResultV2 {

    public Info data;

    /**
     * Info and its ItemInfo are non-static inner classes, so each instance needs an enclosing
     * instance of the class around it.
     */
    public class Info {
        public String feeId;
        public String createTime;

        /**
         * money is text, not a number, so any sum or comparison has to parse it first.
         */
        public String money;
        public String schoolNo;
        public String studentNo;
        public String serial;
        public String orderNo;
        public String parentName;
        public int payStatus;
        public String phone;
        public String className;
        public String babyName;
        public String aliUrl;
        public String aliUrlParams;
        public int aliStatus;
        public String aliStatusMsg;

        public String  itemName;
        public String  itemType;
        public ArrayList<ItemInfo> items;//收费明细条目
        public class ItemInfo {
            public int itemStatus;//订单项支付状态，1-未支付，0-已出账单，2-已支付
            public String itemDatetime;//订单项支付状态，已出账单-出账时间，已支付-支付时间
            public String itemType;//0-学费收费项,1-教材 2-园务费 3-其他
        }
        public String url;
    }
}
