/*
 * Holds three option lists, for child stage, sex and circle type, each made of value and name
 * pairs.
 */
package com.torvetia.publicmodule.module.bean;

import java.util.ArrayList;

public class SysBean {

    public ArrayList<ValueBean> child_stage;
    public ArrayList<ValueBean> sex_list;
    public ArrayList<ValueBean>  circle_type;

    /**
     * This is a non-static inner class, so each instance belongs to an enclosing SysBean. toString
     * returns only the name, so a widget that shows toString displays the label. It returns null
     * if the name was never set.
     */
    public class ValueBean {
        public int value;
        public String name;

        @Override
        public String toString() {
            return name;

        }
    }

}
