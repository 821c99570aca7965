/*
 * Response holder for a tuition list: Info gives received and owed totals and counts, then one
 * ItemInfo per fee with baby, class, amount, pay type and pay status.
 */
package net.torritra.wisdomtree.parent.common.bean;

import java.util.ArrayList;

import net.torritra.wisdomtree.net.bean.BaseResultV2;

public class GeTuitionResult extends BaseResultV2 {

    public Info data;

    public class Info {
        /**
         * The totals are floats while each item's money is a string, so they need converting
         * before being compared.
         */
        public float receiveMoney;
        public float owedMoney;
        public int receiveAmount;
        public int owedAmount;
        public int count;
        public ArrayList<ItemInfo> list;
        public class ItemInfo {
            public String feeId;
            public String babyName;
            public String className;
            public String money;
            public int payType;
            public String createTime;
            public int payStatus;
            public String name;
        }
    }
}
