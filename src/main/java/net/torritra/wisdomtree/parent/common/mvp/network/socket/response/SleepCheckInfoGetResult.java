/*
 * Holds a sleep check reply: a list of Result entries, each with begin and end times, date info, a
 * datetime and the sleep check info text, all kept as strings with no parsing.
 */
package net.torritra.wisdomtree.parent.common.mvp.network.socket.response;

import java.util.List;

/**
 * 查询类型
 */
public class SleepCheckInfoGetResult extends BasicResult {
    public List<Result> result;

    /**
     * Prints only the list, with each Result printed through its own toString; the inherited code
     * and desc are not included.
     */
    @Override
    public String toString() {
        return "SleepCheckInfoGetResult{" +
                "result=" + result +
                '}';
    }

    public static class Result {
        public String begintime;
        public String dateinfo;
        public String endtime;
        public String datetime;
        public String sleepcheckinfo;

        /**
         * Prints all five string fields, in declaration order.
         */
        @Override
        public String toString() {
            return "Result{" +
                    "begintime='" + begintime + '\'' +
                    ", dateinfo='" + dateinfo + '\'' +
                    ", endtime='" + endtime + '\'' +
                    ", datetime='" + datetime + '\'' +
                    ", sleepcheckinfo='" + sleepcheckinfo + '\'' +
                    '}';
        }
    }


}
