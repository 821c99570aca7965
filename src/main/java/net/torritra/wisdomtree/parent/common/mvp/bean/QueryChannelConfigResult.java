/*
 * Reply whose result carries channel settings: the twocodepic string and integer fields for ad
 * display and products. It adds these on top of the code and desc from BasicResult.
 */
package net.torritra.wisdomtree.parent.common.mvp.bean;

public class QueryChannelConfigResult extends BasicResult {
    public Result result;

    public static class Result {
        public String  twocodepic;
        public int     showfirstads;
        public int     showsecondads;
        public int     showthirdads;
        public int     showfourthads;
        public int     showfifthhads;
        public int     products;
    }
}
