/*
 * Wraps the reply's hourly StepItem entries under result.hourlist, matching the reply's nesting.
 */
package net.torritra.wisdomtree.parent.common.mvp.network.socket.response;

import java.util.List;

public class QueryStepHourListResult extends BasicResult {

    public Data result;

    public static class Data{
        public List<StepItem> hourlist;
    }

}
