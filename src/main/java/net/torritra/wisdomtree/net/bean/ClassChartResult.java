/*
 * Response listing classes with name, set_off value, class id and school id. Here code is an int,
 * not a String as in several other results.
 */
package net.torritra.wisdomtree.net.bean;

import java.util.List;

public class ClassChartResult extends BaseResult {

    public int status;
    public int code;
    public List<ChartData> data;

    public class ChartData{
        public String class_name;
        public int set_off;
        public int class_id;
        public int school_id;
    }
}
