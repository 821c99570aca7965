/*
 * Holds a child growth profile: code, msg and DataBean. DataBean has avatar, name, id, school,
 * graduation flag, sex, status, birthday, height and weight, with fields named after the
 * snake_case keys in the sample.
 */
package net.torritra.wisdomtree.parent.common.bean;

import net.torritra.wisdomtree.net.bean.BaseResult;

public class GrowthChildInfoRequest extends BaseResult {

    /**
     * code : 0
     * data : {"avatar":"http://www.baidu.com/a.jpg","name":"","child_id":28320,"school_name":"","is_graduation":0,"school_id":7446,"sex":1,"status":"","birthday":"","height":176,"weight":60}
     * msg :
     */

    public String code;
    public DataBean data;
    public String msg;

    public static class DataBean {
        /**
         * avatar : http://www.baidu.com/a.jpg
         * name :
         * child_id : 28320
         * school_name :
         * is_graduation : 0
         * school_id : 7446
         * sex : 1
         * status :
         * birthday :
         * height : 176.0
         * weight : 60.0
         */

        public String avatar;
        public String name;
        public int child_id;
        public String school_name;
        /**
         * is_graduation is an int flag; the sample gives 0.
         */
        public int is_graduation;
        public int school_id;
        public int sex;
        public String status;
        public String birthday;
        /**
         * height and weight are ints, so they hold whole numbers only, such as 176 and 60.
         */
        public int height;
        public int weight;
    }
}
