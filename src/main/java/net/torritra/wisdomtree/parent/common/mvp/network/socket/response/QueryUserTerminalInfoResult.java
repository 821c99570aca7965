/*
 * Holds the profile linked to a terminal: a list of Data with name, birthday, grade, height,
 * weight, gender and relation, two pairs of mobile number and area code, and a mobile type.
 */
package net.torritra.wisdomtree.parent.common.mvp.network.socket.response;

import java.util.List;

public class QueryUserTerminalInfoResult extends BasicResult {

    public List<Data> result;

    public static class Data {
        /**
         * 手表端的时间
         */
        public String expire;
        public String grade;
        public int height;
        public String birthday;
        public int weight;
        public String name;
        public String mobile;
        public String areacode;
        public String relation;
        public int gender;
        public String areacode2;
        public String mobile2;
        public int mobiletype;
    }

}
