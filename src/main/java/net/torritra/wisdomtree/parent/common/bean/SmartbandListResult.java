/*
 * Response extending BaseResult with its own string code and an ArrayList of SmartBandInfo
 * entries, each holding head and name strings.
 */
package net.torritra.wisdomtree.parent.common.bean;

import java.util.ArrayList;

import net.torritra.wisdomtree.net.bean.BaseResult;

public class SmartbandListResult extends BaseResult {

    public String code;
    public ArrayList<SmartBandInfo> data;


    public static class SmartBandInfo {
        public String head;
        public String name;
    }
}
