/*
 * Holds a guardian list reply: each Data gives a user's name, care user id and key, a Phone and an
 * owner flag.
 */
package net.torritra.wisdomtree.parent.common.mvp.network.socket.response;

import java.util.List;

/**
 * 查询监护人列表以及是否是管理
 */
public class QueryWatcherListResult extends BasicResult {
    public List<Data> result;

    public static class Data{
        /**
         * 是否是主控
         */
        public int isowner;
        public String username;
        public String careuserid;
        public String careuserkey;
        public Phone phone;

        /**
         * Prints phone first, through Phone.toString, followed by the other four fields.
         */
        @Override
        public String toString() {
            return "Data{" +
                    "phone=" + phone +
                    ", isowner=" + isowner +
                    ", username='" + username + '\'' +
                    ", careuserid='" + careuserid + '\'' +
                    ", careuserkey='" + careuserkey + '\'' +
                    '}';
        }
    }

    /**
     * Prints the list through List.toString, so each Data prints in turn; the inherited code and
     * desc are left out.
     */
    @Override
    public String toString() {
        return "QueryWatcherListResult{" +
                "result=" + result +
                '}';
    }
}
