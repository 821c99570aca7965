/*
 * Wraps the reply's daily StepItem entries under result.daylist, matching the reply's nesting.
 */
package net.torritra.wisdomtree.parent.common.mvp.network.socket.response;

import java.util.List;

public class QueryStepDayListResult extends BasicResult {

    public Data result;

    public static class Data{
        public List<StepItem> daylist;
    }

}
