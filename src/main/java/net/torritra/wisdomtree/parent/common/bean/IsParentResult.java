/*
 * Response holder for the guardian check: a string code and data whose isParent flag gives the
 * answer.
 */
package net.torritra.wisdomtree.parent.common.bean;

import java.io.Serializable;

import net.torritra.wisdomtree.net.bean.BaseResult;

/**
 * 判断是否为监护人
 */
public class IsParentResult extends BaseResult {
    /**
     {
     "code": "0",
     "data": {
     isParent: 0
     }
     }

     */

    public String code;
    public IsParentResultData data;

    /**
     * Non-static inner class, so each instance needs an enclosing IsParentResult.
     */
    public class IsParentResultData implements Serializable {
        public int isParent; // 是否是监护人 1：监护人 0 不是监护人

        @Override
        public String toString() {
            // Prints only the flag; e.g. a guardian gives IsParentResultData{isParent=1}.
            return "IsParentResultData{" +
                    "isParent=" + isParent +
                    '}';
        }
    }
}
