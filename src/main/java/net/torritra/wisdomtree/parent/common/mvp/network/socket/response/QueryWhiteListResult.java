/*
 * Holds a whitelist reply: a list of Data, each a Phone plus an id string.
 */
package net.torritra.wisdomtree.parent.common.mvp.network.socket.response;

import java.util.List;

public class QueryWhiteListResult extends BasicResult {

    public List<Data> result;

    public static class Data{
        public Phone phone;
        //临时定义是id
        public String phoneid;

        @Override
        public String toString() {
            return "Data{" +
                    "phone=" + phone +
                    ", phoneid='" + phoneid + '\'' +
                    '}';
        }
    }

    /**
     * The toString methods nest, so each entry's phone prints through Phone.toString; code and
     * desc are left out.
     */
    @Override
    public String toString() {
        return "QueryWhiteListResult{" +
                "result=" + result +
                '}';
    }
}
